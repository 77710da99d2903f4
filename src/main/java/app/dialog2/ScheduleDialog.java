/*
 * Shows one programme's time, name and description in a dialog. The three strings are stored in
 * the arguments, read back in onCreate and written into the views by bindViews. The time row is
 * hidden when it is empty.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import text.validation.StringUtils;

/**
 * 這是Schedule Dialog用來顯示播映時間/節目名稱/簡介
 */
public class ScheduleDialog extends SafeDialogFragment {

	private TextView timeView, titleView, descriptionView;
	private String time, title, description;

	private void bindViews(View view) {
		timeView = (TextView) view.findViewById(R.id.dialog_tv_schedule_time);
		titleView = (TextView) view.findViewById(R.id.dialog_tv_schedule_title);
		descriptionView = (TextView) view.findViewById(R.id.dialog_tv_schedule_description);

		timeView.setText(time);
		titleView.setText(title);
		descriptionView.setText(description);
	}

	/**
	 * @param time        dialog的上的時間
	 * @param title       dialog的節目名稱
	 * @param description dialog的節目簡介
	 */
	public static ScheduleDialog newInstance(String time, String title,
	                                         String description) {
		ScheduleDialog frg = new ScheduleDialog();
		Bundle bundle = new Bundle();
		// Reuses the alert dialog's key names for different content: the time goes under the title
		// key, the name under the message key and the description under the positive-button key.
		// onCreate must read the same keys.
		bundle.putString("alert_dialog_title", time);
		bundle.putString("alert_dialog_message", title);
		bundle.putString("alert_dialog_btn_pos", description);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.time = getArguments().getString("alert_dialog_title");
		this.title = getArguments().getString("alert_dialog_message");
		this.description = getArguments().getString("alert_dialog_btn_pos");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_schedule_description, null);
		bindViews(view);
		// Must follow bindViews, which assigns timeView.
		updateVisibility();
		Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_AppCompat_Dialog);
		dialog.setContentView(view);
		return dialog;
	}

	private void updateVisibility() {
		// Only the time row collapses when empty. The title and description stay visible even with
		// no text.
		timeView.setVisibility(StringUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
	}
}
