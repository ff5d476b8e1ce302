/*
 * Null-safe emptiness tests. A null reference counts as empty, as does a string of length zero or
 * a list of size zero.
 */
package com.ixteto.starlink.school.lib.domain.util;

import java.util.List;

public class EmptyCheckUtil {

    public static boolean checkEmpty(String str) {
        boolean empty = false;
        if (str == null || str.length() == 0) {
            empty = true;
        }
        return empty;
    }

    public static boolean checkEmpty(List list) {
        boolean empty = false;
        if (list == null || list.size() == 0) {
            empty = true;
        }
        return empty;
    }
}
