/*
 * Shows a purchase reminder whose text may contain HTML, with a keep button and a close icon. The
 * text travels through the arguments. onCreateDialog inflates the layout, fills it and builds a
 * window that touches outside do not close.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class PurchaseRemindDialog extends SafeDialogFragment {

	private TextView contentView;
	private Button keepButton;

	private ButtonClickListener listener;
	private String content;

	private void bindViews(View view) {
		contentView = (TextView) view.findViewById(R.id.dialog_purchase_remind_content);
		// String.matches must cover the whole text, so only content that starts with a tag and
		// ends with a closing tag, such as "<b>Sale</b>", is parsed by Html.fromHtml. Plain text
		// like "Sale ends soon" is shown as typed. Because . does not match line breaks, markup
		// spanning several lines is also shown as typed.
		if (content.matches("<\\s*.*[^>]*>(.*?)<\\s*/.*\\s*>")) {
			contentView.setText(Html.fromHtml(content));
		} else {
			contentView.setText(content);
		}
		keepButton = (Button) view.findViewById(R.id.dialog_purchase_remind_btn_keep);
		keepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onButtonClick(PurchaseRemindDialog.this, v);
				} else {
					dismiss();
				}
			}
		});

		ImageView closeButton = (ImageView) view.findViewById(R.id.purchase_remind_close_button);
		// The close icon always dismisses, even when a listener handles the keep button.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static PurchaseRemindDialog newInstance(String content) {
		PurchaseRemindDialog frg = new PurchaseRemindDialog();
		Bundle bundle = new Bundle();
		bundle.putString("arg_purchase_content", content);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = getArguments().getString("arg_purchase_content");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_purchase_remind, null);
		bindViews(view);
		Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_AppCompat_Dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Null leaves the current listener in place. With no listener, the keep button just dismisses.
	 */
	public PurchaseRemindDialog setListener(final ButtonClickListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
		return this;
	}
}
