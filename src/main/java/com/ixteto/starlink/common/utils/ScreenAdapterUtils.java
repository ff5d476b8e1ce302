/*
 * Scales views that were laid out for a fixed design size so they fit the real screen. Each
 * getInstance call looks up a cached instance in a static map keyed by design width, height and,
 * in two overloads, an orientation flag. On a miss it builds one from the application context.
 * Construction measures the full display size, orients it, and derives width, height and minimum
 * scale ratios once; they are not recomputed afterwards. adapterViewWH and adapterViewW then walk
 * a view tree recursively and multiply padding, text size, layout sizes and margins in place,
 * while revertView divides by widthScale.
 */
package com.ixteto.starlink.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ScreenAdapterUtils {
    public static final String TAG = "ScreenAdapterUtils";

    public static final int SCREEN_LANDSCAPE = 0;
    public static final int SCREEN_PORTRAIT = 1;

    /**
     * Cache of instances by key "<width>wh<height>", with the screen flag digit appended for the
     * flagged overloads, so design 1920x1080 gives "1920wh1080" and with SCREEN_PORTRAIT
     * "1920wh10801".
     */
    private static Map<String, ScreenAdapterUtils> map = new HashMap<String, ScreenAdapterUtils>();

    private Context context;
    /**
     * Inflater bound to the application context, used by the layout-ID overloads to inflate
     * without a parent.
     */
    private LayoutInflater layoutInflater;

    /**
     * 屏幕宽、高
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 原始视图的宽、高
     */
    private int designWidth;
    private int designHeight;

    /**
     * 比率 屏幕尺寸/原始视图尺寸
     */
    private float widthScale;
    private float heightScale;

    /**
     * Smaller of widthScale and heightScale; adapterViewWH uses it for ImageViews and square views
     * so both sides grow by the same factor and still fit the tighter axis.
     */
    private float minScale;

    /**
     * 文字大小比率
     */
    private float textSizeScale;

    /**
     * 构造方法
     *
     * @param designWidth  原始视图的宽
     * @param designHeight 原始视图的高
     */
    private ScreenAdapterUtils(Context context, int designWidth, int designHeight) {
        this.context = context.getApplicationContext();
        layoutInflater = LayoutInflater.from(this.context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Metrics values are the starting point and the fallback; they may leave out space taken
        // by system bars, so the reflective calls below try to read the full display size.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // On API 14 to 16 the raw size comes from Display.getRawHeight and getRawWidth by
        // reflection, and a failure keeps the metrics values. On API 17 and later getRealSize
        // fills a Point, and a failure restores the metrics values. Below 14 only the metrics are
        // used.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                Class cls = Display.class;
                Method mGetRawH = cls.getMethod("getRawHeight");
                screenHeight = (Integer) mGetRawH.invoke(display);
                Method mGetRawW = cls.getMethod("getRawWidth");
                screenWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Class cls = Display.class;
                Point point = new Point();
                Method mGetRealSize = cls.getMethod("getRealSize", Point.class);
                mGetRealSize.invoke(display, point);
                screenHeight = point.y;
                screenWidth = point.x;
            } catch (Exception e) {
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            }
        }

        this.designWidth = designWidth;
        this.designHeight = designHeight;

        // Forces landscape: the longer side always ends up in screenWidth, so a 1080x1920 portrait
        // reading becomes 1920 wide and 1080 high whatever the current rotation.
        if(screenHeight > screenWidth) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }

        // Example: design 1280x720 on a 2340x1080 screen gives widthScale 2340/1280 = 1.828125 and
        // heightScale 1080/720 = 1.5, so minScale is 1.5. Float division means a design size of 0
        // yields an infinite scale rather than an exception.
        widthScale = screenWidth*1.0f/designWidth;
        heightScale = screenHeight*1.0f/designHeight;
        minScale = (widthScale>heightScale)?heightScale:widthScale;

        IxtetoLog.i(TAG, "ScreenWidth = " + screenWidth);
        IxtetoLog.i(TAG, "ScreenHeight = " + screenHeight);

        IxtetoLog.i(TAG, "ScreenAdapterUtils widthScale = " + widthScale);
        IxtetoLog.i(TAG, "ScreenAdapterUtils heightScale = " + heightScale);
    }

    /**
     * 构造方法
     *
     * @param designWidth  原始视图的宽
     * @param designHeight 原始视图的高
     */
    private ScreenAdapterUtils(Context context, int designWidth, int designHeight, int screenFlag) {
        this.context = context.getApplicationContext();
        layoutInflater = LayoutInflater.from(this.context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                Class cls = Display.class;
                Method mGetRawH = cls.getMethod("getRawHeight");
                screenHeight = (Integer) mGetRawH.invoke(display);
                Method mGetRawW = cls.getMethod("getRawWidth");
                screenWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Class cls = Display.class;
                Point point = new Point();
                Method mGetRealSize = cls.getMethod("getRealSize", Point.class);
                mGetRealSize.invoke(display, point);
                screenHeight = point.y;
                screenWidth = point.x;
            } catch (Exception e) {
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            }
        }

        this.designWidth = designWidth;
        this.designHeight = designHeight;

        // Unlike the three-argument constructor, orientation follows screenFlag: SCREEN_PORTRAIT
        // puts the shorter side in screenWidth, SCREEN_LANDSCAPE the longer one, and any other
        // value keeps the measured order.
        if (screenFlag == SCREEN_PORTRAIT) {
            if(screenWidth > screenHeight) {
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
        }

        if (screenFlag == SCREEN_LANDSCAPE) {
            if(screenHeight > screenWidth) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
        }


        widthScale = 1.0f*screenWidth/designWidth;
        heightScale = 1.0f*screenHeight/designHeight;
        minScale = (widthScale>heightScale)?heightScale:widthScale;

        IxtetoLog.i(TAG, "ScreenWidth = " + screenWidth);
        IxtetoLog.i(TAG, "ScreenHeight = " + screenHeight);

        IxtetoLog.i(TAG, "ScreenAdapterUtils widthScale = " + widthScale);
        IxtetoLog.i(TAG, "ScreenAdapterUtils heightScale = " + heightScale);

    }

    public int getScreenWidth() {
        return screenWidth;
    }
    public int getScreenHeight() {
        return screenHeight;
    }
    public float getWidthScale() {
        return widthScale;
    }
    public float getHeightScale() {
        return heightScale;
    }
    public float getMinScale(){
        return minScale;
    }

    /**
     * Builds an instance on the first request for a design size and returns the cached one
     * afterwards, so its screen size and scales stay as measured at that first call even if the
     * display later rotates.
     */
    public static ScreenAdapterUtils getInstance(int width, int height) {
        if (map.get(width +"wh"+height) == null) {
            ScreenAdapterUtils screenAdapterUtils = new ScreenAdapterUtils(IxtetoStarlinkApplication.getAppContext(), width, height);
            map.put(width+ "wh" + height, screenAdapterUtils);
        }
        return map.get(width + "wh" + height);
    }

    /**
     * Uses its own keys with the flag appended, so the same design size can have both an unflagged
     * and a flagged instance with different orientation.
     */
    public static ScreenAdapterUtils getInstance(int width, int height, int screenFlag) {
        if (map.get(width + "wh" + height + screenFlag) == null) {
            ScreenAdapterUtils screenAdapterUtils = new ScreenAdapterUtils(IxtetoStarlinkApplication.getAppContext(), width, height, screenFlag);
            map.put(width + "wh" + height + screenFlag, screenAdapterUtils);
        }
        return map.get(width + "wh" + height + screenFlag);
    }

    public static ScreenAdapterUtils getInstance(Context context, int width, int height) {
        if (map.get(width + "wh" + height) == null) {
            ScreenAdapterUtils screenAdapterUtils = new ScreenAdapterUtils(IxtetoStarlinkApplication.getAppContext(), width, height);
            map.put(width + "wh" + height, screenAdapterUtils);
        }
        return map.get(width + "wh" + height);
    }

    public static ScreenAdapterUtils getInstance(Context context, int width, int height, int screenFlag) {
        if (map.get(width + "wh" + height + screenFlag) == null) {
            ScreenAdapterUtils screenAdapterUtils = new ScreenAdapterUtils(IxtetoStarlinkApplication.getAppContext(), width, height, screenFlag);
            map.put(width + "wh" + height + screenFlag, screenAdapterUtils);
        }
        return map.get(width + "wh" + height + screenFlag);
    }

    /**
     * Mutates the view and every descendant in place and returns the same view, so running it
     * twice on one tree scales twice. Horizontal padding and margins use widthScale, vertical ones
     * heightScale, and pixel text size uses widthScale. All int casts truncate toward zero.
     */
    public View adapterViewWH(View view) {
        view.setPadding((int) (view.getPaddingLeft() * widthScale), (int) (view.getPaddingTop() * heightScale), (int) (view.getPaddingRight() * widthScale), (int) (view.getPaddingBottom() * heightScale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * widthScale);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {

            // ImageViews keep their aspect ratio by using minScale on both sides. Only positive
            // sizes change, so MATCH_PARENT, WRAP_CONTENT and 0 pass through, and unlike the
            // branch below there is no floor of 1.
            if(view instanceof ImageView){
                lp.width = lp.width > 0 ? (int) (lp.width * minScale) : lp.width;
                lp.height = lp.height > 0 ? (int) (lp.height * minScale) : lp.height;
            }else {
                // Square views with fixed sizes also use minScale to stay square: 100x100 with
                // scales 1.828125 and 1.5 becomes 150x150 instead of 182x150.
                if (lp.height > 0 && lp.width > 0 && lp.height == lp.width) {
                    lp.width = (int) (lp.width * minScale);
                    lp.height = (int) (lp.height * minScale);
                } else {
                    // Other sizes scale per axis and are floored at 1 so a small positive size
                    // does not truncate to 0; for example, 1 px times 0.5 gives 0 and is set to 1.
                    // Margins get no such floor.
                    if (lp.width > 0) {
                        int w = ((int) (lp.width * widthScale));
                        if (w < 1) {
                            w = 1;
                        }
                        lp.width = w;
                    }
                    if (lp.height > 0) {
                        int h = ((int) (lp.height * heightScale));
                        if (h < 1) {
                            h = 1;
                        }
                        lp.height = h;
                    }
                }
            }

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin * widthScale);
                marginLayoutParams.rightMargin = (int) (marginLayoutParams.rightMargin * widthScale);
                marginLayoutParams.topMargin = (int) (marginLayoutParams.topMargin * heightScale);
                marginLayoutParams.bottomMargin = (int) (marginLayoutParams.bottomMargin * heightScale);
            }
        }

        // Children are handled after their parent, depth first.
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                adapterViewWH(vp.getChildAt(i));
            }
        }
        return view;
    }

    public View adapterViewWH(int layoutID) {
        // With a null root the inflater creates no layout params for the top view. Only its
        // padding, its text size and its descendants get scaled; the root's width, height and
        // margins are left for whoever attaches it.
        View view = layoutInflater.inflate(layoutID, null);
        return adapterViewWH(view);
    }
    /**
     * Same walk as adapterViewWH, but every dimension, vertical ones included, uses widthScale.
     * Proportions therefore follow screen width alone and square shapes stay square; there is no
     * ImageView or minScale case.
     */
    public View adapterViewW(View view) {
        view.setPadding((int) (view.getPaddingLeft() * widthScale), (int) (view.getPaddingTop()
                * widthScale), (int) (view.getPaddingRight() * widthScale),
                (int) (view.getPaddingBottom() * widthScale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * widthScale);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                int w = ((int) (lp.width * widthScale));
                if (w < 1) {
                    w = 1;
                }
                lp.width = w;
            }
            if (lp.height > 0) {
                int h = ((int) (lp.height * widthScale));
                if (h < 1) {
                    h = 1;
                }
                lp.height = h;
            }

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin * widthScale);
                marginLayoutParams.rightMargin = (int) (marginLayoutParams.rightMargin * widthScale);
                marginLayoutParams.topMargin = (int) (marginLayoutParams.topMargin * widthScale);
                marginLayoutParams.bottomMargin = (int) (marginLayoutParams.bottomMargin * widthScale);
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                adapterViewW(vp.getChildAt(i));
            }
        }
        return view;
    }

    public View adapterViewW(int layoutID) {
        View view = layoutInflater.inflate(layoutID, null);
        return adapterViewW(view);
    }

    /**
     * Scales one value by widthScale and replaces a result of 0 with 1, so with a scale of 0.5 the
     * inputs 0, 1 and -1 all return 1.
     */
    public int getScaledSize(int originalSize) {
        int result = (int) (originalSize * widthScale);
        if (result == 0) {
            result = 1;
        }
        return result;
    }

    /**
     * Divides padding, text size, positive sizes and margins by widthScale on every axis, matching
     * the factors of adapterViewW rather than the heightScale or minScale ones of adapterViewWH.
     * Truncation happens at both steps, so 33 scaled by 1.5 becomes 49 and reverts to 32.
     */
    public View revertView(View view) {
        view.setPadding((int) (view.getPaddingLeft() / widthScale), (int) (view.getPaddingTop() / widthScale), (int) (view.getPaddingRight() / widthScale), (int) (view.getPaddingBottom() / widthScale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() / widthScale);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = ((int) (lp.width / widthScale));
            }
            if (lp.height > 0) {
                lp.height = ((int) (lp.height / widthScale));
            }

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin / widthScale);
                marginLayoutParams.rightMargin = (int) (marginLayoutParams.rightMargin / widthScale);
                marginLayoutParams.topMargin = (int) (marginLayoutParams.topMargin / widthScale);
                marginLayoutParams.bottomMargin = (int) (marginLayoutParams.bottomMargin / widthScale);
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                revertView(vp.getChildAt(i));
            }
        }
        return view;
    }
}
