package com.melvitix.aldemex.bean;

/**
 * A parking project row of getCityProjectList (ProjectListAdapter): its batch (the loan offer)
 * and project.
 */
public class ProjectListBean {
    private String batchname;
    private String BatchId;
    private String ProjectId;

    public String getBatchname() {
        return batchname;
    }

    public String getBatchId() {
        return BatchId;
    }

    public String getProjectId() {
        return ProjectId;
    }
}
