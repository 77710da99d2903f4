/*
 * Lets the user pick the player's decoder from a radio list that is built at runtime. onCreate
 * fills parallel label and value arrays, with one option fewer below Android 6.0, and reads the
 * current decoder from the arguments. onCreateDialog inflates the option layout and binds the
 * title and cancel button. onActivityCreated then adds one radio button per label and checks the
 * one whose value matches. Checking a row reports that row's value to the listener and dismisses
 * the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

/**
 * 播放器解碼器的選擇
 */
public class DecoderDialog extends SafeDialogFragment {

	private static final String TAG6 = DecoderDialog.class.getSimpleName();

	private TextView cancelButton, titleView;
	private RadioGroup optionGroup;
	private CompoundButton selectedButton;

	private int decoder;
	private OnDecoderSelectedListener listener;

	private void bindViews(View view) {
		optionGroup = (RadioGroup) view.findViewById(R.id.radio_group_video_quality);
		cancelButton = (TextView) view.findViewById(R.id.dialog_tv_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleView = (TextView) view.findViewById(R.id.tv_quality_title);
		titleView.setText(getResources().getString(R.string.setting_dialog_decoder_title));
	}

	public static DecoderDialog newInstance(int decoder) {
		DecoderDialog frg = new DecoderDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("arg_player_decoder", decoder);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateDialog has bound optionGroup, so the buttons can be added here.
		for (int i = 0; i < labels.length; ++i) {
			RadioButton btn = new RadioButton(new ContextThemeWrapper(getContext(), R.style.radio), null, android.R.style.Widget_CompoundButton_RadioButton);
			btn.setButtonDrawable(null);
			btn.setText(labels[i]);
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio, 0);
			btn.setClickable(true);
			// If decoder matches no entry, no button is checked and selectedButton stays null until
			// a choice is made.
			if (decoder == values[i]) {
				selectedButton = btn;
				btn.setChecked(true);
			}
			// The listener is attached after the initial setChecked, so pre-checking the current
			// decoder neither reports a selection nor dismisses the dialog.
			btn.setOnCheckedChangeListener(checkListener);
			optionGroup.addView(btn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Parallel arrays: row i shows labels[i] and reports values[i], so the two must keep the same
	 * length and order.
	 */
	String[] labels;
	int[] values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 23 only two options are offered, so the same code sits on different rows. Code
		// 1 is the second row here but the third row on newer versions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			labels = new String[] {
					getResources().getString(R.string.player_decoder_setting_ijk),
					getResources().getString(R.string.player_decoder_setting_hardware)
			};
			values = new int[] {2, 1};
		} else {
			labels = new String[] {
					getResources().getString(R.string.player_decoder_setting_ijk),
					getResources().getString(R.string.player_decoder_setting_exo),
					getResources().getString(R.string.player_decoder_setting_hardware)
			};
			values = new int[] {2, 4, 1};
		}
		// Defaults to 0 when the argument is missing, which matches no entry in values.
		decoder = getArguments().getInt("arg_player_decoder", 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_setting_video_quality, null);
		bindViews(view);
		Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_AppCompat_Dialog);
		dialog.setContentView(view);
		return dialog;
	}

	private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the previous button re-enters this listener with isChecked false, which
			// this test ignores. The tapped button's child index picks its code: on API 23 and
			// later, tapping the second row gives index 1 and reports values[1] = 4.
			if (isChecked) {
				if (selectedButton != null) {
					selectedButton.setChecked(false);
				}
				buttonView.setChecked(true);
				selectedButton = buttonView;
				int buttonIndex = optionGroup.indexOfChild(selectedButton);
				if (listener != null) {
					listener.onSelected(values[buttonIndex]);
				}
				dismiss();
			}
		}
	};

	/**
	 * A null argument keeps the current listener. With none set, a selection only dismisses the
	 * dialog.
	 */
	public DecoderDialog setListener(final OnDecoderSelectedListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
		return this;
	}

	public interface OnDecoderSelectedListener {
		void onSelected(int type);
	}
}
