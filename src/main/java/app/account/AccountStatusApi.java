/*
 * Declares the contract for requesting an account's status by mobile number.
 */
package app.account;

import app.net.RequestTask;

public interface AccountStatusApi {
    public void fetchAccountStatus(String mobileNumber, RequestTask.ResultListener resultListener);
}
