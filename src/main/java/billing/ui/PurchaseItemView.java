/*
 * Setters a purchase cell exposes, plus the three int states that setState accepts.
 */
package billing.ui;

public interface PurchaseItemView {

    int State_Normal = 0;
    int State_Owned = 1;
    int State_Gapp_Owned = 2;

    void setTitle(String title);

    void setState(int state);

    void setDescription(String description);

    void setPrice(String description);

}
