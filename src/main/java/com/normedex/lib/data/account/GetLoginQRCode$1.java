package com.normedex.lib.data.account;

import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.QRCodeLogin;

/**
 * Gson type token for reading a single QRCodeLogin.
 */
class GetLoginQRCode$1 extends TypeToken<QRCodeLogin> {

    /**
     * Reference to the enclosing GetLoginQRCode instance.
     */
    final GetLoginQRCode outer;

    GetLoginQRCode$1(GetLoginQRCode accountgetloginqrcode) {
        super();
        outer = accountgetloginqrcode;
    }
}
