/*
 * Gson type token for HashMap<String, Object>, mapping JSON objects to string-keyed maps.
 */
package com.normedex.lib.data.accountCenter;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class GetAccountCenterTicketApiResult$2 extends TypeToken<HashMap<String, Object>> {

}
