package epg;

/**
 * The EPG SQLite file the app downloads from the "epg" service URL.
 */
public interface EpgDatabase {

    interface EpgDatabaseListener {
        void onSuccess();

        /**
         * This gets the URL that failed, so the caller can retry it or report it.
         */
        void onDownloadError(String url);
    }

    String getDbPath();

    void load(String url);

    void reset();
}
