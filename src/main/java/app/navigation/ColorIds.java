package app.navigation;

/** Application color IDs. */
public abstract class ColorIds {

	/**
	 * These fields are non-final, so they cannot be switch case labels, and reassigning one
	 * changes every later read.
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
	 * Status bar colour for HOME in BottomNavController.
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
	 * Status bar colour for every destination other than HOME.
	 */
	public static int colorLowV = 2131034365;

}
