package app.ids;

import com.normedex.mobile.gp.litv.R;

/**
 * The product lines a program or channel belongs to (ProductTypeMapper maps the server's product
 * ids onto them); 0 is none.
 */
public class ProductType {
    public static final int KKTV = 1;
    public static final int public_BASIC = 2;
    public static final int public_ADVANCE = 3;
    public static final int public_BI = 4;
    public static final int public_CINEMA = 5;

    /** SwHelperActivity's help images: before API 23 and from API 23. */
    public static final int helperImageLegacy1 = R.drawable.sw_helper_legacy_1;
    public static final int helperImageLegacy2 = R.drawable.sw_helper_legacy_2;
    public static final int helperImage1 = R.drawable.sw_helper_1;
    public static final int helperImage2 = R.drawable.sw_helper_2;
}
