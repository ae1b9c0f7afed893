/*
 * Formats decimal strings as grouped amounts. The two shorter overloads call the three-argument
 * formatAmount, which defaults to 4 fraction digits with truncation. formatAmountNoFrac formats
 * with no fraction part at all.
 */
package com.evrilia.aldemex.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额转换
 *
 */
public class AmountUtils {

    public static String formatAmount(String amount) {
        return formatAmount(amount, 4, false);
    }
    public static String formatAmount(String amount, int fracLength) {
        return formatAmount(amount, fracLength, false);
    }
    /**
     * @param amount
     * @param fracLength
     * @param isRound
     * @return
     */
    public static String formatAmount(String amount, int fracLength, boolean isRound) {
        // DecimalFormat.getInstance uses the default locale, so the grouping and decimal symbols
        // follow the device. new BigDecimal throws NumberFormatException for a non-numeric amount.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        BigDecimal bd = new BigDecimal(amount);
        // Example: with "1234.5678", 2 and false, ROUND_DOWN gives 1234.56, the pattern becomes
        // "###,##0.00" and the output is "1,234.56". With isRound true the output is "1,234.57".
        StringBuilder builder = new StringBuilder("###,##0.");
        if(fracLength == 0){
                // With 0 digits the trailing dot is removed and setScale is skipped, so
                // DecimalFormat's own HALF_EVEN rounding decides the integer.
                builder.deleteCharAt(builder.length()-1);
        } else {
            if(isRound){
                bd = bd.setScale(fracLength, BigDecimal.ROUND_HALF_UP);
            } else {
                bd = bd.setScale(fracLength, BigDecimal.ROUND_DOWN);
            }
            for(int i = 0; i < fracLength; i++){
                builder.append("0");
            }
        }
        df.applyPattern(builder.toString()); // 保留fracLength位小数完成格式化
        return df.format(bd.doubleValue());
    }

    public static String formatAmountNoFrac(String amount) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        BigDecimal bd = new BigDecimal(amount);
        // Rounding here is DecimalFormat's default HALF_EVEN, so "2.5" gives "2".
        df.applyPattern("###,###"); // 不保留小数完成格式化
        return df.format(bd.doubleValue());
    }
}
