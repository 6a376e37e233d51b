package co.drasalix.gallara.ramen.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.InputValidators
import app.core.KeyboardUtils
import resources.DrawableIds
import app.navigation.LayoutIds
import app.navigation.StyleableIds
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import viewutil.findErrorTextView
import viewutil.ViewExtensionsKt.findTextInputEditTextInView
import viewutil.ViewExtensionsKt.findTextInputLayoutInView

/*
 * A: Custom text input view with a clear icon and delayed validation.
 */

class TextInputView(context: Context, attrs: AttributeSet?) 
	: ConstraintLayout(context, attrs)
{
	// S: Input types.
	
	enum class InputType(val _code: Int) 
	{
		/**
		 * Several types share a code: the three password types, and USER_NAME, EMAIL and LOGIN_ID.
		 * Validation therefore switches on the constant, not on the code.
		 */
		USER_NAME(33),
		PASSWORD(129),
		CONFIRM_PASSWORD(129),
		EMAIL(33),
		PROMO_CODE_ID(145),
		PROMO_CODE_PASSWORD(129),
		LOGIN_ID(33),
		DEFAULT(1)
	}
	
	// S: Input configuration.
	
	data class InputConfig(
			val inputTextType: InputType,
			val listener: ValidationListener,
			val nextFocus: TextInputView? = null,
			val hint: String? = null)
	
	// S: Callbacks for the done action, text changes and validity of
	// confirmation inputs.
	
	interface ValidationListener 
	{
		// By default onDone does nothing and isValid passes. Only onTextChanged must be
		// implemented.
		fun onDone() {}
		fun onTextChanged()
		fun isValid() = true
	}
	
	// C: Input type, stored to perform stricter validation.
	
	private var inputType: InputType = InputType.DEFAULT
	
	// C: Error message read from the attributes.
	
	private var initialText: String? = null
	
	// C: Coroutine scope on the main thread.
	
	private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
	
	// C: Validation job.
	// Cancelled when the text changes again before completion.
	
	private var validationJob: Job? = null
	
	// C: Validation listener.

	private var listener: ValidationListener? = null
	
	// C: Initializes view.
	
	init 
		{ init(context, attrs) }
	
	/**
	 * Only the hint and the error text are read from attributes. Input type and listener come
	 * later, from setUp.
	 */
	private fun init(context: Context, attrs: AttributeSet?) 
	{
		// C: Inflates view. 
		
		inflate(context, LayoutIds.textInput, this)
		
		// C: Obtains all custom attributes.
		
		val typedArray = context
				.theme.obtainStyledAttributes(attrs, StyleableIds.textInputStyle, 0, 0)
		
		try 
		{
			// C: Obtains text values.
			
			initialText = typedArray.getString(StyleableIds
					.textValueAttr)
			setHint(typedArray.getString(StyleableIds.textHintAttr))
			
			// C: Sets end icon and error text.
			
			val textInputLayout = findTextInputLayoutInView(this)
			textInputLayout.setEndIconDrawable(DrawableIds.clearIcon)
			// The attribute value is the message that showError displays.
			findErrorTextView(this)
					.text = initialText
		} 
		finally 
		{
			// C: Recycles the typed array.
			
			typedArray.recycle()
		}
		// Hidden at first, because the field has no focus and no text yet.
		updateEndIcon(false, false)
	}
	
	// C: Updates end icon visibility.
	
	private fun updateEndIcon(hasFocus: Boolean, containsText: Boolean) 
	{
		val textInputLayout = findTextInputLayoutInView(this)
		// The clear icon shows only while the field is focused and not empty.
		textInputLayout.isEndIconVisible = hasFocus && containsText
	}
	
	// C: Shows error.
	
	private fun showError() 
	{
		// With no message set, nothing is shown even when the input is invalid.
		if (!initialText.isNullOrEmpty()) 
		{
			findTextInputLayoutInView(this).error = initialText
			findErrorTextView(this).visibility = View.VISIBLE
		}
	}
	
	// C: Hides error.
	
	private fun hideError() 
	{
		findTextInputLayoutInView(this).error = null
		findErrorTextView(this).visibility = View.GONE
	}
	
	// C: Clears text.
	
	private fun clearText() 
	{
		val editable = findTextInputEditTextInView(this).text
		// Clearing fires onTextChanged, which hides the icon and reruns validation.
		editable?.clear()
	}
	
	// C: Applies input type.
	
	private fun applyInputType(
			_textInputEditText: TextInputEditText,
			type: InputType) 
	{
		// Stored because the code alone cannot tell the password types apart.
		inputType = type
		_textInputEditText.inputType = type._code
	}
	
	// C: Bind the input view and configure input type, next editable, and 
	// focus transition.
	
	private fun bindEditText(
			_textInputEditText: TextInputEditText,
			inputConfig: InputConfig) 
	{
		// C: Creates the IME option states.
		
		val baseOptions = if (inputConfig.nextFocus == null) 
			EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
		val space = EditorInfo.IME_FLAG_FORCE_ASCII
		_textInputEditText
				.imeOptions = if (inputConfig.inputTextType != InputType.DEFAULT) 
			// Every type except DEFAULT also asks the keyboard for ASCII input.
			space.or(baseOptions) else baseOptions
		
		applyInputType(_textInputEditText, inputConfig.inputTextType)
		
		// C: Configures IME input.
		
		_textInputEditText.setOnEditorActionListener { _, actionId, _ -> handleEditorAction(inputConfig, actionId) }
		
		// C: Listens for text changes.

		_textInputEditText.addTextChangedListener(object : TextWatcher 
		{
			override fun afterTextChanged(editable: Editable?) {}
			
			override fun beforeTextChanged(_sequence: CharSequence?, start: Int, count: Int, after: Int) {}
			
			override fun onTextChanged(_sequence: CharSequence?, start: Int, before: Int, count: Int) 
			{
				// C: Updates end icon dynamically for text.
				
				updateEndIcon(_textInputEditText.hasFocus(),
						(_sequence?.length ?: 0) > 0)
				
				// C: Notifies listeners of text change.
				
				listener?.onTextChanged()
				
				// C: Debounces validation by 1 second.
				
				val job = validationJob
				// Cancelling the pending check means only the last edit within one second gets
				// validated.
				if (job != null) 
				{
					(if (job.isCompleted) null else job)?.cancel()
				}

				// C: Launches coroutine for validation.
				
				validationJob = scope.launch {
					// The scope runs on the main thread, so the error views are updated there
					// after the delay.
					delay(1_000)
					if (isValid()) 
					{
						hideError()
					} 
					else 
					{
						showError()
					}
				}
			}
		})
		
		// C: Sets up focus toggling behavior.
		
		_textInputEditText.setOnFocusChangeListener { view, hasFocus ->
			handleFocusChange(_textInputEditText, view, hasFocus)
		}
	}
	
	// C: Handles editor action.
	
	private fun handleEditorAction(
			inputConfig: InputConfig,
			actionId: Int): Boolean 
	{
		// Every action id returns true, so all editor actions count as handled here.
		return when (actionId) 
		{
			EditorInfo.IME_ACTION_NEXT -> 
			{
				inputConfig.nextFocus?.requestFocus()
				true
			}
			
			EditorInfo.IME_ACTION_DONE -> 
			{
				listener?.onDone()
				true
			}
			else -> true
		}
	}
	
	// C: Handles focus change.
	
	private fun handleFocusChange(
			_textInputEditText: TextInputEditText,
			view: View,
			hasFocus: Boolean) 
	{
		if (hasFocus) 
		{
			// The keyboard is shown only when focus is gained. Losing focus just hides the clear
			// icon.
			KeyboardUtils
					.showKeyboard(view.context, _textInputEditText)
		}
		updateEndIcon(hasFocus, 
		!(_textInputEditText.text.isNullOrEmpty()))
	}

	// C: Sets hint.
	
	private fun setHint(hint: String?) 
	{
		if (hint == null) { return }
		val textInputLayout = findTextInputLayoutInView(this)
		textInputLayout.hint = hint
	}
	
	// C: Validates.
	// Local check.
	
	fun isValid(): Boolean
	{
		// Reads the converted value, so full-width input is normalized before it is checked.
		return when (inputType) 
		{
			InputType.PASSWORD -> 
			{
				InputValidators.isValidPassword(value)
			}
			
			InputType.CONFIRM_PASSWORD -> 
			{
				// Delegates to the listener, and passes when no listener has been set.
				listener?.isValid() ?: true
			}

			InputType.USER_NAME -> 
			{
				InputValidators.isValidUserName(value)
			}
			
			InputType.EMAIL -> 
			{
				InputValidators.isValidEmail(value)
			}
			
			else -> 
			{
				// PROMO_CODE_ID, PROMO_CODE_PASSWORD, LOGIN_ID and DEFAULT only require non-empty
				// text.
				return !value.isNullOrEmpty()
			}
		}
	}
	
	// C: Sets up view.
	
	fun setUp(config: InputConfig) 
	{
		// The listener is stored before binding. The text watcher reads it on each change.
		listener = config.listener
		// C: Sets up.
		setHint(config.hint)
		bindEditText(findTextInputEditTextInView(this),
		config)
		// C: Clears text from field.
		findTextInputLayoutInView(this)
				.setEndIconOnClickListener { clearText() }
	}
	
	// C: Getter.
	// C: For every input type except DEFAULT, converts full-width ASCII,
	// which lies in the range '0xFF01 <= c <= 0xFF5E', to the half-width
	// counterpart, and the ideographic space to a half-width space.
	
	var value: String? 
	
	get()
	{
		// C: Field holds unvalidated value.
		
		val input = findTextInputEditTextInView(this).text
				?: return null
		
		// C: Ignores.
		
		if (inputType == InputType.DEFAULT) { return input.toString() }
		
		// For example, 'Ａ' (0xFF21) − 0xFEE0 = 0x41 'A', and '１' (0xFF11) becomes '1'.
		return input.asSequence().map {
			
			when (it) 
			{
				// C: Converts.
				
				in 0xFF01.toChar()..0xFF5E.toChar() -> (it - 0xFEE0)
				'\u3000' -> ' '
				else -> it
			}
		}.joinToString("")
	
	} set(text)
	{
		// C: Changes field value.
		
		findTextInputEditTextInView(this).setText(text)
	}
}
