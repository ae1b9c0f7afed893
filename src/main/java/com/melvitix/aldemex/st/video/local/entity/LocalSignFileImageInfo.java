/*
 * Pairs a signing page image's file name with its file path; each setter returns this, so both
 * fields can be set in one chained expression.
 */
package com.melvitix.aldemex.st.video.local.entity;

public class LocalSignFileImageInfo {

    private String fileName;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public LocalSignFileImageInfo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public LocalSignFileImageInfo setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
