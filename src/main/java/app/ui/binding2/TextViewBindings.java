package app.ui.binding2;

import android.text.Spanned;
import android.widget.TextView;

/**
 * TextView helpers.
 */
public abstract class TextViewBindings {
    /**
     * Whether two CharSequences hold different characters.
     * If exactly one is null, returns true; if both are null, returns false.
     */
    private static boolean textDiffers(CharSequence one, CharSequence two) {
        // Exactly one null counts as different; past this line both are null or both are non-null.
        if ((one == null) != (two == null)) return true;
        if (one == null) return false;
        int len = one.length();
        if (len != two.length()) return true;
        // Only characters are compared, so a String and a styled CharSequence with the same
        // letters count as equal.
        for (int i = 0; i < len; i++) {
            if (one.charAt(i) != two.charAt(i)) return true;
        }
        return false;
    }

    /**
     * Set the text of the given TextView, but <em>only</em> if the value being set is
     * different from what was already there. A null text counts as equal to an empty one.
     * Spanned texts are compared with {@code equals}, other texts character by character.
     *
     * @param view the view whose text we want to set.
     * @param text the new text to be set.
     */
    public static void setTextIfChanged(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // The same instance, or null replacing empty text, needs no update.
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // Spanned text goes through equals, so its own equality rules decide rather than the
        // characters alone.
        if (text instanceof Spanned) {
            if (text.equals(old)) {
                return;
            }
        } else if (!textDiffers(text, old)) {
            return;
        }
        view.setText(text);
    }
}
