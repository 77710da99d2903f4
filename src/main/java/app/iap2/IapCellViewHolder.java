/*
 * Shows one subscription package row. bind fills the title, description and a price line taken
 * from the matching ProductInfo, then picks one of three states. A group whose recurrent status is
 * "R" shows as owned and is not clickable. A product whose stored purchase record is auto-renewing
 * for the current account offers rebind, and anything else offers purchase. Purchase records are
 * read from SettingManager as JSON under the product id, and taps go to the CellListener given
 * through setListener.
 */
package app.iap2;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

import app.billing.PurchaseRecord;
import app.settings2.SettingManager;
import app.config.PackageGroup;
import text.validation.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IapCellViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView descView;
    private final TextView priceView;
    private final TextView buyButton;
    private final TextView ownedView;
    private final TextView rebindView;
    private final ConstraintLayout clickArea;
    private CellListener listener;
    private final InAppPurchaseData purchaseData = null;
    /**
     * Parses the purchase records that SettingManager stores as JSON strings.
     */
    private final Gson gson = new Gson();
    /**
     * When set, only groups with this group id get their text bound; an empty value binds text for
     * every group.
     */
    private String categoryId;
    /**
     * Replaced on every bind, and isOwnedByAccount turns an empty value into "".
     */
    private String accountId;

    public IapCellViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.tv_iab_purchase_cell_title);
        this.descView = itemView.findViewById(R.id.tv_iab_purchase_cell_description);
        this.priceView = itemView.findViewById(R.id.tv_iab_purchase_cell_price);
        this.buyButton = itemView.findViewById(R.id.btn_iab_purchase_cell_buy);
        this.ownedView = itemView.findViewById((R.id.tv_iab_purchase_owned));
        this.rebindView = itemView.findViewById(R.id.tv_iab_purchase_rebind_msg);
        this.clickArea = itemView.findViewById(R.id.iab_purchase_click_area);
    }


    /**
     * Returns null when nothing is stored under the key; bind uses the product id as the key.
     */
    private PurchaseRecord loadPurchase(final String key) {
        String json = SettingManager.getInstance().getString(key);
        PurchaseRecord purchase = null;
        if (json != null) {
            purchase = gson.fromJson(json, PurchaseRecord.class);
        }
        return purchase;
    }

    /**
     * Compares the product id of the group's first package with each store product and returns the
     * first match's micros price. No match, or a null argument, gives 0.
     */
    private long getPriceMicros(PackageGroup packageGroup, List<ProductInfo> productInfo) {
        long priceMicros = 0;
        if (packageGroup != null && productInfo != null) {
            for (ProductInfo info : productInfo) {
                if (info.getProductId().equals(packageGroup.getPackages().get(0).getIabProductId())) {
                    priceMicros = info.getMicrosPrice();
                    break;
                }
            }
        }
        return priceMicros;
    }

    /**
     * Owned means a record is stored under the product id, it is auto-renewing, and its client id
     * equals the account id. Example: a stored auto-renewing record for client "a1" with accountId
     * "a1" gives true; with a null accountId the id becomes "", so it matches only a record whose
     * client id is also "".
     */
    private boolean isOwnedByAccount(final String productId) {
        boolean isOwned = false;
        if (!SettingManager.getInstance().containsKey(productId)) {
            Log.info("DevUser", productId + " 查不到資料");
            return isOwned;
        }
        String data = SettingManager.getInstance().getString(productId);
        PurchaseRecord record = gson.fromJson(data, PurchaseRecord.class);
        if (StringUtils.isEmpty(accountId)) {
            accountId = "";
            Log.info("DevUser", "accountId = null");
        }
        if (record != null && record.isAutoRenewing() && record.getClientId().equals(accountId)) {
            isOwned = true;
        }
        return isOwned;
    }

    /**
     * The description is parsed as HTML, and the price view receives the price line built in bind.
     */
    private void bindText(final PackageGroup packageGroup, final String cycleType) {
        titleView.setText(packageGroup.getTitle());
        descView.setText(Html.fromHtml(packageGroup.getDescription()));
        priceView.setText(cycleType);
    }

    public void bind(ArrayList<PackageGroup> items, final int position, String accountId, List<ProductInfo> productInfo) {
        this.accountId = accountId;
        String cycleType = "";
        final PackageGroup packageGroup = items.get(position);

        // Only the first package of a group identifies the store product.
        final String productId = packageGroup.getPackages().get(0).getIabProductId();
        String periodType = "";
        // Each matching product overwrites cycleType, so the last match wins. A period of P1M or
        // P1Y (ISO 8601 durations) appends a line break and a per-month or per-year suffix to the
        // formatted price, and any other period leaves the bare price. With no match, the price
        // line is empty.
        for (ProductInfo info : productInfo) {
            if (productId.equals(info.getProductId())) {
                if(info.getSubPeriod().equals("P1M")) {
                    periodType = "\n/每月";
                }else if(info.getSubPeriod().equals("P1Y")) {
                    periodType = "\n/每年";
                }
                cycleType = info.getPrice() + periodType;

            }
        }

        // Text is bound when no category filter is set or when the group belongs to it; otherwise
        // the views are left as they are.
        if (StringUtils.isEmpty(categoryId)) {
            bindText(packageGroup, cycleType);
        } else if (packageGroup.getGroupId().equals(categoryId)) {
            bindText(packageGroup, cycleType);
        }

        String renew = packageGroup.getCurrentRecurrentStatus();
        // A recurrent status of "R" takes precedence over any stored purchase record.
        if (!StringUtils.isEmpty(renew) && renew.equals("R")) {
            buyButton.setVisibility(View.GONE);
            ownedView.setVisibility(View.VISIBLE);
            rebindView.setVisibility(View.GONE);
            clickArea.setClickable(false);
        } else if (isOwnedByAccount(productId)) {
            // Reads the same record that isOwnedByAccount just checked. A null here returns before
            // the buy button listener at the end is attached.
            PurchaseRecord purchaseRecord = loadPurchase(productId);
            if (purchaseRecord == null) {
                return;
            }
            // isOwnedByAccount already required an auto-renewing record, so this branch runs
            // whenever that check passed.
            if (purchaseRecord.isAutoRenewing()) {
                buyButton.setVisibility(View.GONE);
                ownedView.setVisibility(View.GONE);
                rebindView.setVisibility(View.VISIBLE);
                clickArea.setClickable(true);

                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebind and row taps both pass the stored purchase and the title to
                        // onRebindClick.
                        listener.onRebindClick(purchaseRecord, packageGroup.getTitle());
                    }
                });
                rebindView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRebindClick(purchaseRecord, packageGroup.getTitle());
                    }
                });
            }
        } else {
            buyButton.setVisibility(View.VISIBLE);
            clickArea.setClickable(true);
            ownedView.setVisibility(View.GONE);
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The price is looked up at tap time from the product list given to this bind.
                    listener.onPurchase(packageGroup, getPriceMicros(packageGroup, productInfo));
                }
            });
        }

        // Reached from all three states, including owned and rebind where the button is hidden, so
        // the button always carries the latest group's purchase action.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onPurchase(packageGroup, getPriceMicros(packageGroup, productInfo));
            }
        });
    }

    public void setListener(CellListener listener) {
        this.listener = listener;
    }

    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Row callbacks. onPurchase receives the group and its micros price (0 when no store product
     * matched), and onRebindClick receives the stored record and the group title.
     */
    public interface CellListener {
        void onPurchase(PackageGroup packageGroup, long priceMicros);

        void onRebindClick(PurchaseRecord purchaseData, String title);
    }

}
