/*
 * Holds a list of supported banks, each a BankBean of public String fields for identifiers, name,
 * pinyin index and limit amounts, with no accessors or checks.
 */
package com.melvitix.aldemex.bean;

import java.util.List;

/**
 * 描述：支持银行列表实体类
 */

public class SupportBankListBean {
    public List<BankBean> bankList;


    /**
     * Non-static inner class, so creating a BankBean requires an enclosing SupportBankListBean
     * instance.
     */
    public class BankBean {
        public String withDrawLimit;
        public String openBankId;
        public String deptSeq;
        public String dayLimitAmt;
        public String bankId;
        public String headChars;
        public String pinYin;
        public String deLimitAmt;
        public String deDayLimitAmt;
        public String bankName;
        public String limitAmt;
    }
}
