/*
 * Holds user-facing error texts as public static fields that are not final, so any code can
 * reassign them. dataAccessContactMessage and dataAccessErrorContactMessage currently hold
 * identical text.
 */
package app.error;

public class ErrorMessages {
    public static String catalogErrorMessage = "節目表資訊異常，請稍候重試，如仍有疑慮，請電洽客服：(02)5550-0100";
    public static String dataAccessRestartMessage = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
    public static String dataAccessContactMessage = "資料存取異常，如仍有疑慮，請電洽客服：(02)5550-0100";
    public static String parseErrorMessage = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
    public static String dataErrorMessage = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100";
    public static String dataAccessErrorContactMessage = "資料存取異常，如仍有疑慮，請電洽客服：(02)5550-0100";
}
