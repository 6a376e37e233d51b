/*
 * Holds drawable resource IDs as public static ints that any code can reassign.
 */
package resources;

public abstract class DrawableIds {
    public static int iconRes = 2131231386;

    public static int keikoIllustration = 2131177477;

	public static int setupDone = 2131185664;

	public static int clearIcon = 2131185665;

}
