package app.ids;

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
}
