package viewutil

import android.view.View
import android.widget.TextView
import com.example.reader.R

/** The message under a TextInputView that tells what is wrong with the input (layout text_input_view). */
fun findErrorTextView(view: View): TextView = view.findViewById(R.id.text_input_error)
