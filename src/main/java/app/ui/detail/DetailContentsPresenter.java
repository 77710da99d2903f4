/*
 * Presenter contract for related contents: set an id, load, handle cell clicks, tear down.
 */
package app.ui.detail;

public interface DetailContentsPresenter {
    void setContentId(String contentId);
    void loadContents();
    void onVodCellClick(String contentId, String type);
    void destroy();
}
