/*
 * Builds a compound input view from a binding: a title label, an input field and a checkable
 * visibility toggle, inflated into this ConstraintLayout. The constructor reads optional XML
 * attributes by index and applies only values that are non-empty or non-zero, so the layout's own
 * values stand otherwise. Outside the layout editor it also sets the default text and forward
 * focus target and wires the toggle to switch between plain and masked text. The text property and
 * the setters act directly on the inner field.
 */
package com.normedex.mobile.gp.litv.widget

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.lib.utils.Log
import databinding.AccountDeletionEditTextBinding
import resource.Styleable

class AccountDeletionEditText @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?,
	defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

	/**
	 * The getter reads the field on each access, so it reflects current input; it returns an empty
	 * string when the field's text is null.
	 */
	val text: String
		get() = binding.inputField.text?.toString() ?: ""

	/**
	 * Kotlin runs property initializers and init blocks in declaration order, so the binding
	 * exists before the init block below uses it.
	 */
	private val binding = AccountDeletionEditTextBinding.inflate(
		LayoutInflater.from(context), this, true
	)

	fun setText(password: String) {
		binding.inputField.setText(password)
	}

	fun setInputType(inputType: Int) {
		binding.inputField.inputType = inputType
	}

	fun setTransformationMethod(method: TransformationMethod) {
		binding.inputField.transformationMethod = method
	}

	init {
		var defaultText = ""
		var title = ""
		var hint = ""
		var imeOptions = 0
		var inputType = 0
		// -1 stands for no forward focus target; only positive ids are applied later.
		var nextFocusForwardId = -1

		if (attrs != null)
			context.obtainStyledAttributes(
				attrs,
				Styleable.AccountDeletionEditText
			).run {
				// Indices into Styleable.AccountDeletionEditText as read here: 0 default text, 5
				// title, 3 imeOptions, 2 inputType, 1 hint, 4 next focus forward id.
				try {
					defaultText = getString(
						0
					) ?: ""

					title = getString(
						5
					) ?: ""

					imeOptions = getInt(
						3,
						0
					)

					inputType = getInt(
						2,
						0
					)

					hint = getString(
						1
					) ?: ""

					nextFocusForwardId = getInt(
						4, -1
					)

					recycle()
				} catch (t: Exception) {
				}
			}

		// An empty string or zero counts as unset, and the view keeps the value from its layout.
		if (title.isNotEmpty()) {
			binding.titleView.text = title
			Log.warn(TAG, "read default title = $title")
		}
		if (hint.isNotEmpty()) {
			binding.inputField.hint = hint
			Log.warn(TAG, "read default hint = $hint")
		}
		if (imeOptions != 0) {
			binding.inputField.imeOptions = imeOptions
			Log.warn(TAG, "read default imeOptions = $imeOptions")
		}
		if (inputType != 0) {
			binding.inputField.inputType = inputType
			Log.warn(TAG, "read default inputType = $inputType")
		}

		// isInEditMode is true in the layout preview, so default text, focus and the toggle
		// listener are applied only at runtime.
		if (!isInEditMode) {
			if (defaultText.isNotEmpty()) {
				binding.inputField.setText(defaultText)
				Log.warn(TAG, "read default defaultText = $defaultText")
			}
			if (nextFocusForwardId > 0) {
				binding.inputField.nextFocusForwardId = nextFocusForwardId
			}
			binding.visibilityToggle.setOnCheckedChangeListener { button, isChecked ->
				togglePasswordVisibility(this, button, isChecked)
			}
		}
	}

	companion object {
		private const val TAG = "AccountDeletionEditText"

		/**
		 * Checked shows plain text through HideReturnsTransformationMethod; unchecked masks it
		 * again with PasswordTransformationMethod.
		 */
		private fun togglePasswordVisibility(editText: AccountDeletionEditText, button: CompoundButton, isChecked: Boolean) {
			if(isChecked){
				editText.binding.inputField.transformationMethod = HideReturnsTransformationMethod.getInstance()
			}else {
				editText.binding.inputField.transformationMethod = PasswordTransformationMethod.getInstance()
			}
		}
	}

}
