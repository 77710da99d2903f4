/*
 * Lets the user pick the player's aspect-ratio mode from a radio list built at runtime. onCreate
 * sets up parallel label and value arrays and reads the current mode. onCreateDialog binds the
 * views, and onActivityCreated adds one button per label. A check listener then reports the chosen
 * value and dismisses the dialog.
 */
package app.dialog2;

import android.app.Dialog;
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
 * 播放器畫面比例的選擇
 */
public class RatioDialog extends SafeDialogFragment {

	private TextView cancelButton, titleView;
	private RadioGroup optionGroup;
	private CompoundButton selectedButton;

	/**
	 * -1 means no current mode. It matches no entry in values, so no row starts checked.
	 */
	private int ratio = -1;
	private OnRatioSelectedListener listener;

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
		titleView.setText(getResources().getString(R.string.setting_dialog_ratio_title));
	}

	public static RatioDialog newInstance(int ratio) {
		RatioDialog frg = new RatioDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("arg_player_ratio", ratio);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateDialog has bound optionGroup. Each check is set before the listener
		// is attached, so marking the current mode does not fire a selection.
		for (int i = 0; i < labels.length; ++i) {
			RadioButton btn = new RadioButton(new ContextThemeWrapper(getContext(), R.style.radio), null, android.R.style.Widget_CompoundButton_RadioButton);
			btn.setButtonDrawable(null);
			btn.setText(labels[i]);
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio, 0);
			btn.setClickable(true);
			btn.setChecked(false);
			if (ratio == values[i]) {
				selectedButton = btn;
				btn.setChecked(true);
			}
			btn.setOnCheckedChangeListener(checkListener);
			optionGroup.addView(btn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Row i shows labels[i] and reports values[i], so order and length must match.
	 */
	String[] labels;
	int[] values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		labels = new String[] {
			getResources().getString(R.string.player_ratio_setting_aspect_fit_parent),
			getResources().getString(R.string.player_ratio_setting_match_parent),
			getResources().getString(R.string.player_ratio_setting_aspect_fill_parent)
		};
		// The codes are not in row order: fit is 0, match is 3 and fill is 1.
		values = new int[] {0, 3, 1};
		ratio = getArguments().getInt("arg_player_ratio", -1);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_setting_video_quality, null);
		bindViews(view);
		Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
		dialog.setContentView(view);
		return dialog;
	}

	private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// With no initial selection, selectedButton is null and there is no previous
			// button to uncheck.
			if (isChecked) {
				if (selectedButton != null) {
					selectedButton.setChecked(false);
				}
				buttonView.setChecked(true);
				selectedButton = buttonView;

				// Maps the tapped row back to its code. For example, the third row gives index 2
				// and reports values[2] = 1.
				int buttonIndex = optionGroup.indexOfChild(selectedButton);
				if (listener != null) {
					listener.onSelected(values[buttonIndex]);
				}
				dismiss();
			}
		}
	};

	/**
	 * Null keeps the current listener. Without one, a choice only dismisses the dialog.
	 */
	public RatioDialog setListener(final OnRatioSelectedListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
		return this;
	}

	public interface OnRatioSelectedListener {
		void onSelected(int ratio);
	}
}
