package com.normedex.lib.data.ccc.vod.object;

/**
 * 對應 IAD 通知的平台別解析
 */
public class Dictionary
{
    /**
     * PC
     */
    public String PC = "";
    /**
     * PHONE
     */
    public String PHONE = "";
    /**
     * PAD
     */
    public String PAD = "";
    /**
     * MBOX
     */
    public String TV = "";

    /**
     * return platform value
     * if platform is not defined, we return an empty string
     * @param platformName PC, PHONE, PAD or TV, case insensitive
     * @return the value of the matching platform field
     */
    public String getFieldValue(String platformName)
    {
        // Throws if platformName is null. The TV field is documented as MBOX. Any name that does
        // not match returns an empty string, not null.
        if( platformName.equalsIgnoreCase("PC") )
        {
            return PC;
        }
        if (platformName.equalsIgnoreCase("PHONE") )
        {
            return PHONE;
        }
        if(platformName.equalsIgnoreCase("PAD"))
        {
            return PAD;
        }
        if(platformName.equalsIgnoreCase("TV"))
        {
            return TV;
        }
        return "";
    }

}
