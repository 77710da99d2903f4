/*
 * Declares the contract for confirming a mobile number with a passcode.
 */
package app.account;

import app.net.RequestTask;

public interface ConfirmMobileApi {
    public void confirmMobileNumber(String mobileNumber,String passcode, RequestTask.ResultListener resultListener);
}
