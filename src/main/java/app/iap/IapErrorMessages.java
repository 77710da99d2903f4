/*
 * Maps numeric in-app purchase response codes to user-facing text through one shared instance.
 * Each lookup builds a fresh table of code-to-text pairs and scans it for the requested code. When
 * nothing matches, it falls back to a generic text that carries the code.
 */
package app.iap;

import java.util.ArrayList;

public class IapErrorMessages {

    /**
     * Created on the first getInstance call and kept for the life of the process; the class holds
     * no other state.
     */
    private static IapErrorMessages instance;

    /**
     * Synchronized so that two threads calling at once cannot each see null and build separate
     * instances.
     */
    public synchronized static IapErrorMessages getInstance() {
        if (instance == null) {
            instance = new IapErrorMessages();
        }

        return instance;
    }

    private IapErrorMessages() {
    }

    /**
     * The table is rebuilt on every call, so each lookup costs a list allocation and a linear
     * scan; nothing is cached between calls.
     */
    public String getErrorMessage(int responseCode) {
        ArrayList<ErrorMessage> messages = new ArrayList<>();

        // The 907135xxx codes and the 600x codes share one list. Their order does not matter,
        // because every code appears once and the scan stops at the first match.
        messages.add(new ErrorMessage(907135000, "\u8acb\u6aa2\u67e5\u76f8\u95dc\u7684\u914d\u7f6e\u4fe1\u606f\u662f\u5426\u6b63\u78ba\u3002\u6bd4\u5982\uff1aManifest\u6587\u4ef6\u4e2d\u7684appid\u662f\u5426\u914d\u7f6e\u6e96\u78ba\u3002"));
        messages.add(new ErrorMessage(907135001, "\u5167\u90e8\u63a5\u53e3\u51fa\u73fe\u7570\u5e38\uff0c\u8acb\u806f\u7cfb\u83ef\u70ba\u6280\u8853\u652f\u6301\u5b9a\u4f4d\u3002"));
        messages.add(new ErrorMessage(907135005, "\u8acb\u6aa2\u67e5\u60a8\u6240\u5728\u5340\u57df\u662f\u5426\u652f\u6301\u6b64\u63a5\u53e3\u3002"));
        messages.add(new ErrorMessage(907135006, "\u4e00\u822c\u4e0d\u6703\u51fa\u73fe\u6b64\u554f\u984c\uff0c\u5982\u679c\u8fd4\u56de\u8a72\u932f\u8aa4\u78bc\u8acb\u806f\u7cfb\u83ef\u70ba\u6280\u8853\u652f\u6301\u3002"));

        messages.add(new ErrorMessage(907135700, "\u8acb\u6aa2\u67e5\u624b\u6a5f\u7db2\u7d61\u662f\u5426\u53ef\u4ee5\u6b63\u5e38\u8a2a\u554f\u7db2\u8def\u3002"));
        messages.add(new ErrorMessage(907135701, "\u8acb\u6aa2\u67e5\u624b\u6a5f\u7db2\u7d61\u662f\u5426\u53ef\u4ee5\u6b63\u5e38\u8a2a\u554f\u7db2\u8def\u3002"));
        messages.add(new ErrorMessage(907135702, "\u8acb\u6aa2\u67e5\u624b\u6a5f\u7db2\u7d61\u662f\u5426\u53ef\u4ee5\u6b63\u5e38\u8a2a\u554f\u7db2\u8def\u3002"));
        messages.add(new ErrorMessage(907135703, "\u8acb\u6aa2\u67e5\u5275\u5efa\u61c9\u7528\u6642\u662f\u5426\u555f\u7528\u76f8\u95dc\u529f\u80fd\uff0c\u4f8b\u5982\u4f7f\u7528unionId\u4f5c\u70ba\u7528\u6236\u8868\u793a\uff0c\u9700\u8981\u5728\u5275\u5efa\u61c9\u7528\u6642\u555f\u7528UnionId\u529f\u80fd\u3002"));
        messages.add(new ErrorMessage(907135003, "\u8acb\u6aa2\u67e5\u624b\u6a5f\u7db2\u7d61\u662f\u5426\u53ef\u4ee5\u6b63\u5e38\u8a2a\u554f\u7db2\u8def\u3002"));
        messages.add(new ErrorMessage(907135004, "\u8acb\u6aa2\u67e5\u624b\u6a5f\u7db2\u7d61\u662f\u5426\u53ef\u4ee5\u6b63\u5e38\u8a2a\u554f\u7db2\u8def\u3002"));
        messages.add(new ErrorMessage(907135704, "\u8acb\u6aa2\u67e5\u624b\u6a5f\u7db2\u7d61\u662f\u5426\u53ef\u4ee5\u6b63\u5e38\u8a2a\u554f\u7db2\u8def\u3002"));

        messages.add(new ErrorMessage(6002, "請檢查當前應用是否已創建並已申請相關服務。如果檢查都正確，請聯系華為技術支持定位。"));
        messages.add(new ErrorMessage(6003, "檢查申請相關服務時配置了正確的證書指紋。"));
        messages.add(new ErrorMessage(6004, "檢查當前應用是否已創建並已申請相關服務。"));
        messages.add(new ErrorMessage(6005, "請檢查當前應用是否已創建並已申請相關服務。如果檢查都正確，請聯系華為技術支持定位。"));
        messages.add(new ErrorMessage(6006, "請檢查手機網絡是否可以正常訪問網路。"));

        // The first entry whose code equals responseCode wins; for example, 6004 returns the text
        // of the third 600x entry.
        for (ErrorMessage errorMessage: messages) {
            if (errorMessage.getCode() == responseCode) {
                return errorMessage.getMessage();
            }
        }

        // Any code absent from the table, such as 0 or a negative value, ends here with the number
        // appended, so a code like 1234 yields text ending in ": 1234".
        return "連線異常 請檢查是否有安裝華為商城 HMS ERROR CODE : " + responseCode;
    }
}
