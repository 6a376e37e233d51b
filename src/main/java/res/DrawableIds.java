package res;

/** Drawables of the reading screen's panels. */
public abstract class DrawableIds {

	public static int hintIllustration = R.drawable.article_hint_illustration;
}
