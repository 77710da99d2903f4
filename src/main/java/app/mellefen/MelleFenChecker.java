package app.mellefen;

/**
 * 儲存 btm config 後，依設定判斷要不要顯示 mellefen
 */
public interface MelleFenChecker {

    // 由於不同 Page 會使用到此物件，故用 Page Enum 來判斷 mellefen 位置
    void checkMelleFenLogin(boolean forceServer, MelleFenLoginChecker.Page page, String contentType, MelleFenLoginChecker.Callback callback);

    /**
     * Replaces the target for show/hide results; a pending config-update check reports to the
     * latest callback set.
     */
    void setCallback(MelleFenLoginChecker.Callback callback);

}
