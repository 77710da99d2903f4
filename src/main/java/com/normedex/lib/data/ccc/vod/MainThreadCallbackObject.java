/*
 * Carries a DataCallback together with its DataResult and an ErrorInfo. error starts as a generic
 * unknown-error entry of type 2, so it holds a message even if it is never replaced.
 */
package com.normedex.lib.data.ccc.vod;

import app.error.ErrorInfo;
import app.schedule.DataResult;

import com.normedex.lib.data.callback.DataCallback;

public class MainThreadCallbackObject
{
    public DataCallback callback = null;
    public DataResult dataObject = null;
    public static final int MAIN_THREAD_CALLBACK_SUCC = 0;
    public static final int MAIN_THREAD_CALLBACK_FAIL = 1;

    /*
     * error type
     * 1 == 不回存DB
     * 2 == 須回存DB
     */
    public ErrorInfo error = new ErrorInfo( //未知錯誤
            MainThreadCallbackObject.class,
            2,
            "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)0000-0000",
            "ERR0x0005519");
}
