/*
 * A numeric password field that is filled through ParentalPasswordDialog rather than typed into
 * directly. A click, or a key-down of DPAD_CENTER, ENTER or A, opens the dialog prefilled with the
 * current text. A non-empty submitted answer replaces the text and moves focus to nextFocusView.
 * Both constructors call initColors to install the length filter, input type, masking, hint and
 * listeners. dispatchKeyEvent remaps keys before the listener sees them, and setMaxLength and
 * setInputType keep both the field and later dialogs in step.
 */
package com.normedex.lib.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class ParentalEditText extends CustomEditText {

	private int maxLength = 6;
	private String dialogTitle = "請輸入家長監護密碼";

	private View nextFocusView;
	/**
	 * Kept in a field because showPasswordDialog hands it to the dialog; the setInputType override
	 * keeps it current.
	 */
	private int inputType = InputType.TYPE_CLASS_NUMBER
			| InputType.TYPE_NUMBER_VARIATION_PASSWORD;

	public ParentalEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors();
	}

	public ParentalEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setOnHoverListener(View v) {
		v.setOnHoverListener(new OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				v.requestFocus();
				return true;
			}
		});
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showPasswordDialog();
		}
	};

	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
							|| keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_A)) {
				showPasswordDialog();
				return true;
			}
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				// No case ends in break, so a direction with nothing to focus falls through and
				// tries the next ones: UP with no target tries DOWN, then LEFT, then RIGHT.
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (v.focusSearch(View.FOCUS_UP) != null) {
						v.focusSearch(View.FOCUS_UP).requestFocus();
						return true;
					}
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (v.focusSearch(View.FOCUS_DOWN) != null) {
						v.focusSearch(View.FOCUS_DOWN).requestFocus();
						return true;
					}
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (v.focusSearch(View.FOCUS_LEFT) != null) {
						v.focusSearch(View.FOCUS_LEFT).requestFocus();
						return true;
					}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (v.focusSearch(View.FOCUS_RIGHT) != null) {
						v.focusSearch(View.FOCUS_RIGHT).requestFocus();
						return true;
					}
				}
			}
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// && binds before ||, so this covers key codes 7 to 16 (digits 0 to 9) and 145 to
				// 152 (numeric keypad 1 to 8).
				if (keyCode > 6 && keyCode < 17 || keyCode > 144
						&& keyCode < 153) {
					// Once the typed text reaches maxLength, e.g. 6 digits, focus moves on to
					// nextFocusView.
					if (length() == maxLength && nextFocusView != null) {
						nextFocusView.setFocusable(true);
						nextFocusView.requestFocus();
					}
				}
			}

			// Center and ENTER are consumed here, including their key-up; any other key returns
			// false, so default handling still types digits into the field.
			return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER 
					|| keyCode == KeyEvent.KEYCODE_ENTER);
		}
	};


	private void showPasswordDialog() {

		final ParentalPasswordDialog dialog = new ParentalPasswordDialog(
				getContext());
		dialog.setMaxLength(maxLength);
		dialog.setTitleText(dialogTitle);
		dialog.setInputType(inputType);
		dialog.setInitialText(getText().toString());	
		dialog.setSubmitButton("確認",
				new ParentalPasswordDialog.OnSubmitListener() {

					@Override
					public void onSubmit(View v, String ans) {
						setAnsCallback(ans);
						dialog.dismiss();
					}
				});
		dialog.setCancelButton("取消", null);
		dialog.show();
	}

	private void setAnsCallback(String result) {
		// A null or empty answer leaves both the text and the focus unchanged.
		if (result != null && !result.equalsIgnoreCase("")) {
			setText(result);

			if (nextFocusView != null) {
				nextFocusView.setFocusable(true);
				nextFocusView.requestFocus();
			}
		}
	}

	private void initColors() {
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		setInputType(inputType);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		setHint("請輸入" + maxLength + "碼數字");
		// This padding is in raw pixels and is not scaled by density.
		setPadding(10, 0, 10, 0);
		setOnClickListener(mOnClickListener);
		setOnKeyListener(mOnKeyListener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();
		int action = event.getAction();

		// fixing keyboard key mapping
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// The new event carries only the action and the mapped code, so ENTER reaches the key
			// listener as DPAD_CENTER and opens the dialog.
			return super.dispatchKeyEvent(new KeyEvent(action,
					KeyEvent.KEYCODE_DPAD_CENTER));
		} else if (keyCode == KeyEvent.KEYCODE_STAR) {
			// STAR and SHIFT_LEFT both act as delete.
			return super.dispatchKeyEvent(new KeyEvent(action,
					KeyEvent.KEYCODE_DEL));
		} else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
			return super.dispatchKeyEvent(new KeyEvent(action,
					KeyEvent.KEYCODE_DEL));
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	@Override
	public void setInputType(int input) {
		inputType = input;
		super.setInputType(input);
	}

	public void setNextFocusView(View v) {
		nextFocusView = v;
	}

	public void setParentalDialogTitle(String text) {
		dialogTitle = text;
	}

	public void setMaxLength(int len) {
		maxLength = len;
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		setHint("請輸入" + maxLength + "碼數字");
	}

}
