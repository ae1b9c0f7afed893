/*
 * Holds one message-list entry as String fields with getters and setters that only read and write
 * them. Nine fields are public, while the unread count is private and can only be reached through
 * its accessors.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 消息页面listview的adapter的内容bean
 */

public class NoticeBean extends Base {
    /**
     * Unlike the other fields this one is private, so code that reads fields directly cannot see
     * it and must call getUnRead/setUnRead.
     */
    private String UnRead;       //未读消息数目
    public String Message;       //消息信息
    public String NoticeContent;       //消息内容
    /**
     * Kept as the raw two-character code, so a read check is `"00".equals(ReadMark)`; a null or
     * unknown value matches neither code.
     */
    public String ReadMark;       //已读标识 00-已读 01-未读
    public String NoticeTitle;       //消息标题
    /**
     * Timestamps stay as strings in whatever format was supplied; ordering by them as text is only
     * chronological if every value uses the same zero-padded layout.
     */
    public String CreateTime;//生成时间
    public String UserSeq;       //唯一标识用户信息（登录名）
    public String ReadTime;       //阅读时间
    public String CityCompany;       //城市公司id
    public String NoticeSeq;       //消息ID

    public String getUnRead() {
        return UnRead;
    }

    public void setUnRead(String unRead) {
        UnRead = unRead;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public String getReadMark() {
        return ReadMark;
    }

    public void setReadMark(String readMark) {
        ReadMark = readMark;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUserSeq() {
        return UserSeq;
    }

    public void setUserSeq(String userSeq) {
        UserSeq = userSeq;
    }

    public String getReadTime() {
        return ReadTime;
    }

    public void setReadTime(String readTime) {
        ReadTime = readTime;
    }

    public String getCityCompany() {
        return CityCompany;
    }

    public void setCityCompany(String cityCompany) {
        CityCompany = cityCompany;
    }

    public String getNoticeSeq() {
        return NoticeSeq;
    }

    public void setNoticeSeq(String noticeSeq) {
        NoticeSeq = noticeSeq;
    }
}
