package app.ads;

import java.util.ArrayList;

import app.model3.ProgramInfo;

/**
 * Callbacks bracketing a load: loading shown, then hidden with the items or without; and the
 * opening of a picked item's detail page.
 */
public interface PlaybackListener {
  void hideLoading();

  void showItems(ArrayList<ProgramInfo> items);

  void openDetail(String contentId, String seriesId);

  void showLoading();
}
