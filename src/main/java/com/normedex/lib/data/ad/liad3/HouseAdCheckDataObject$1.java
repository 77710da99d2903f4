/*
 * Gson type token capturing ArrayList<AdChannelData>, so each array element becomes an
 * AdChannelData.
 */
package com.normedex.lib.data.ad.liad3;

import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ad.liad3.obj.AdChannelData;

import java.util.ArrayList;

class HouseAdCheckDataObject$1 extends TypeToken<ArrayList<AdChannelData>> {

}
