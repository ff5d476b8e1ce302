/*
 * Shows the message through IxtetoToastStyle.makeText with a duration argument of 2000.
 */
package com.ixteto.starlink.common.utils;

import com.ixteto.starlink.common.widget.IxtetoToastStyle;

public class ToastUtils {

    private static IxtetoToastStyle mIxtetoToastStyle = new IxtetoToastStyle();

    public static void showToast(String message) {
        IxtetoToastStyle.makeText(message,2000).show();
    }

}
