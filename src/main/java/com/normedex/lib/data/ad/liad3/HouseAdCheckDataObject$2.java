/*
 * Jackson type reference capturing ArrayList<AdChannelData>, so Jackson can bind a JSON array of
 * channels.
 */
package com.normedex.lib.data.ad.liad3;

import com.fasterxml.jackson.core.type.TypeReference;
import com.normedex.lib.data.ad.liad3.obj.AdChannelData;

import java.util.ArrayList;

class HouseAdCheckDataObject$2 extends TypeReference<ArrayList<AdChannelData>> {

}
