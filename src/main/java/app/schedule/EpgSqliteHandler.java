/*
 * Lazily created singleton that holds URLs and EPG settings; only the enabled flag and the URLs
 * can be set.
 */
package app.schedule;

public class EpgSqliteHandler {

    public final String tag = "EpgSqliteHandler";
    private static EpgSqliteHandler instance = null;
    private String[] urls = null;
    private final String prefsName = "epg_shared_pref";

    private EpgSqliteHandler() {
    }

    public static EpgSqliteHandler getInstance() {
        if (instance == null)
            instance = new EpgSqliteHandler();
        return instance;
    }

    private String selectedDate = "";
    private String selectedChannel = "";
    private final String dbName = "epg.db";
    private boolean enabled = false;
    private boolean enabledSet = false;
    private final String defaultDate = "";
    private final String defaultChannel = "";

    public void setEnabled(boolean enabled) {
        // enabledSet records that setEnabled was called, which tells an explicit false apart from
        // the default false.
        enabledSet = true;
        this.enabled = enabled;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }


}
