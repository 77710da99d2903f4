/*
 * Footer row of the purchase list, below the packages. It shows the subscription text from
 * resources and three tappable links. bindClicks makes the row visible and wires help, contract
 * and privacy taps to the DescListener given by setListener. The contract and privacy addresses
 * are built at tap time from ConfigManager's home URL.
 */
package app.iap2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import app.service.ConfigManager;

public class IapDescViewHolder extends RecyclerView.ViewHolder{
    private final Button helpButton;
    private final TextView contractText;
    private final TextView privacyText;
    private final TextView descText;
    private DescListener listener;

    public IapDescViewHolder(final View itemView) {
        super(itemView);
        helpButton = itemView.findViewById(R.id.btn_question_help);
        contractText = itemView.findViewById(R.id.tv_iab_contract);
        privacyText = itemView.findViewById(R.id.tv_iab_privacy);
        descText = itemView.findViewById(R.id.tv_subscription_desc);
        // Set once when the holder is created, because the text does not depend on the bound
        // position.
        descText.setText(itemView.getResources().getString(R.string.huawei_iab_purchase_subscription_text));
    }

    public void bindClicks() {
        // The row is made visible on every bind.
        itemView.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.openHelp("https://support.example/hc/zh-tw/sections/115000279614");
            }
        });
        contractText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The home URL is read on each tap with "contract.do" appended, so a changed
                // configuration applies without rebinding.
                listener.openContract(ConfigManager.getInstance().getLitvpcHomeUrl() + "contract.do");
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Built the same way as the contract address, with "privacy.do" appended.
                listener.openPrivacy(ConfigManager.getInstance().getLitvpcHomeUrl() + "privacy.do");
            }
        });
    }

    public void setListener(IapDescViewHolder.DescListener listener) {
        this.listener = listener;
    }

    public interface DescListener {
        void openHelp(String url);

        void openPrivacy(String url);

        void openContract(String url);
    }

}
