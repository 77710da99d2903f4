package com.normedex.mobile.gp.litv.player.v2.liad3

import com.google.gson.reflect.TypeToken
import com.normedex.mobile.gp4.libsssv2.ccc.`object`.liad.liad3.AdObjectDTO

/**
 * Gson type token for [AdObjectDTO].
 */
class AdObjectTypeToken : TypeToken<AdObjectDTO>()
