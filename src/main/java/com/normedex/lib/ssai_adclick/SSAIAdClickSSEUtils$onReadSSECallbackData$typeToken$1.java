/*
 * Captures GetAvailsAdsData as a Gson TypeToken so JSON can be read into that type.
 */
package com.normedex.lib.ssai_adclick;

import com.google.gson.reflect.TypeToken;

public final class SSAIAdClickSSEUtils$onReadSSECallbackData$typeToken$1 extends TypeToken<GetAvailsAdsData> {
    SSAIAdClickSSEUtils$onReadSSECallbackData$typeToken$1() {}
}
