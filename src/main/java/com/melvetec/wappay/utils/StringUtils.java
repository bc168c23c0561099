package com.melvetec.wappay.utils;

public class StringUtils {

    /**
     * The text, or "" for null.
     */
    public static String toString(String text) {
        // Only null changes; empty and blank text come back as given.
        return text == null ? "" : text;
    }
}
