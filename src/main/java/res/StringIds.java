package res;

/**
 * String ids. Non-final static ints, so they are not compile-time constants.
 */
public abstract class StringIds {

	public static int genericErrorTitle = 2131759104;

	public static int genericErrorMessage = 2131759105;

	public static int genericErrorButton = 2131759106;

	public static int planScreenName = 2131781632;

	public static int firstPlanFeature = 2131781633;

	public static int secondPlanFeature = 2131781634;

	public static int thirdPlanFeature = 2131781635;

	public static int fourthPlanFeature = 2131781636;

	public static int fifthPlanFeature = 2131781637;

	public static int infoDialogTitle = 2131781638;

	public static int infoDialogMessage = 2131781639;

	public static int dialogDismiss = 2131781640;

	public static int leaveDialogTitle = 2131781641;

	public static int leaveDialogMessage = 2131781642;

	public static int leaveDialogConfirm = 2131781643;

	public static int purchaseBlockedTitle = 2131781644;

	public static int purchaseBlockedMessage = 2131781645;

	public static int purchaseBlockedConfirm = 2131781646;

	public static int replyToFormat = R.string.article_reply_to_format;

}
