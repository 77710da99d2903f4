/*
 * Translates numeric product ids into ProductType constants.
 */
package app.schedule;

import app.ids.ProductType;

public class ProductTypeMapper {
    public static final String[] productTypes = {"SVOD", "TVOD", "X"};

    /**
     * Only 0, 6, 12, 15 and 18 map to constants; null and any other id give 0. For example, 12
     * yields public_ADVANCE and 7 yields 0.
     */
    public static int mapToProductType(Integer productId) {
        if (productId == null)
            return 0;
        switch (productId) {
            case 0:
                return ProductType.KKTV;
            case 6:
                return ProductType.public_BASIC;
            case 12:
                return ProductType.public_ADVANCE;
            case 15:
                return ProductType.public_BI;
            case 18:
                return ProductType.public_CINEMA;
            default:
                return 0;
        }
    }
}
