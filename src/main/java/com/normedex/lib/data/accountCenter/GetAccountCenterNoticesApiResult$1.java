/*
 * Gson type token capturing ArrayList<Object>, keeping the element type past erasure.
 */
package com.normedex.lib.data.accountCenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GetAccountCenterNoticesApiResult$1 extends TypeToken<ArrayList<Object>> {

}
