package com.normedex.mobile.gp4.libsssv2.hsi.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.hsi.object.GetMainMenuMobileDTO;

/**
 * Type token for the success body.
 */
class HsiGetMainMenuMobileApiImpl$1 extends TypeToken<GetMainMenuMobileDTO> {
}
