/*
 * Subclasses TypeToken so Gson can parse JSON into ErrorDTO by its captured type.
 */
package com.normedex.mobile.gp4.libsssv2.acg.fakeapi;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;

class ACGIabPurchaseFakeApiImpl$2 extends TypeToken<ErrorDTO> {
}
