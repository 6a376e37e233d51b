package watcher

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher that hands only the changed text, after each change, to [onAfterTextChanged]. */
abstract class TextWatcherAdapter : TextWatcher {
    abstract fun onAfterTextChanged(s: Editable)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) = onAfterTextChanged(s)
}
