/*
 * Maps between display labels, pixel heights and list indexes for the selectable video qualities,
 * with an auto entry declared last. Each lookup tests the constants in declaration order and falls
 * back to 480P when nothing matches, so unknown input never fails but quietly becomes 480P.
 */
package app.settings2;

public enum VideoQuality {
    QUALITY_1080P("1080P",1080),
    QUALITY_720P("720P",720),
    QUALITY_480P("480P",480),
    QUALITY_360P("360P",360),
    QUALITY_AUTO("自動",201001);

    private final String label;
    private final int height;

    VideoQuality(String label, int height) {
        this.label = label;
        this.height = height;
    }
    /**
     * Returns the ordinal of the constant whose label matches ignoring case, which is the position
     * heightAt expects; for example "720p" matches 720P and gives 1. The label must not be null,
     * since equalsIgnoreCase is called on it.
     */
    public static int indexOfLabel(String label) {
        if (label.equalsIgnoreCase(QUALITY_1080P.label))
            return QUALITY_1080P.ordinal();
        if (label.equalsIgnoreCase(QUALITY_720P.label))
            return QUALITY_720P.ordinal();
        if (label.equalsIgnoreCase(QUALITY_480P.label))
            return QUALITY_480P.ordinal();
        if (label.equalsIgnoreCase(QUALITY_360P.label))
            return QUALITY_360P.ordinal();
        if (label.equalsIgnoreCase(QUALITY_AUTO.label))
            return QUALITY_AUTO.ordinal();
        return QUALITY_480P.ordinal();
    }

    /**
     * Case numbers mirror declaration order, so heightAt(indexOfLabel(x)) equals heightOfLabel(x);
     * any index outside 0 to 4, such as -1 or 5, yields 480.
     */
    public static int heightAt(int index){
        switch (index){
            case 0:
                return QUALITY_1080P.height;
            case 1:
                return QUALITY_720P.height;
            case 2:
                return QUALITY_480P.height;
            case 3:
                return QUALITY_360P.height;
            case 4:
                return QUALITY_AUTO.height;
            default:
                return QUALITY_480P.height;
        }
    }

    /**
     * Same label matching and 480P fallback as indexOfLabel, but returns the height directly, so
     * "360p" gives 360 and "abc" gives 480.
     */
    public static int heightOfLabel(String label) {
        if (label.equalsIgnoreCase(QUALITY_1080P.label))
            return QUALITY_1080P.height;
        if (label.equalsIgnoreCase(QUALITY_720P.label))
            return QUALITY_720P.height;
        if (label.equalsIgnoreCase(QUALITY_480P.label))
            return QUALITY_480P.height;
        if (label.equalsIgnoreCase(QUALITY_360P.label))
            return QUALITY_360P.height;
        if (label.equalsIgnoreCase(QUALITY_AUTO.label))
            return QUALITY_AUTO.height;
        return QUALITY_480P.height;
    }

    /**
     * Exact integer match only: labelOfHeight(540) returns "480P", as does any other height that
     * is not listed.
     */
    public static String labelOfHeight(int height) {
        if (height == QUALITY_1080P.height)
            return QUALITY_1080P.label;
        if (height == QUALITY_720P.height)
            return QUALITY_720P.label;
        if (height == QUALITY_480P.height)
            return QUALITY_480P.label;
        if (height == QUALITY_360P.height)
            return QUALITY_360P.label;
        if (height == QUALITY_AUTO.height)
            return QUALITY_AUTO.label;
        return QUALITY_480P.label;
    }

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }
}
