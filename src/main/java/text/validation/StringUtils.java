/*
 * Static string checks: regex-based validators for email, MAC, mobile and numeric text, null-safe
 * case-insensitive equality with a matching hash, and emptiness tests that differ in what counts
 * as empty. None of them throws on null; each returns false, 0 or empty.
 */
package text.validation;

public class StringUtils {
    public static boolean isEmail(String email) {
        if (email == null || email.equals("")) {
            return false;
        }

        String regex = "^[a-zA-Z0-9_%+-]"
                + "[a-zA-Z0-9._%+-]+" +
                "@[a-zA-Z0-9]" +
                "[\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z]" +
                "[a-zA-Z\\.]*[a-zA-Z]$";

        return email.matches(regex);
    }

    public static boolean isMacAddress(String mac) {
        if (mac == null || mac.equals("")) {
            return false;
        }

        // Exactly 12 hex digits with no separators, so colon-separated forms fail.
        String regex = "^[A-Fa-f0-9]{12}$";
        return mac.matches(regex);
    }

    public static boolean isMobileNumber(String mobileNumber) {
        if (mobileNumber == null || mobileNumber.equals("")) {
            return false;
        }

        // Ten digits starting with 09, e.g. "0912345678".
        String regex = "^09[0-9]{8}$";
        return mobileNumber.matches(regex);
    }

    public static boolean isNumeric(String number) {
        if (number == null || number.equals(""))
            return false;

        // No sign or exponent, and a decimal needs digits on both sides: "3.5" passes, while ".5",
        // "-1" and "3." fail.
        String intRegex = "[0-9]{1,}";
        String doubleRegex = "[0-9]{1,}\\.[0-9]{1,}";

        return (number.matches(intRegex) || number.matches(doubleRegex));
    }

    /** Null-safe equalsIgnoreCase: two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** A hash that agrees with equalsIgnoreCase: each code point is folded as equalsIgnoreCase folds it. */
    public static int hashIgnoreCase(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        // Steps by code point so a surrogate pair is folded as one character; null hashes to 0,
        // like an empty string.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    public static boolean isEmpty(String data){
        // Only null and "" count as empty; "  " does not.
        return  (null ==  data || data.equals(""));
    }

    public static boolean isNullOrEmpty(String data){
        // The literal text "null" in any case, e.g. "NULL", also counts as empty.
        return (null ==  data || data.equals("") || data.equalsIgnoreCase("null"));
    }

    public static boolean isNotEmpty(String data){
        return !isEmpty(data);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String data){
        // trim strips only characters at or below U+0020, so other Unicode spaces such as U+3000
        // count as content.
        return null == data || data.trim().isEmpty();
    }

}
