/*
 * Gson type token for Object, leaving parsed JSON as untyped maps and lists.
 */
package com.normedex.lib.data.acs;

import com.google.gson.reflect.TypeToken;

class GetAcsMainMenuApiResult$1 extends TypeToken<Object> {

}
