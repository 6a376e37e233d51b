/*
 * Holds three static int values under descriptive field names.
 */
package app.navigation;

public abstract class BoolIds {

	public static int boolLowA = 2131099808;

	public static int boolLowB = 2131100043;

	public static int bookThumbnailSize = 2131128320;
}
