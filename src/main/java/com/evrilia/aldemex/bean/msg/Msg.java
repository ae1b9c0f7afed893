package com.evrilia.aldemex.bean.msg;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * One news item (NewsList, NewsDetail, a login's AlterList). read and del are this device's marks:
 * opened, and picked for deleting.
 */
public class Msg extends Base {

    private String NoticeSeq;
    private String Title;
    private String Content;
    private String CreateDate;
    private boolean read;
    private boolean del;

    public String getNoticeSeq() {
        return NoticeSeq;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }
}
