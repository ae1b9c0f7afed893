/*
 * Holds one page of a paged list with plain getters and setters: the page's index, its size, the
 * record count and the items of type T.
 */
package com.evrilia.aldemex.util.parseutils;

import java.util.List;

/** One page of a paged server list. */
public class PageEntity<T> {

    private int currentIndex;
    private int pageSize;
    private int recordNumber;
    /**
     * getList returns null until setList has been called.
     */
    private List<T> list;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(int recordNumber) {
        this.recordNumber = recordNumber;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
