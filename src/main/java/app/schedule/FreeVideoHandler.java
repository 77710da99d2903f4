/*
 * Lazily created singleton that stores service URLs, an account id and a token, plus a slot for
 * one category result and a map that caches content results by string key.
 */
package app.schedule;

import com.normedex.lib.data.freevideo.GetLegacyCategory;
import com.normedex.lib.data.freevideo.GetLegacyContent;

import java.util.HashMap;

public class FreeVideoHandler {
    private String tag = "TAL_FreeVideo";

    private static FreeVideoHandler instance = null;
    private String[] urls = null;
    private String accountId = "";
    private String token = "";
    private GetLegacyCategory category = null;
    /**
     * Created in the constructor, so it starts empty rather than null.
     */
    private HashMap<String, GetLegacyContent> contentCache = null;

    private FreeVideoHandler() {
        contentCache = new HashMap<>();
    }

    public static FreeVideoHandler getInstance() {
        if (instance == null)
            instance = new FreeVideoHandler();
        return instance;
    }

    public void configure(String[] urls, String accountId, String token) {
        this.urls = urls;
        this.accountId = accountId;
        this.token = token;
    }

}
