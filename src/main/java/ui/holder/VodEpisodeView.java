/*
 * Setters for one episode row. Each setter with a vis flag also decides whether that field is
 * shown.
 */
package ui.holder;

public interface VodEpisodeView {
    void setSubtitle(String subtitle, boolean vis);
    void setEpisodeSelected(boolean selected);
    void setUploadDate(String uploadDate, boolean vis);
    void setEpisodeImage(String imgUrl);
    void setChargeStatus(String chargeStatus, boolean vis);

    void setBtnText(String text);
}
