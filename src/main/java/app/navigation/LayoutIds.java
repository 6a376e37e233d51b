/*
 * Holds three static int values: layoutLowA, bookThumbnail and textInput.
 */
package app.navigation;

public abstract class LayoutIds {

	public static int layoutLowA = 2130903043;

	public static int bookThumbnail = 2131443720;
	public static int textInput = 2131447808;

}
