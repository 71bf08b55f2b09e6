/*
 * Holds one page of results plus the totals needed to tell whether more pages exist; pageSize is
 * the only field with a setter.
 */
package com.dorsario.client.android.common;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list; pages count from 1.
 */
public class Page<T> {
    /**
     * Starts as an empty list, so a Page whose rows are never filled gives an empty list, not
     * null.
     */
    List<T> rows = new ArrayList<T>();
    int currentPage;
    int totalPage;
    int pageSize;
    int totalCount;

    public List<T> getRows() {
        return rows;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
