package app.navigation;

/**
 * Non-final static int, so it is not a compile-time constant and cannot be a switch case label.
 */
public abstract class IntegerIds {

	public static int integerLowA = 2131951618;

	/** The Remote Config defaults (res/xml), the resource integerLowA also names. */
	public static int remoteConfigDefaults = 2131951618;

}
