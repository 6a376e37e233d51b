package res;

/**
 * String ids. Non-final static ints, so they are not compile-time constants.
 */
public abstract class StringIds {

	public static int genericErrorTitle = 2131759104;

	public static int genericErrorMessage = 2131759105;

	public static int genericErrorButton = 2131759106;

	public static int replyToFormat = R.string.article_reply_to_format;

}
