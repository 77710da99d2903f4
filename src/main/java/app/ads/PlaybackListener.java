package app.ads;

import java.util.ArrayList;

import app.model3.ProgramInfo;

/**
 * Callbacks bracketing a load: loading shown, then items or an error, then hidden.
 */
public interface PlaybackListener {
  void showLoading();

  void showItems(ArrayList<ProgramInfo> items);

  void showError(String title, String message);

  void hideLoading();
}
