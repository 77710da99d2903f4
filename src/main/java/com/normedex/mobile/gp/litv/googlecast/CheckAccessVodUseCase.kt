/*
 * Declares a VOD access check that reports a yes-or-no answer asynchronously through a
 * single-method callback.
 */
package com.normedex.mobile.gp.litv.googlecast

import androidx.appcompat.app.AppCompatActivity

/**
 * 看是否可以播 VOD 的檢查
 */
interface CheckAccessVodUseCase {

    fun checkAccess2(activity: AppCompatActivity, callback: Callback)

    fun interface Callback {
        fun onResult(hasAccess: Boolean)
    }
}
