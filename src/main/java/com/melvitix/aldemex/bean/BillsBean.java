/*
 * Bill list response: request, session and rejection fields, paging numbers, a string map and a
 * list of Bills entries, each describing one transaction with its month and year grouping.
 */
package com.melvitix.aldemex.bean;

import java.util.ArrayList;
import java.util.Map;

public class BillsBean {

    public String ResponseRejCode;
    public String ResponseRejMsg;
    public String RequestJnlNo;
    public String LocalProcessFlag;
    public String _LocalProcessFlag;
    public String _MCSJnlNo;
    public String LoginType;
    public String PageNo;
    public String PageSize;
    public String NextPageNo;
    public String _ChannelId;
    public String _TransactionId;
    public String _ResponseSystemId;
    public String _EnData;
    public String _MCHTimestamp;
    public String _Session;
    public String _MCHJnlNo;
    public String _RejCode;
    public String _RejMsg;
    public String ResponseSystemId;
    public Map<String, String> BillMap;
    public ArrayList<Bills> BillsList;

    /**
     * Non-static inner class, so each Bills instance holds a reference to an enclosing BillsBean.
     */
    public class Bills {
        public String Month;
        public String Total;
        /**
         * Starts true, so every newly built entry has its detail shown until code clears the flag.
         */
        public boolean showDetail = true;
        public String TransMonth;
        public String TransSeq;
        public String TransTime;
        public String TransAmt;
        public String TransType;
        public String MerName;
        public String BusinessType;
        public String Status;
        public String Year;
    }
}
