/*
 * Data side of the purchase list that IapAdapter delegates to. It receives package groups with an
 * optional category id, store product info and an account id. It answers item count and view type,
 * and it binds each package cell and footer holder along with its listener.
 */
package app.iap2;

import com.huawei.hms.iap.entity.ProductInfo;

import app.config.PackageGroup;

import java.util.ArrayList;
import java.util.List;

public interface IapAdapterContract {
    void setItems(ArrayList<PackageGroup> items, String categoryId);

    int getItemViewType(final int position);

    void bindCell(final IapCellViewHolder viewHolder, final int position);

    void bindDescCell(final IapDescViewHolder viewHolder, final int position);

    void bindCellListener(final IapCellViewHolder viewHolder, IapCellViewHolder.CellListener listener);

    void bindDescListener(final IapDescViewHolder viewHolder, IapDescViewHolder.DescListener listener);

    int getItemCount();

    void setProducts(List<ProductInfo> products);

    void setAccountId(String accountId);
}
