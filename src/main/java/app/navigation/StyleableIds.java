package app.navigation;

/**
 * Styleable attribute arrays and indices of the app's custom views, as aapt generates them.
 */
public abstract class StyleableIds {

	public static int[] FuriganaTextView = R.styleable.FuriganaTextView;

	public static int FuriganaTextView_rubyEnabled = R.styleable.FuriganaTextView_rubyEnabled;

	public static int FuriganaTextView_furiganaColor = R.styleable.FuriganaTextView_furiganaColor;

	public static int FuriganaTextView_furiganaTextSize = R.styleable.FuriganaTextView_furiganaTextSize;

	public static int FuriganaTextView_furiganaSpacing = R.styleable.FuriganaTextView_furiganaSpacing;

	/** TextInputView: textInputError (the message shown for invalid input), textInputHint. */
	public static int[] textInputStyle = R.styleable.TextInputView;

	public static int textValueAttr = R.styleable.TextInputView_textInputError;

	public static int textHintAttr = R.styleable.TextInputView_textInputHint;
}
