/*
 * Pads a numeric string to two characters: "5" becomes "05", while "12" or longer strings stay
 * unchanged.
 */
package com.DradaRen.Utils;

public class DateUtil {

    //补足两位
    public static String addZero(String s) {
        return s.length() < 2 ? "0" + s : s;
    }
}
