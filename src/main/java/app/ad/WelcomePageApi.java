/*
 * Declares a welcome-page request whose outcome reaches the given listener.
 */
package app.ad;

import app.net.RequestTask;

public interface WelcomePageApi {
  void getWelcomePage(RequestTask.ResultListener listener);
}
