package res;

/** Layouts of the reading screen's panels. */
public abstract class LayoutIds {

	public static int textSettingPanel = R.layout.article_text_setting_panel;

	public static int hintPanel = R.layout.article_hint_panel;

	public static int editComment = R.layout.article_edit_comment;
}
