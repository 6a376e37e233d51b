package resources;

/** Layouts the account tab inflates by number. */
public abstract class LayoutIds {

	public static int fragmentAccount = 2131447809;

}
