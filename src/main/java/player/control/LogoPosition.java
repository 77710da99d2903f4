/*
 * Maps nine logo placement constants to two-letter codes and back. A static table, filled once
 * when the class loads, turns fromCode into a case-sensitive HashMap lookup. An unknown or null
 * code throws NullPointerException instead of returning null.
 */
package player.control;

import java.util.EnumSet;
import java.util.HashMap;

public enum  LogoPosition {
    LOGO_TL("TL"),
    LOGO_ML("ML"),
    LOGO_BL("BL"),
    LOGO_TC("TC"),
    LOGO_MC("MC"),
    LOGO_BC("BC"),
    LOGO_TR("TR"),
    LOGO_MR("MR"),
    LOGO_BR("BR");

    private static final HashMap<String, LogoPosition> byCode = new HashMap<String, LogoPosition>();
    static {
        for (LogoPosition position: EnumSet.allOf(LogoPosition.class)) {
            byCode.put(position.getCode(), position);
        }
    }

    private final String code;

    LogoPosition(String code) {
        this.code = code;
    }

    public static LogoPosition fromCode(String code) {
        if (byCode.containsKey(code)) {
            return byCode.get(code);
        }
        throw new NullPointerException("There is no [" + code + "] in LogoPosition");
    }

    public String getCode() {
        return code;
    }
}
