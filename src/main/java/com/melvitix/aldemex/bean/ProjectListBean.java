package com.melvitix.aldemex.bean;

/**
 * A parking project row (ProjectListAdapter).
 */
public class ProjectListBean {
    private String batchname;

    public String getBatchname() {
        return batchname;
    }
}
