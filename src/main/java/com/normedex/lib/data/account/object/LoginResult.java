/*
 * Serializable bundle of a signed-in Account, a device id and a GetConfigNoAuth result; the
 * Account and the config start null.
 */
package com.normedex.lib.data.account.object;

import com.normedex.lib.data.noauth.GetConfigNoAuth;

import java.io.Serializable;

public class LoginResult implements Serializable {
    private static final long serialVersionUID = 9221489841329484661L;
    public Account account = null;
    public String deviceId = "";
    public GetConfigNoAuth getConfigNoAuth = null;

}
