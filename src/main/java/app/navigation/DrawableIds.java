package app.navigation;

/** Drawables the app's views set by id. */
public abstract class DrawableIds {

	public static int officialAvatar = R.drawable.official_avatar;

	public static int thumbnailPlaceholder = R.drawable.article_thumbnail_placeholder;

	public static int clearIcon = R.drawable.article_clear_icon;
}
