/*
 * Builds toasts from a custom layout with 14sp text using the application context. One static
 * Toast is reused, and its view and duration are replaced on every makeText. Callers show the
 * returned Toast themselves; the instance show method acts only after makeText has created it.
 */
package com.ixteto.starlink.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteto.R;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

public class IxtetoToastStyle  {
    private static Toast result;
    private static int mSize = 14;
    public static Toast makeText(CharSequence text,int duration){
        // Created once and kept in a static field, so later calls reconfigure the same Toast
        // object.
        if (result == null) {
            result = new Toast(IxtetoStarlinkApplication.getAppContext());
        }

        LayoutInflater inflater = (LayoutInflater) IxtetoStarlinkApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on each call with no parent, and setView then attaches it to
        // the Toast.
        View v = inflater.inflate(R.layout.ixteto_toast_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_toast);
        tv.setText(text);
        tv.setTextSize(mSize);
        result.setView(v);
        result.setDuration(duration);
        return result;
    }

    public void show(){
        if (result != null){
            result.show();
        }
    }
}
