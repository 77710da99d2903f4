/*
 * Shows a progress dialog with a message passed through the arguments, falling back to the
 * standard loading text when that message is empty.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import text.validation.StringUtils;

/**
 * 這是Loading Dialog用來顯示 Loading的进度&圖
 */
public class LoadingDialog extends SafeDialogFragment {

	private final String tag = LoadingDialog.class.getSimpleName();

	private TextView messageView;
	private String message;

	private void bindViews(View view) {
		messageView = (TextView) view.findViewById(R.id.dialog_loading_msg);
		// set default message
		if (StringUtils.isEmpty(message)) {
			messageView.setText(getString(R.string.loading_message));
		} else {
			messageView.setText(message);
		}
	}

	public static LoadingDialog newInstance(String message) {
		LoadingDialog frg = new LoadingDialog();
		Bundle bundle = new Bundle();
		bundle.putString("arg_loading_message", message);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, before onCreateDialog calls bindViews, which uses it.
		message = getArguments().getString("arg_loading_message");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_progress, null);
		bindViews(view);
		Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_AppCompat_Dialog);
		dialog.setContentView(view);
		// Touches outside the window do not close it, so it stays up until it is dismissed in code
		// or cancelled with back.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
