/*
 * Subclasses Gson's TypeToken to capture the IabPurchaseResultDTO type for parsing JSON into it.
 */
package com.normedex.mobile.gp4.libsssv2.acg.fakeapi;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.acg.object.IabPurchaseResultDTO;

class ACGIabPurchaseFakeApiImpl$1 extends TypeToken<IabPurchaseResultDTO> {
}
