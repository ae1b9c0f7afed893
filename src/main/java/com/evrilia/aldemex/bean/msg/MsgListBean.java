/*
 * Holds a list of Msg entries together with a total count, each set and read through plain
 * accessors with no checks.
 */
package com.evrilia.aldemex.bean.msg;

import com.evrilia.aldemex.util.parseutils.Base;

import java.util.List;

public class MsgListBean extends Base {
    /**
     * The total is a String, so callers parse it themselves; nothing ties it to the size of List.
     */
    private String TotalNum;
    private List<Msg> List;

    public String getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(String totalNum) {
        TotalNum = totalNum;
    }

    public List<Msg> getList() {
        return List;
    }

    public void setList(List<Msg> list) {
        List = list;
    }
}
