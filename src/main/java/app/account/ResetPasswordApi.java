/*
 * Declares a password reset using a mobile number, passcode and new password.
 */
package app.account;

import app.net.RequestTask;

public interface ResetPasswordApi {
    public void resetPassword(String mobileNumber,String passcode,String password, RequestTask.ResultListener resultListener);
}
