/*
 * Adds page opening and selection by URL, plus start and resume hooks, to PlayerView.
 */
package app.player2;

import app.livetv.PlayerView;

public interface PagePresenter extends PlayerView {
    void openPage(String url);
    void onStart2();
    void onResume3();
    void onPageSelected(String url);
}
