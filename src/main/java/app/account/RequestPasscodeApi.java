/*
 * Declares requesting a passcode for a mobile number.
 */
package app.account;

import app.net.RequestTask;

public interface RequestPasscodeApi {
    public void requestPasscode(String mobileNumber, RequestTask.ResultListener resultListener);
}
