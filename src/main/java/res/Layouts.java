package res;

/** Layouts of the media panel. */
public abstract class Layouts {

	public static int view_media_panel = R.layout.view_media_panel;

	public static int item_media_panel = R.layout.article_media_item;
}
