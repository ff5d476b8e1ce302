/*
 * TextView that picks a typeface from its face-name attribute in the two-argument constructor,
 * loading one of three bundled font files from assets. The regular and black faces are kept in
 * fields after the first load. When the name is not recognised or the attribute is absent, null is
 * passed to setTypeface. The other constructors do not read the attribute.
 */
package com.ixteto.starlink.common.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixteto.R;

public class IxtetoTextView extends TextView {
    private Typeface Ixteto;
    private Typeface face;
    private Typeface regular_Typeface;
    private Typeface bold_Typeface;

    public IxtetoTextView(Context context) {
        super(context);
    }

    public IxtetoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String textFaceName;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IxtetoTextView);
        int indexCount = a.getIndexCount();
        // Only attributes actually set in XML are iterated, so without the face attribute face
        // stays null.
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0: { // face name attribute
                    textFaceName = a.getString(attr);
                    face = getTypeface(context, textFaceName);
                    break;
                }
                default:
                    break;
            }
        }
        setTypeface(face);
        a.recycle();
    }

    private Typeface getTypeface(Context context, String textFaceName) {
        Typeface face = null;
        // Names must match exactly, including case; any other name returns null.
        switch (textFaceName){
            case "Lato-Regular":initRegularTypeface(context);face = regular_Typeface;break;
            case "Lato-Bold":initBoldTypeface(context);face = bold_Typeface;break;
            case "Lato-Black":initTypeface(context);face = Ixteto;break;
            default:break;
        }
        return face;
    }

    private void initTypeface(final Context context) {
        // The cache lives in instance fields, so each new view calls createFromAsset again for its
        // own copy.
        if (Ixteto == null) {
            AssetManager mgr = context.getAssets();
            String lang = getResources().getConfiguration().locale
                    .getLanguage();
            if (lang.equalsIgnoreCase("en")) {
                Ixteto = Typeface.createFromAsset(mgr,
                        "fonts/Lato-Black.ttf");
            } else {
                Ixteto = Typeface.createFromAsset(mgr,
                        "fonts/Lato-Black.ttf");
            }

        }
    }

    private void initRegularTypeface(final Context context) {
        if (null == regular_Typeface)
           regular_Typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
    }

    private void initBoldTypeface(final Context context) {
        bold_Typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
    }
    public IxtetoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
