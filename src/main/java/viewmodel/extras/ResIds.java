/*
 * Holds one public static int that any code can reassign.
 */
package viewmodel.extras;

public abstract class ResIds {
    public static int resId = 2131231388;
}
