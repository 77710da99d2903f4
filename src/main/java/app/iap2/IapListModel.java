/*
 * Holds the purchase list's data and answers IapAdapter's questions. setItems stores the package
 * groups, filtered to one category when a category id is given, and records whether package rows
 * and a footer exist. Item count and view type are derived from that state, with the packages
 * first and a single description footer after them. bindCell passes the stored items, account id
 * and products on to the cell holder.
 */
package app.iap2;

import com.huawei.hms.iap.entity.ProductInfo;
import com.normedex.lib.utils.Log;

import app.config.PackageGroup;
import text.validation.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IapListModel implements IapAdapterContract {

    private final static String LOG_TAG = "c";
    private ArrayList<PackageGroup> items;
    private List<ProductInfo> products;
    private String accountId;
    /**
     * Holds the result of the last getItemCount call, which recomputes it every time.
     */
    private int itemCount;
    /**
     * Number of groups matching the category, or 0 when no category filter is set.
     */
    private int categoryItemCount;
    private String categoryId;
    private boolean hasItems;
    private boolean hasFooter;

    /**
     * Example: five groups with no category give 5 plus the footer, 6. A category matching two of
     * them gives 3, and a null or empty list gives 0.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            itemCount = 0;
            if (hasItems) {
                itemCount = categoryItemCount > 0 ? categoryItemCount : items.size();
            }
            if (hasFooter) {
                itemCount++;
            }
        } else {
            itemCount = 0;
        }
        Log.info(LOG_TAG, "item 長度 : " + itemCount);
        return itemCount;
    }

    @Override
    public void setItems(ArrayList<PackageGroup> items, String categoryId) {
        // A non-empty list always brings a footer row, even when the category filter matches
        // nothing.
        if (items != null && items.size() != 0) {
            hasItems = true;
            hasFooter = true;
            this.categoryId = categoryId;
            if (StringUtils.isEmpty(categoryId)) {
                this.items = items;
                categoryItemCount = 0;
            } else {
                // A filtered copy, so adapter positions index only this category's groups.
                this.items = new ArrayList<PackageGroup>();
                // Reset before counting the packages of this category.
                categoryItemCount = 0;
                for (PackageGroup packageGroup : items) {
                    if (packageGroup.getGroupId().equals(categoryId)) {
                        categoryItemCount++;
                        this.items.add(packageGroup);
                    }
                }
                Log.info(LOG_TAG, "itemCountCategoryId : " + categoryItemCount + " , categoryId : " + categoryId);
            }
        } else {
            // A null or empty list is kept as given and turns off both the rows and the footer, so
            // the count becomes 0.
            this.items = items;
            this.categoryId = categoryId;
            hasItems = false;
            hasFooter = false;
        }
    }

    // 0: package cell, 1: description footer, 2: nothing to show
    @Override
    public int getItemViewType(final int position) {
        // With a filter, items holds exactly categoryItemCount groups, so both branches compare
        // the position against the number of package rows. Example: a category with no matches
        // leaves an empty list plus a footer, so the count is 1 and position 0 returns 1, the
        // footer.
        if (items != null) {
            if (categoryItemCount > 0) {
                if (position < categoryItemCount && hasItems) {
                    return 0;
                } else if (hasFooter) {
                    return 1;
                }
            } else {
                if (position < items.size() && hasItems) {
                    return 0;
                } else if (hasFooter) {
                    return 1;
                }
            }
        }
        // Reached for a null list, or for a position past the package rows when there is no
        // footer.
        return 2;
    }

    @Override
    public void bindCell(final IapCellViewHolder viewHolder, final int position) {
        // Passed on so the holder can decide whether to bind the group's text.
        viewHolder.setCategoryId(categoryId);
        viewHolder.bind(items, position, accountId, products);
    }

    @Override
    public void bindDescCell(final IapDescViewHolder viewHolder, final int position) {
        // The position is not used; the footer content is the same wherever it sits.
        viewHolder.bindClicks();
    }

    @Override
    public void bindCellListener(final IapCellViewHolder viewHolder, IapCellViewHolder.CellListener listener) {
        viewHolder.setListener(listener);
    }

    @Override
    public void bindDescListener(final IapDescViewHolder viewHolder, IapDescViewHolder.DescListener listener) {
        viewHolder.setListener(listener);
    }

    @Override
    public void setProducts(final List<ProductInfo> products) {
        this.products = products;
    }

    @Override
    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }
}
