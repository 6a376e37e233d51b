/*
 * Holds static int values looked up by name, with no value shared by two fields;
 * BottomNavController reads colorLowN and colorLowV for the status bar.
 */
package app.navigation;

/** Application color IDs. */
public abstract class ColorIds {

	/**
	 * colorLowA through colorLowV rise with the letter, from 2131034137 to 2131034365, with gaps
	 * between them.
	 */
	public static int colorLowA = 2131034137;

	public static int colorLowB = 2131034138;

	public static int colorLowC = 2131034224;

	public static int colorLowD = 2131034229;

	public static int colorLowE = 2131034230;

	public static int colorLowF = 2131034231;

	public static int colorLowG = 2131034232;

	public static int colorLowH = 2131034233;

	public static int colorLowI = 2131034235;

	public static int colorLowJ = 2131034238;

	public static int colorLowK = 2131034239;

	public static int colorLowL = 2131034240;

	public static int colorLowM = 2131034241;

	/**
	 * Status bar color used only while exactly HOME is shown.
	 */
	public static int colorLowN = 2131034332;

	public static int colorLowO = 2131034333;

	public static int colorLowP = 2131034334;

	public static int colorLowQ = 2131034335;

	public static int colorLowR = 2131034336;

	public static int colorLowS = 2131034337;

	public static int colorLowT = 2131034363;

	public static int colorLowU = 2131034364;

	/**
	 * Status bar color for every other destination, including HOME_ALL_ISSUE and HOME_ALL_ARTICLE.
	 */
	public static int colorLowV = 2131034365;

	/**
	 * screenBackground through muted fill 2131046400 to 2131046433 with no gaps, one value per
	 * name.
	 */
	public static int screenBackground = 2131046400;

	public static int divider = 2131046401;

	public static int textPrimary = 2131046402;

	public static int textSecondary = 2131046403;

	public static int textTertiary = 2131046404;

	public static int textAccent = 2131046405;

	/**
	 * A different field from DimenIds.sheetBackground, which holds 2131193856; the class name
	 * decides which value is read.
	 */
	public static int sheetBackground = 2131046406;

	public static int badgeFill = 2131046407;

	public static int badgeText = 2131046408;

	public static int stampOutline = 2131046409;

	/**
	 * A separate field from ViewIds.titleText, which holds 2131259402.
	 */
	public static int titleText = 2131046410;

	public static int bodyText = 2131046411;

	public static int correct = 2131046412;

	public static int wrong = 2131046413;

	public static int modeTitleDark = 2131046414;

	public static int modeTitleLight = 2131046415;

	public static int modeTextDark = 2131046416;

	public static int modeTextLight = 2131046417;

	public static int modeBackgroundDark = 2131046418;

	public static int modeBackgroundLight = 2131046419;

	public static int modeStroke = 2131046420;

	public static int modeStrokeHighlight = 2131046421;

	public static int modeDot = 2131046422;

	public static int background = 2131046423;

	public static int highlight = 2131046424;

	public static int title = 2131046425;

	public static int stroke = 2131046426;

	public static int accent = 2131046427;

	public static int body = 2131046428;

	public static int placeholderBackground = 2131046429;

	public static int solvedBadgeBackground = 2131046430;

	public static int mutedText = 2131046431;

	public static int secondaryText = 2131046432;

	public static int muted = 2131046433;

	/**
	 * setupDone, 2131054592, is listed ahead of the lower 2131050496 to 2131050499 run, so file
	 * order is not value order here.
	 */
	public static int setupDone = 2131054592;

	public static int selectedText = 2131050496;

	public static int inactiveText = 2131050497;

	public static int activeText = 2131050498;

	public static int dimBackground = 2131050499;

	public static int sheetOverlay = 2131062784;

	public static int sheetExpandedBackground = 2131062785;

	public static int sheetCollapsedOverlay = 2131062786;
}
