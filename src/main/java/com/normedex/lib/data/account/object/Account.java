/*
 * Holds the signed-in user's account data and is Serializable, so it can be stored and restored
 * whole. The account id is kept only in encrypted form. setAccountId encrypts it with the key from
 * getKey, and getAccountId decrypts it with a freshly derived key, so both calls must see the same
 * key for the round trip to work. isLogin counts the account as signed in when the stored id and
 * the token are both non-empty.
 */
package com.normedex.lib.data.account.object;

import com.normedex.lib.utils.Log;

import java.io.Serializable;

import fennolix.AesHexCipher;

import util.SysFileReader;

/**
 * Account Info 資料物件
 */
public class Account implements Serializable {
	private static final String TAG = "Account";
	private static final long serialVersionUID = 2032970692990478259L;

	private String MobileNumber = "";
	private String AccountId = "";
	private String Token = "";
	private String DeviceId = "";
	private int AutoLogin = 0;
	private String deviceIdForGetBeforeLogin = "";

	/**
	 * Builds the cipher key from the eth0 hardware address file, with colons and newlines removed
	 * so only the hex digits remain. If the read fails or yields null, it falls back to the
	 * decimal text of serialVersionUID. Because the key depends on the device, a stored id read
	 * where the key differs will not decrypt to the original.
	 */
	private String getKey() {
        String macAddress;
        try {
            macAddress = SysFileReader.getInstance().readFile("/sys/class/net/eth0/address");
        } catch (java.io.IOException e) {
            macAddress = null;
        }
        if (macAddress != null) {
            return macAddress.replaceAll(":", "").replaceAll("\n", "");
        } else {
            return String.valueOf(serialVersionUID);
        }
    }

    public String getAccountId() {
        return AesHexCipher.decryptHex(AccountId, getKey());
    }

    /**
     * A null device id reads as an empty string; otherwise the id comes back upper-cased, while
     * the field keeps the case it was set with.
     */
    public String getDeviceId() {
	    if (DeviceId == null)
	        return "";
        return DeviceId.toUpperCase();
    }

    public void setAccountId(String accountId) {
        AccountId = AesHexCipher.encryptHex(accountId, getKey());
    }

    @Override
	public String toString() {
        // The token is masked as "****" unless it is null or empty, and the account id is logged
        // in its stored, encrypted form; the returned string is Object's default one, not these
        // fields.
        Log.info(TAG,TAG + " account info toString() : Mobile = " + MobileNumber + ", AccountId = " + AccountId + ", Token = " + (Token == null || Token.isEmpty() ? Token : "****"));
		return super.toString();
	}
	
	public int getAutoLogin() {
		return AutoLogin;
	}

	public String getDeviceIdForGetBeforeLogin() {
		return deviceIdForGetBeforeLogin;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public String getToken() {
		return Token;
	}
	
	/**
	 * 判斷是否處於登入狀態
	 * 
	 * @return true：是，false：否
	 */
	public boolean isLogin() {
		boolean isLogin = true;
		
		// Tests the encrypted field directly, so no decryption is needed and any non-empty stored
		// value counts.
		if (AccountId == null || AccountId.equalsIgnoreCase("")) {
			isLogin = false;
		} else if (Token == null || Token.equalsIgnoreCase("")) {
			isLogin = false;
		}
		
		return isLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.AutoLogin = autoLogin;
	}

	public void setDeviceId(String deviceId) {
		this.DeviceId = deviceId;
	}

	public void setDeviceIdForGetBeforeLogin(String deviceId) {
		deviceIdForGetBeforeLogin = deviceId;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	public void setToken(String token) {
		Token = token;
	}
}
