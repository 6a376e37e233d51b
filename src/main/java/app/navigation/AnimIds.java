/*
 * Holds two static int values, animLowA and notification_icon.
 */
package app.navigation;

public abstract class AnimIds {

	public static int animLowA = 2131558401;

	public static int notification_icon = 2131177476;
}
