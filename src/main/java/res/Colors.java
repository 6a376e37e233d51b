package res;

/** Colours of the media panel's rows. */
public abstract class Colors {

	public static int text_selected = R.color.article_media_selected;

	public static int text_unselected = R.color.article_media_unselected;
}
