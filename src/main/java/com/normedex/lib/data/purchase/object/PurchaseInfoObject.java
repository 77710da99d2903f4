/*
 * Extends the catalog entry with purchase and payment details as public strings defaulting to
 * empty; the purchase parsers fill both these and the inherited fields from keys of the same
 * names.
 */
package com.normedex.lib.data.purchase.object;

public class PurchaseInfoObject extends CatalogInfoObject
{
    public String amount_description = "";
    public String purchase_date = "";
    public String purchase_datetime = "";
    public String approval_code = "";
    public String purchase_id = "";
    public String card_no = "";
    public String pay_type = "";
    public String invoice_no = "";
    public String invoice_gift_flg = "";
    public String cost_credits = "";
    public String after_credits = "";
    public String recurrent = "";
    public String pay_type_code = "";
    public String src_no = "";
    public String calculation_type = "";
}
