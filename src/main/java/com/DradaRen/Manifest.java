/*
 * Holds the app's custom permission name as a string constant.
 */
package com.DradaRen;

public final class Manifest { 
    public static final class permission {
        public static final String DradaRen = "getui.permission.GetuiService.com.DradaRen";
    }
}
