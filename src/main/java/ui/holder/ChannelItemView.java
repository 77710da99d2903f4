/*
 * Display setters for one channel row: titles, icon, selection state and the right-hand icon.
 */
package ui.holder;

public interface ChannelItemView {
    void setIconUrl(String iconUrl);
    void setChannelSelected(boolean selected);
    void setRightIconWhite(boolean show);
    void setSecondTitle(String secondTitle);
    void resetIcon();
    void setRightIconPurple(boolean show);
    void setTitle(String title);
}
