/*
 * Builds a map of device values for the caller: a root flag, an MD5 digest over the stored ids,
 * the stored uuid and a URL-encoded conversion id, plus URL encode and decode helpers. Every map
 * entry goes through addString, so the map never holds a null value.
 */
package com.solmevan.jice.device;

import android.content.Context;
import android.text.TextUtils;

import com.solmevan.jice.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoApi {
    /**
     * Null or empty values are stored as "", because ConcurrentHashMap rejects null values.
     */
    private static void addString(Map<String, String> params, String key, String value, boolean encode) {
        try {
            params.put(key, TextUtils.isEmpty(value) ? "" : value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解码
     */
    public static String decodeStr(String value) {
        String newString = "";
        try {
            // Malformed percent escapes or a null input are caught here, and "" is returned.
            newString = URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newString;
    }

    /**
     * 编码
     */
    public static String encodeStr(String value) {
        String encoder = "";
        try {
            // A null value throws NullPointerException, which this catch does not handle, so it
            // reaches the caller.
            encoder = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoder;
    }

    public static Map getStoreDeviceInfo(Context context) {
        Map map = new ConcurrentHashMap<>();
        try {
            String mac = StoreUtil.getCommonValue(context,"mac");
            String imei = StoreUtil.getCommonValue(context,"imei");
            String androidid = StoreUtil.getCommonValue(context,"androidID");
            String imsi = StoreUtil.getCommonValue(context,"imsi");
            String idfa = StoreUtil.getCommonValue(context,"idfa");
            String isRoot = "" + DeviceInfoUtil.isRootSystem();
            addString(map,"is_root", "" + isRoot, true);
            String adm_id = "";
            try {
                // A null id is concatenated as the text "null", so mac "m" with all other ids null
                // gives the digest input "android|m|null|null|null|null".
                adm_id = Md5Util.getMD5String("android" + "|" + mac + "|" + imei + "|" + imsi + "|" + androidid + "|" + idfa); //adm_id
            } catch (Exception e) {

            }
            addString(map,"adm_id", adm_id, true);
            addString(map,"uuid", StoreUtil.getCommonValue(context,"uuid"), true);
            String conversionid = "";
            try {
                // If the built id is null, the NullPointerException from encodeStr is caught below
                // and conversionid stays "".
                conversionid = encodeStr(DeviceInfoUtil.buildConversionId(context)); //conversionid
            } catch (Exception e) {
            }
            addString(map,"conversionid", conversionid, true);
        } catch (Exception e) {
            // Any keys added before a failure are still returned.
            e.printStackTrace();
        }
        return map;
    }
}
