/*
 * Lets the user pick a video quality from a radio list with one row per VideoQuality constant. The
 * final constant is shown only when includeAuto is set. The current choice arrives as an index
 * into VideoQuality.values(). A checked row is turned back into a value through
 * VideoQuality.heightAt before it reaches the listener and the dialog closes.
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

import app.settings2.VideoQuality;
import com.normedex.mobile.gp.litv.R;

/**
 * 播放器的畫質選擇
 */
public class VideoQualityDialog extends SafeDialogFragment {

	private static final String TAG7 = VideoQualityDialog.class.getSimpleName();

	private TextView cancelButton;
	private RadioGroup optionGroup;
	private CompoundButton selectedButton;

	/**
	 * Index into VideoQuality.values() of the row to pre-check. It is 0 when the argument is
	 * missing.
	 */
	private int quality;
	/**
	 * Read in onActivityCreated, so setIncludeAuto must be called before the dialog is shown for
	 * it to change the list.
	 */
	private boolean includeAuto = false;
	private OnQualitySelectedListener listener;

	private void bindViews(View view) {
		optionGroup = (RadioGroup) view.findViewById(R.id.radio_group_video_quality);
		cancelButton = (TextView) view.findViewById(R.id.dialog_tv_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static VideoQualityDialog newInstance(int quality) {
		VideoQualityDialog frg = new VideoQualityDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("arg_video_quality", quality);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		VideoQuality[] qualities = VideoQuality.values();
		for (int i = 0; i < VideoQuality.values().length; ++i) {
			RadioButton btn = new RadioButton(new ContextThemeWrapper(getContext(), R.style.radio), null, android.R.style.Widget_CompoundButton_RadioButton);
			btn.setButtonDrawable(null);
			btn.setText(qualities[i].getLabel());
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio, 0);
			btn.setClickable(true);
			// The check is set before the listener is attached, so pre-checking does not report a
			// selection.
			if (quality == i) {
				selectedButton = btn;
				btn.setChecked(true);
			}
			btn.setOnCheckedChangeListener(checkListener);
			// the last option is only shown when includeAuto is set
			if (i != VideoQuality.values().length - 1 || includeAuto) {
				optionGroup.addView(btn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		quality = getArguments().getInt("arg_video_quality", 0);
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
			// Acts only when a row was pre-checked: while selectedButton is null, a tap is not
			// reported and the dialog stays open. Unchecking the previous row re-enters here with
			// isChecked false and is ignored.
			if (isChecked && selectedButton != null) {
				selectedButton.setChecked(false);
				buttonView.setChecked(true);
				selectedButton = buttonView;

				// Only the last constant can be left out, so a row's child index equals its
				// constant's position. For example, the second row passes 1 to heightAt.
				int buttonIndex = optionGroup.indexOfChild(selectedButton);
				if (listener != null) {
					listener.onSelected(VideoQuality.heightAt(buttonIndex));
				}
				dismiss();
			}
		}
	};

	/**
	 * Returns this for chaining after newInstance.
	 */
	public VideoQualityDialog setIncludeAuto(final boolean includeAuto) {
		this.includeAuto = includeAuto;
		return this;
	}

	public VideoQualityDialog setListener(final OnQualitySelectedListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
		return this;
	}

	public interface OnQualitySelectedListener {
		void onSelected(int height);
	}
}
