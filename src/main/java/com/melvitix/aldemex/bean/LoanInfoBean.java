/*
 * Loan product info: batch, carport, price, amount and rejection fields, plus a list of
 * installment rate options, each tied to a batch id.
 */
package com.melvitix.aldemex.bean;

import android.os.Parcel;

import java.util.ArrayList;

public class LoanInfoBean extends BaseBean {
    public String BatchId;
    public String Carport;
    public String Price;
    public String LoanId;
    public String BatchName;
    public String LoanAmount;
    public ArrayList<LoanRateBean> LoanRate;
    public String _RejCode;
    public String _RejMsg;

    /**
     * Only a Parcel constructor exists and BaseBean reads nothing from it, so instances start with
     * every field null.
     */
    protected LoanInfoBean(Parcel in) {
        super(in);
    }

    /**
     * Non-static inner class: each LoanRateBean keeps a reference to its enclosing LoanInfoBean.
     */
    public class LoanRateBean {
        public String Installment;
        public String Rate;
        public String BatchId;

        public String getInstallment() {
            return Installment;
        }

        public void setInstallment(String Installment) {
            this.Installment = Installment;
        }

        public String getRate() {
            return Rate;
        }

        public void setRate(String Rate) {
            this.Rate = Rate;
        }

        public String getBatchId() {
            return BatchId;
        }

        public void setBatchId(String BatchId) {
            this.BatchId = BatchId;
        }
    }
}
