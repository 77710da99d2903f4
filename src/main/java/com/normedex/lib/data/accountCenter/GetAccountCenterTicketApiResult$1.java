/*
 * Gson type token for Object, so parsed JSON becomes generic maps and lists.
 */
package com.normedex.lib.data.accountCenter;

import com.google.gson.reflect.TypeToken;

class GetAccountCenterTicketApiResult$1 extends TypeToken<Object> {

}
