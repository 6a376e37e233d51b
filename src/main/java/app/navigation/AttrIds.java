/*
 * Holds static int values; BottomNavController passes attrLowA and attrLowB to setCustomAnimations
 * as the enter and exit animations of each tab switch.
 */
package app.navigation;

public abstract class AttrIds {

	public static int attrLowA = 2130771998;

	public static int attrLowB = 2130771999;

	public static int attrLowC = 2130772004;

	public static int attrLowD = 2130772005;

	public static int attrLowE = 2130772006;

	public static int attrLowF = 2130772007;

	public static int attrLowG = 2130772008;

	public static int attrLowH = 2130772009;

	/**
	 * Three enter names share 2130776064 and three exit names share 2130776065, but each is its
	 * own field, so reassigning one leaves the others unchanged.
	 */
	public static int enterAnim = 2130776064;

	public static int exitAnim = 2130776065;

	public static int enterAnimation = 2130776064;

	public static int exitAnimation = 2130776065;

	public static int articleEnterAnim = 2130776064;

	public static int articleExitAnim = 2130776065;

	public static int finishEnterAnim = 2130776066;

	public static int finishExitAnim = 2130776067;

	/** The framework's android:attr/actionBarSize. */
	public static int actionBarSize = 16843499;

}
