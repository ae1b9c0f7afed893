/*
 * Flat bill row with content, amount, time, status and year-month grouping; showDetail starts true
 * for each new row.
 */
package com.melvitix.aldemex.bean;

public class BillsNewBean {
    public String content;
    public String yearMonth;
    public String spent;
    public String time;
    public String status;
    public String BusinessType;
    public String TransSeq;
    public String year;
    public String month;
    public boolean showDetail = true;
    public String totalSpent;
}
