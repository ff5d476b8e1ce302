package com.ixteto.sdk.utils;

public class IxtetoStringUtils {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
