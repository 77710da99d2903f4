/*
 * Gson type token capturing ArrayList<Object> for a JSON array of untyped elements.
 */
package com.normedex.lib.data.acs;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GetLauncherRecommendApiResult$1 extends TypeToken<ArrayList<Object>> {

}
