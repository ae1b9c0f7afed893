/*
 * Stand-in for the intsig bank-card recognition SDK (not served by any registry). Only the members
 * the app calls: the result that the scan screen hands back.
 */
package com.intsig.ccrengine;

import java.io.Serializable;

public class CCREngine {

    public static class ResultData implements Serializable {
        private final int code;
        private final String cardNumber;

        public ResultData(int code, String cardNumber) {
            this.code = code;
            this.cardNumber = cardNumber;
        }

        /** Positive when a card number was read. */
        public int getCode() {
            return code;
        }

        public String getCardNumber() {
            return cardNumber;
        }
    }
}
