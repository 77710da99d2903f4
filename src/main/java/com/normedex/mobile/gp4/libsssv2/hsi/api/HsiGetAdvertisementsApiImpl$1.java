/*
 * Gson type token that captures ArrayList<AdvertisementDTO>, so the list's element type survives
 * erasure during parsing.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.hsi.object.AdvertisementDTO;

import java.util.ArrayList;

class HsiGetAdvertisementsApiImpl$1 extends TypeToken<ArrayList<AdvertisementDTO>> {
}
