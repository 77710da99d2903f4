/*
 * Mutable Serializable holder for one purchase's order, product, signature, package, state, token,
 * time, SKU and extra text fields. Values go in through setters and come out through getters; the
 * only computed value is getPriceAmount. Every field is a String or a long, so default Java
 * serialization covers all of them.
 */
package iab.purchase;

import java.io.Serializable;

public class PurchaseItem implements Serializable
{
    private String orderId;
    private String productType;
    private String signature;
    private String packageName;
    private String purchaseState;
    /**
     * Set only by setSkuId; getSku does not read it.
     */
    private String skuId;
    private String extra;
    private String extraTwo;
    private String extraThree;

    /**
     * Milliseconds or otherwise, this raw long is also the input of getPriceAmount.
     */
    private long purchaseTime;
    private String purchaseToken;

    private String extraFour;

    private String extraFive;
    private String extraSix;
    private String extraSeven;
    private String extraEight;

    private String extraNine;
    private String extraTen;
    private String extraEleven;
    private String extraTwelve;
    private String extraThirteen;
    private String extraFourteen;
    /**
     * The value getSku returns, written only by setSku.
     */
    private String sku;

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getProductType()
    {
        return productType;
    }

    public void setProductType(String productType)
    {
        this.productType = productType;
    }

    public String getSignature()
    {
        return signature;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    /**
     * Divides purchaseTime by 1,000,000 as a double, so a purchaseTime of 4990000 yields 4.99 and
     * 0 yields 0.0.
     */
    public double getPriceAmount()
    {
        try
        {
            return purchaseTime/1000000.0;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public long getPurchaseTime()
    {
        return purchaseTime;
    }

    public String getPurchaseState()
    {
        return purchaseState;
    }

    public void setPurchaseState(String purchaseState)
    {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    /**
     * Returns what setSku stored; a value passed to setSkuId never shows up here.
     */
    public String getSku()
    {
        return sku;
    }

    public void setSkuId(String skuId)
    {
        this.skuId = skuId;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public void setExtraTwo(String extraTwo)
    {
        this.extraTwo = extraTwo;
    }

    public void setExtraThree(String extraThree)
    {
        this.extraThree = extraThree;
    }

    /**
     * Also changes what getPriceAmount returns, since that is derived from this field.
     */
    public void setPurchaseTime(long purchaseTime)
    {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }

    public void setExtraFour(String extraFour)
    {
        this.extraFour = extraFour;
    }

    public void setExtraFive(String extraFive)
    {
        this.extraFive = extraFive;
    }

    public void setExtraSix(String extraSix)
    {
        this.extraSix = extraSix;
    }

    public void setExtraSeven(String extraSeven)
    {
        this.extraSeven = extraSeven;
    }

    public void setExtraEight(String extraEight)
    {
        this.extraEight = extraEight;
    }

    public void setExtraNine(String extraNine)
    {
        this.extraNine = extraNine;
    }

    public void setExtraTen(String extraTen)
    {
        this.extraTen = extraTen;
    }

    public void setExtraEleven(String extraEleven)
    {
        this.extraEleven = extraEleven;
    }

    public void setExtraTwelve(String extraTwelve)
    {
        this.extraTwelve = extraTwelve;
    }

    public void setExtraThirteen(String extraThirteen)
    {
        this.extraThirteen = extraThirteen;
    }

    public void setExtraFourteen(String extraFourteen)
    {
        this.extraFourteen = extraFourteen;
    }

    public void setSku(String sku)
    {
        this.sku = sku;
    }
}
