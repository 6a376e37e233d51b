package layouts;

/** Layouts the account screens inflate by number. */
public abstract class LayoutIds {

	public static int activityPhotoEditor = 2131447810;

}
