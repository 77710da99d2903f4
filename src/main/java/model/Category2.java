/*
 * Plain holder of one category row, with one setter per column. Only the id, categoryZhtw as the
 * name and the type can be read back; the other columns are stored but not exposed here.
 */
package model;

/**
 * One channel category row of the EPG database's station_category table.
 */
public class Category2 {
    private int categoryId;
    /**
     * Both name fields start as empty strings, so getName returns null only if setCategoryZhtw was
     * given null.
     */
    private String categoryEn = "";
    private String categoryZhtw = "";
    private int orderNumber;
    private int type;
    private int isStaging;
    private int isProduction;

    public int getId() {
        return categoryId;
    }

    public String getName() {
        return categoryZhtw;
    }

    /**
     * 0 is a live channel category, 1 a vod channel category.
     */
    public int getType() {
        return type;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryEn(String categoryEn) {
        this.categoryEn = categoryEn;
    }

    public void setCategoryZhtw(String categoryZhtw) {
        this.categoryZhtw = categoryZhtw;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsStaging(int isStaging) {
        this.isStaging = isStaging;
    }

    public void setIsProduction(int isProduction) {
        this.isProduction = isProduction;
    }
}
