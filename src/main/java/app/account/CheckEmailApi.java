/*
 * Declares the contract for checking an email address with the account service.
 */
package app.account;

import app.net.RequestTask;

public interface CheckEmailApi {
    public void checkEmailAddress(String emailAddress, RequestTask.ResultListener resultListener);
}
