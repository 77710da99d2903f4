/*
 * Declares login with a user name and password, plus a way to drop the pending login.
 */
package app.account;

import app.net.RequestTask;

public interface LoginApi {
    public void login(String userName, String password, RequestTask.ResultListener resultListener);

    public void cancel();
}
