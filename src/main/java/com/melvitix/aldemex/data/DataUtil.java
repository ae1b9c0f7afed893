/*
 * Builds a new list of year strings in ascending order, from 1949 up to and including 2019, giving
 * 71 entries.
 */
package com.melvitix.aldemex.data;

import java.util.ArrayList;

public class DataUtil {
    public static ArrayList<String> getYearList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 71; i++) {
            // Evaluated left to right, so 1949 + i is added as ints before the string is formed; i
            // = 70 gives "2019".
            list.add(1949 + i + "");
        }
        return list;
    }
}
