/*
 * Gson type token used to parse an ErrorDTO error body.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;

class HsiGetAdvertisementsApiImpl$2 extends TypeToken<ErrorDTO> {
}
