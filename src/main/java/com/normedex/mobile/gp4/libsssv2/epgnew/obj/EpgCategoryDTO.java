/*
 * Plain serializable holder for one EPG category: id, code and rank are set and read back, while
 * name, offset, limit and count are only written through setters in this class.
 */
package com.normedex.mobile.gp4.libsssv2.epgnew.obj;

import java.io.Serializable;

public class EpgCategoryDTO implements Serializable {

    private int categoryId;
    private String code;
    private String name;
    /**
     * Int fields default to 0 until their setter runs.
     */
    private int offset;
    private int rank;

    private int limit;
    private int count;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCode() {
        return code;
    }

    public int getRank() {
        return rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
