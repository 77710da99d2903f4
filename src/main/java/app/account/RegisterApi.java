/*
 * Declares registration of a mobile number with its passcode and customer details.
 */
package app.account;

import app.net.RequestTask;

public interface RegisterApi {
    public void register(String mobileNumber, String passcode, Integer birthYear, String emailAddress, String realName, String mailingAddress, String sex, RequestTask.ResultListener resultListener);
}
