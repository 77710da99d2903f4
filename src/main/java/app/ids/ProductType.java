package app.ids;

import com.normedex.mobile.gp.litv.R;

/**
 * The rating icons of a program (ProductTypeMapper maps the rating codes 0, 6, 12, 15 and 18 onto
 * them); 0 is none.
 */
public class ProductType {
    /**
     * Rating icons in rating order: 0, 6, 12, 15, 18; use the drawable, not the field name.
     */
    public static final int KKTV = R.drawable.ic_svg_cnt_g0;
    public static final int public_BASIC = R.drawable.ic_svg_cnt_p6;
    public static final int public_ADVANCE = R.drawable.ic_svg_cnt_pg12;
    public static final int public_BI = R.drawable.ic_svg_cnt_pg15;
    public static final int public_CINEMA = R.drawable.ic_svg_cnt_r18;

    /** SwHelperActivity's help images: before API 23 and from API 23. */
    public static final int helperImageLegacy1 = R.drawable.sw_helper_legacy_1;
    public static final int helperImageLegacy2 = R.drawable.sw_helper_legacy_2;
    public static final int helperImage1 = R.drawable.sw_helper_1;
    public static final int helperImage2 = R.drawable.sw_helper_2;
}
