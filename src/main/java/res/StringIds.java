package res;

/** Strings of the reading screen's panels. */
public abstract class StringIds {

	public static int replyToFormat = R.string.article_reply_to_format;
}
