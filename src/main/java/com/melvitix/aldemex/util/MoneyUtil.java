/*
 * Formats money amounts for display: with digit grouping and two decimals, or as Chinese capital
 * numerals. toChinese rounds to fen, writes the yuan digits in groups of four with 万/亿 section
 * marks and 零 for skipped zeros, then adds 角 and 分 or 整.
 */
package com.melvitix.aldemex.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Amounts for display: grouped with two decimals, and in Chinese capital numerals.
 */
public class MoneyUtil {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    /** 1234567.5 → "1,234,567.50" */
    public static String formate(double money) {
        return new DecimalFormat("#,##0.00").format(money);
    }

    /** "100001.5" → "壹拾万零壹元伍角整"; text that is no amount comes back unchanged. */
    public static String toChinese(String money) {
        BigDecimal amount;
        try {
            // Commas and surrounding spaces are removed and the amount is rounded half-up to two
            // decimals. For example, "1,000.005" becomes 1000.01.
            amount = new BigDecimal(money.replace(",", "").trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            return money;
        }
        // Whole amount in fen, so 100.01 becomes 10001, with 100 yuan and 1 fen.
        long fen = amount.movePointRight(2).longValue();
        String yuan = String.valueOf(fen / 100);
        StringBuilder sb = new StringBuilder();
        boolean pendingZero = false;
        int n = yuan.length();
        for (int i = 0; i < n; i++) {
            int d = yuan.charAt(i) - '0';
            int pos = n - 1 - i;
            if (d == 0) {
                // A zero only marks that 零 is due before the next nonzero digit. Leading zeros are
                // ignored because sb is still empty, and runs of zeros give a single 零.
                pendingZero = sb.length() > 0;
            } else {
                if (pendingZero) {
                    sb.append(DIGITS[0]);
                    pendingZero = false;
                }
                sb.append(DIGITS[d]).append(UNITS[pos % 4]);
            }
            // A section mark is added only if the up-to-four digits ending here are not all zero.
            // For "100000000", position 8 gets 亿 but position 4 sees "0000" and gets no 万, giving
            // "壹亿元整".
            if (pos % 4 == 0 && pos > 0 && Long.parseLong(yuan.substring(Math.max(0, i - 3), i + 1)) > 0) {
                sb.append(SECTIONS[pos / 4]);
            }
        }
        // An amount under one yuan starts with 零, so 0.5 becomes "零元伍角整".
        if (sb.length() == 0) {
            sb.append(DIGITS[0]);
        }
        sb.append("元");
        int jiao = (int) (fen % 100 / 10);
        int cent = (int) (fen % 10);
        if (jiao != 0) {
            sb.append(DIGITS[jiao]).append("角");
        } else if (cent != 0) {
            // With no jiao but some fen, 零 stands in for the jiao place: 1.05 becomes "壹元零伍分".
            sb.append(DIGITS[0]);
        }
        // An amount ending in fen gets no 整; only amounts without fen end in 整.
        if (cent != 0) {
            return sb.append(DIGITS[cent]).append("分").toString();
        }
        return sb.append("整").toString();
    }
}
