/*
 * URL-decodes a master M3U8 URL once, then swaps bracketed macro placeholders for player width and
 * height, an ad id, the package name, a project number and a charge mode. Each placeholder is
 * replaced only when the URL contains it and its value passes that step's check; otherwise the
 * placeholder text is left as it is. Each replace or skip is logged.
 */
package app.common.util;

import com.normedex.lib.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SsaiReplaceUtils
{
    public static String replaceMacros(int playerWidth, int playerHeight, String packageName, String projectNum,
                                       String adIdOrPuid, String chargeMode, String masterM3U8Url)
    {
        try {
            Log.info("SSAIMicrosReplaceUtils", " original masterM3U8 url = " + masterM3U8Url);
            // Decoding comes first so that percent-encoded brackets, such as %5Bplayer_width%5D,
            // become [player_width] and the checks below find them. If decoding throws, the stack
            // trace is printed and the undecoded URL is used.
            masterM3U8Url = URLDecoder.decode(masterM3U8Url, "UTF-8");
            Log.debug("SSAIMicrosReplaceUtils", " decoded masterM3U8 url = " + masterM3U8Url);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Sizes of zero or below leave the placeholder in place; for example, playerWidth 0 keeps
        // [player_width] literally. String.replace swaps every occurrence, not only the first.
        if (masterM3U8Url.contains("[player_width]") && playerWidth > 0) {
            masterM3U8Url = masterM3U8Url.replace("[player_width]", "" + playerWidth);
            Log.debug("SSAIMicrosReplaceUtils", " replace ( [player_width] ) to ( " + playerWidth + " )");
        } else {
            Log.info("SSAIMicrosReplaceUtils", " ignore replace ([player_width]), playerWidth = " + playerWidth + ", url = " + masterM3U8Url);
        }

        if (masterM3U8Url.contains("[player_height]") && playerHeight > 0) {
            masterM3U8Url = masterM3U8Url.replace("[player_height]", "" + playerHeight);
            Log.debug("SSAIMicrosReplaceUtils", " replace ( [player_height] ) to ( " + playerHeight + " )");
        } else {
            Log.info("SSAIMicrosReplaceUtils", " ignore replace ([player_height]), playerHeight = " + playerHeight + ", url = " + masterM3U8Url);
        }

        // This step has no value check, so a null adIdOrPuid is written as the text "null" by the
        // string concatenation.
        if (masterM3U8Url.contains("[ifa]")) {
            masterM3U8Url = masterM3U8Url.replace("[ifa]", "" + adIdOrPuid);
            Log.debug("SSAIMicrosReplaceUtils", " replace ( [ifa] ) to ( " + adIdOrPuid + " )");
        } else {
            Log.info("SSAIMicrosReplaceUtils", " ignore replace ([ifa]), adIdOrPuid = " + adIdOrPuid + ", url = " + masterM3U8Url);
        }

        // packageName fills both [app_name] and [app_bundle], and an empty name skips both. It
        // must be non-null whenever either placeholder is present, because equalsIgnoreCase is
        // called on it.
        if (masterM3U8Url.contains("[app_name]") && !packageName.equalsIgnoreCase("")) {
            masterM3U8Url = masterM3U8Url.replace("[app_name]", "" + packageName);
            Log.debug("SSAIMicrosReplaceUtils", " replace ( [app_name] ) to ( " + packageName + " )");
        } else {
            Log.info("SSAIMicrosReplaceUtils", " ignore replace ([app_name]), packageName = " + packageName + ", url = " + masterM3U8Url);
        }

        if (masterM3U8Url.contains("[app_bundle]") && !packageName.equalsIgnoreCase("")) {
            masterM3U8Url = masterM3U8Url.replace("[app_bundle]", "" + packageName);
            Log.debug("SSAIMicrosReplaceUtils", " replace ( [app_bundle] ) to ( " + packageName + " )");
        } else {
            Log.info("SSAIMicrosReplaceUtils", " ignore replace ([app_bundle]), packageName = " + packageName + ", url = " + masterM3U8Url);
        }

        // projectNum and chargeMode follow the same rule: an empty value skips the step, and the
        // value must be non-null whenever its placeholder is in the URL.
        if (masterM3U8Url.contains("[project_num]") && !projectNum.equalsIgnoreCase("")) {
            masterM3U8Url = masterM3U8Url.replace("[project_num]", "" + projectNum);
            Log.debug("SSAIMicrosReplaceUtils", " replace ( [project_num] ) to ( " + projectNum + " )");
        } else {
            Log.info("SSAIMicrosReplaceUtils", " ignore replace ([project_num]), projectNum = " + projectNum + ", url = " + masterM3U8Url);
        }

        // charge_mode
        if (masterM3U8Url.contains("[charge_mode]") && !chargeMode.equalsIgnoreCase("")) {
            masterM3U8Url = masterM3U8Url.replace("[charge_mode]", "" + chargeMode);
            Log.debug("SSAIMicrosReplaceUtils", " replace ( [charge_mode] ) to chargeMode ( " + chargeMode + " )");
        } else {
            Log.info("SSAIMicrosReplaceUtils", " ignore replace ([charge_mode]), chargeMode = " + chargeMode + ", url = " + masterM3U8Url);
        }

        return masterM3U8Url;
    }
}
