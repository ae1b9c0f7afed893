/*
 * Holds one system announcement for a list view as three public String fields (title, time, text),
 * each with a getter and setter that only reads or writes it.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 系统公告的listview的adapter的内容bean
 */

public class SysNoticeBean extends Base {
    public String sys_title;
    /**
     * The time is plain text, so no date parsing or format check happens here.
     */
    public String sys_time;
    public String sys_text;

    public String getSys_title() {
        return sys_title;
    }

    public void setSys_title(String sys_title) {
        this.sys_title = sys_title;
    }

    public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }

    public String getSys_text() {
        return sys_text;
    }

    public void setSys_text(String sys_text) {
        this.sys_text = sys_text;
    }
}
