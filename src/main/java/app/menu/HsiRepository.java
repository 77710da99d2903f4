/*
 * Declares menu loading into a listener, plus a hami switch.
 */
package app.menu;

import app.net.RequestTask;

public interface HsiRepository {
    void loadMenu(String app, RequestTask.ResultListener listener);

    void setHamiEnabled(boolean enabled);
}
