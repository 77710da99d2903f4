/*
 * Shows a coupon's name, expiry date and code, with one finish button. newInstance packs the three
 * strings into arguments, onCreate copies them into fields, and onCreateDialog inflates the layout
 * and fills it. Pressing finish goes to the listener if one was set; otherwise it dismisses the
 * dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class CouponDialog extends SafeDialogFragment {

    private final String TAG3 = CouponDialog.class.getSimpleName();
    /**
     * bindViews repeats these two patterns as literals, so editing only these fields does not
     * change the text shown.
     */
    private final String expiryFormat = "%s 到期";
    private final String numberFormat = "兌換碼 %s";
    private ButtonClickListener finishListener;
    private TextView nameView;
    private TextView dateView;
    private TextView numberView;
    private String couponName;
    private String expiryDate;
    private String couponNumber;

    private Button finishButton;

    private void bindViews(View v) {
        nameView = (TextView)v.findViewById(R.id.dialog_coupon_name);
        dateView = (TextView)v.findViewById(R.id.dialog_coupon_date_of_expiry);
        numberView = (TextView)v.findViewById(R.id.dialog_coupon_number);
        nameView.setText(this.couponName);
        // A null expiry date or code is printed as the text "null" by String.format.
        dateView.setText(String.format("%s 到期", expiryDate));
        numberView.setText(String.format("兌換碼 %s", couponNumber));
        finishButton = (Button)v.findViewById(R.id.dialog_coupon_btn_finish);
        // When a listener is set, it takes over closing: the dialog stays open unless the listener
        // dismisses it.
        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (finishListener != null) {
                    finishListener.onButtonClick(CouponDialog.this, view);
                } else {
                    dismiss();
                }

            }
        });
    }

    public static CouponDialog newInstance(String name, String endDate, String number) {
        CouponDialog dialog = new CouponDialog();
        Bundle bundle = new Bundle();
        bundle.putString("arg_coupon_name", name);
        bundle.putString("arg_coupon_end_date", endDate);
        bundle.putString("arg_coupon_number", number);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.couponName = getArguments().getString("arg_coupon_name");
        this.expiryDate = getArguments().getString("arg_coupon_end_date");
        this.couponNumber = getArguments().getString("arg_coupon_number");
    }

    public Dialog onCreateDialog(Bundle bundle) {
        LayoutInflater lf = getActivity().getLayoutInflater();
        View view = lf.inflate(R.layout.dialog_coupon_use_success, null);
        bindViews(view);
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        dialog.setContentView(view);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared this way.
     */
    public CouponDialog setFinishListener(ButtonClickListener finishListener) {
        if (finishListener != null) {
            this.finishListener = finishListener;
        }

        return this;
    }

}
