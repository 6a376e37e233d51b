package app.navigation;

/**
 * Custom view attributes, read by number: each styleable is the sorted array of its attrs, and each
 * attr field is that attr's index in it.
 */
public abstract class StyleableIds {

	/** TextInputView: textInputError (the message shown for invalid input), textInputHint. */
	public static int[] textInputStyle = {2130923520, 2130923521};

	public static int textValueAttr = 0;

	public static int textHintAttr = 1;

}
