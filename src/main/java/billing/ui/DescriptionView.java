package billing.ui;

/**
 * The purchase list's description footer (DescriptionViewHolder), as PurchaseSource.bindDescription takes it.
 */
public interface DescriptionView {
}
