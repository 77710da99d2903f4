/*
 * Turns server error codes and raw code/message pairs into ApiError values with user-facing text.
 * Android resources come from the Context given to the first constructor; the no-argument
 * constructor leaves them null, so localizeError falls back to the error's own message or a
 * built-in string. defaultError supplies the fallback code and message that the other three
 * methods reuse.
 */
package app.player.simulate

import android.content.Context
import android.content.res.Resources
import app.error.ApiError
import com.normedex.mobile.gp.litv.R

class ErrorMessages {
    /**
     * Null when built with the no-argument constructor; each lookup goes through ?. so that case
     * yields fallback text instead of failing.
     */
    private var resources: Resources? = null

    constructor(context: Context) {
        this.resources = context.resources
    }

    constructor()

    fun localizeError(error: ApiError?): ApiError {
        // only a few server codes get a localized message, every other code gets the default one
        return when (error) {
            null -> defaultError()
            else -> {
                // The original code is always kept and only the message is swapped, e.g. an
                // unlisted code X with message m becomes (X, default message), while a null error
                // becomes the whole default error.
                val msg = when (error.code) {
                    "42000026" -> {
                        resources?.getString(R.string.error_server_42000026) ?: error.message
                    }
                    "42000087" -> {
                        resources?.getString(R.string.error_server_42000087) ?: error.message
                    }
                    "42000065" -> {
                        resources?.getString(R.string.error_server_42000065)
                            ?: "系統資料異常，請稍後再試，若錯誤仍舊存在，請電洽客服：(02)5550-0100"
                    }
                    else -> {
                        defaultError().message
                    }
                }

                ApiError(error.code, msg)
            }
        }
    }

    fun errorFromCode(errorCode: Int, message: String?): ApiError {
        // The integer becomes its decimal string, e.g. 404 gives "404", and a null message takes
        // the default text.
        return ApiError(errorCode.toString(), message ?: defaultError().message)
    }

    fun errorWithCode(code: String?, message: String?): ApiError {
        val error = defaultError()
        return ApiError("${code ?: error.code} ", message ?: error.message)
    }

    fun defaultError(): ApiError {
        return ApiError("ERR0x0005519", "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100")
    }

    companion object {
    }
}
