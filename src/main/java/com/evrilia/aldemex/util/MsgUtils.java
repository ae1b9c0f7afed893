/*
 * Records message read and deleted state in shared preferences as comma-separated lists of notice
 * seq strings, stored under "is_readed", "is_deleted" and "is_all". Marking a message read or
 * deleted also adds its seq to "is_all", and hasNoReadMsg compares against that list to find
 * messages that were never marked. Each list is read by stripping whitespace and splitting on
 * commas, and written back as List.toString output with the brackets removed. The single shared
 * instance keeps the activity passed to the first getInstance call.
 */
package com.evrilia.aldemex.util;

import android.text.TextUtils;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.bean.msg.Msg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgUtils {

    private BaseActivity baseAct;

    private static MsgUtils msgUtils;

    /**
     * The instance is created lazily and the method is not synchronized. Later calls ignore their
     * argument and keep using the first activity.
     */
    public static MsgUtils getInstance(BaseActivity baseAct) {
        if (msgUtils == null) {
            msgUtils = new MsgUtils(baseAct);
        }
        return msgUtils;
    }

    private MsgUtils(BaseActivity baseAct) {
        this.baseAct = baseAct;
    }

    /**
     * 添加一个已读消息
     * 
     * @param seq
     */
    public void setReadStata(String seq) {
        if (!TextUtils.isEmpty(seq)) {
            // replaceAll calls String.replaceAll on the stored value, so getString must return a
            // non-null string here.
            String ISREADED = baseAct.sharedPreUtil.getString("is_readed");
            ISREADED = replaceAll(ISREADED);
            // An empty stored value splits into [""], so the list starts with one empty entry.
            // Adding "12" then writes "[, 12]" minus the brackets, which is ", 12", and the next
            // read strips it to ",12".
            String[] itemArray = ISREADED.split(",");
            List<String> itemList = new ArrayList<String>(Arrays.asList(itemArray));
            // A seq that is already present leaves both lists unchanged and writes nothing.
            if (!itemList.contains(seq)) {
                itemList.add(seq);
                collectMsg(seq);
                ISREADED = itemList.toString();
                ISREADED = formateList(ISREADED);
                baseAct.sharedPreUtil.setString("is_readed", ISREADED);
            }
        }

    }

    /**
     * 添加一个已删除的消息
     * 
     * @param seq
     */
    public void setDeLState(String seq) {
        if (!TextUtils.isEmpty(seq)) {
            String ISDELETED = baseAct.sharedPreUtil.getString("is_deleted");
            ISDELETED = replaceAll(ISDELETED);
            String[] itemArray = ISDELETED.split(",");
            List<String> itemList = new ArrayList<String>(Arrays.asList(itemArray));
            if (!itemList.contains(seq)) {
                itemList.add(seq);
                collectMsg(seq);
                ISDELETED = itemList.toString();
                ISDELETED = formateList(ISDELETED);
                baseAct.sharedPreUtil.setString("is_deleted", ISDELETED);
            }
        }

    }

    /**
     * 判断该消息是否已读 ， 是否删除，若是就不返回
     * 
     * @param msgList
     * @return
     */
    public List<Msg> getMsgStateList(List<Msg> msgList) {
        List<Msg> msgList2 = new ArrayList<Msg>();
        if (null == msgList || msgList.size() == 0) {
            return msgList2;
        }
        List<String> readedSeqs = Arrays.asList(replaceAll(baseAct.sharedPreUtil.getString("is_readed")).split(","));
        List<String> delSeqs = Arrays.asList(replaceAll(baseAct.sharedPreUtil.getString("is_deleted")).split(","));
        for (int i = 0; i < msgList.size(); i++) {
            Msg msg = msgList.get(i);
            // The Msg objects are changed in place. Deleted messages are flagged but left out of
            // the returned list, while read messages stay in it.
            if (readedSeqs.contains(msg.getNoticeSeq())) {
                msg.setRead(true);
            }
            if (delSeqs.contains(msg.getNoticeSeq())) {
                msg.setDel(true);
            } else {
                msgList2.add(msg);
            }

        }
        return msgList2;
    }

    /**
     * 要判断是否有未读消息，也要集合
     */
    public boolean hasNoReadMsg(List<Msg> msgList) {
        if (null == msgList || msgList.size() == 0)
            return false;
        String ALLMsg = baseAct.sharedPreUtil.getString("is_all");
        ALLMsg = replaceAll(ALLMsg);
        List<String> allSeqs = Arrays.asList(ALLMsg.split(","));
        for (int i = 0; i < msgList.size(); i++) {
            Msg msg = msgList.get(i);
            // Returns true at the first message whose seq was never marked read or deleted.
            if (!allSeqs.contains(msg.getNoticeSeq())) {
                return true;
            }
        }
        return false;
    }

    public boolean isReaded(String msgSeq) {
        String ISREADED = baseAct.sharedPreUtil.getString("is_readed");
        ISREADED = replaceAll(ISREADED);
        String[] itemArray = ISREADED.split(",");
        List<String> itemList = new ArrayList<String>(Arrays.asList(itemArray));
        return itemList.contains(msgSeq);
    }

    private void collectMsg(String seq) {
        if (!TextUtils.isEmpty(seq)) {
            String ISALL = baseAct.sharedPreUtil.getString("is_all");
            ISALL = replaceAll(ISALL);
            String[] itemArray = ISALL.split(",");
            List<String> itemList = new ArrayList<String>(Arrays.asList(itemArray));
            if (!itemList.contains(seq)) {
                itemList.add(seq);
                ISALL = itemList.toString();
                ISALL = formateList(ISALL);
                baseAct.sharedPreUtil.setString("is_all", ISALL);
            }
        }

    }

    // 去除所有空白字符
    private String replaceAll(String item) {
        return item.replaceAll("\\s*", "");
    }

    /**
     * Removes every bracket, including any that appear inside a seq value.
     */
    private String formateList(String item) {
        item = item.replace("[", "");
        item = item.replace("]", "");
        return item;
    }

}
