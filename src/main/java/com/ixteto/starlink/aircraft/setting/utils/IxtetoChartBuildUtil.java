/*
 * Builds and drives a sensitivity-curve editor inside an included layout: a line chart of an odd
 * power curve over [-1, 1], an axis cross behind it, a ratio text field and a ratio point view.
 * The shared field ratio starts at 0.5. It changes through text edits, applied on keyboard hide or
 * Enter, or through vertical drags on the chart. Each path keeps it within [minRatio, maxRatio],
 * redraws with update, moves the point view with updataA and reports to the IChartListener. The
 * constructor runs initView first, because chart setup writes to views that initView looks up.
 */
package com.ixteto.starlink.aircraft.setting.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.util.SensitiveUtil;
import com.ixteto.starlink.KeyboardHideListenerEditText;
import com.ixteto.starlink.aircraft.setting.interfaces.IChartListener;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoRatioPointView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class IxtetoChartBuildUtil {
  private XYMultipleSeriesDataset mDataset;
  private GraphicalView chart_p;
  /**
   * Replaced by a fresh renderer in initChartView, and the curve chart is built from that
   * replacement.
   */
  private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
  private XYSeries series;
  private Context mContext;
  /**
   * Current curve ratio; the chart redraws from it and each listener callback reports it.
   */
  private double ratio = 0.5;
  private IChartListener mIChartListener;
  /**
   * Id of the included view, passed back in every listener call so that one listener can tell
   * several charts apart.
   */
  private int id;
  public static final double maxRatio = 0.7;
  public static final double minRatio = 0.2;
  private RelativeLayout chartView;
  private TextView tv_title, tv_bottom;
  private KeyboardHideListenerEditText tv_ratio;
  private IxtetoRatioPointView mIxtetoRatioPointView;

  public IxtetoChartBuildUtil(View includeView, Context context) {
    mContext = context;
    initView(includeView);
    initChartView();
  }

  private void initView(View includeView) {
    id = includeView.getId();
    chartView = (RelativeLayout) includeView.findViewById(R.id.curve_container);
    tv_title = (TextView) includeView.findViewById(R.id.tv_title);
    tv_bottom = (TextView) includeView.findViewById(R.id.tv_bottom);
    tv_ratio = (KeyboardHideListenerEditText) includeView.findViewById(R.id.tv_ratio);
    mIxtetoRatioPointView = (IxtetoRatioPointView) includeView.findViewById(R.id.view_ratio_point);
    tv_ratio.setOnKeyboardHideListener(new KeyboardHideListenerEditText.OnKeyboardHideListener() {
      @Override
      public void onHideKeyBoard(View v) {
        try {
          if (v instanceof EditText) {

            String s = ((EditText) v).getText().toString();
            // Text containing "00." or starting with ".5" is rejected and reset to the current
            // ratio before any parsing.
            if (s.contains("00.")) {
              ((EditText) v).setText(decimalFormatTo(ratio, "0.00"));
              return;
            }
            if (s.startsWith(".5")) {
              ((EditText) v).setText(decimalFormatTo(ratio, "0.00"));
              return;
            }

            // An empty or non-numeric field throws here. The catch below puts the current ratio
            // back in the field; nothing is redrawn or reported.
            double value = Double.parseDouble(s);
            // Rounds to two decimals before the range check, so 0.456 becomes 0.46 and is
            // accepted, while 0.75 or 0.1 reset the field. The ratio field is written only after
            // the redraw and the listener call.
            value = Double.parseDouble(decimalFormatTo(value, "0.00"));
            if (value >= minRatio && value <= maxRatio) {
              updataA(value);
              update(value);
              if (mIChartListener != null) {
                mIChartListener.ChartFCRatioOnTouchUp(id, value);
              }
              ratio = value;
            } else {
              ((EditText) v).setText(decimalFormatTo(ratio, "0.00"));
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          tv_ratio.setText(decimalFormatTo(ratio, "0.00"));
        }
      }
    });
    tv_ratio.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Red marks input outside the allowed ratio range
        try {
          if (s.toString().contains("00.")) {
            tv_ratio.setTextColor(Color.RED);
          } else if (s.toString().startsWith(".5")) {
            tv_ratio.setTextColor(Color.RED);
          } else {
            // An empty or non-numeric text throws here, and the catch leaves the previous colour
            // in place.
            double value = Double.parseDouble(s.toString());
            value = Double.parseDouble(decimalFormatTo(value, "0.00"));
            if (value >= minRatio && value <= maxRatio) {
              tv_ratio.setTextColor(Color.BLACK);
              // Moves the cursor to the end after each in-range change, including the setText
              // calls made elsewhere in this class.
              tv_ratio.setSelection(s.length());
            } else {
              tv_ratio.setTextColor(Color.RED);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    tv_ratio.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
          // Acts on Enter only on key down, so one press applies once. The same rules as keyboard
          // hide apply, but a parse failure leaves the typed text as it is.
          if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v instanceof EditText) {

              String s = ((EditText) v).getText().toString();
              if (s.contains("00.")) {
                ((EditText) v).setText(decimalFormatTo(ratio, "0.00"));
                return false;
              }
              if (s.startsWith(".5")) {
                ((EditText) v).setText(decimalFormatTo(ratio, "0.00"));
                return false;
              }
              double value = Double.parseDouble(s);
              value = Double.parseDouble(decimalFormatTo(value, "0.00"));
              if (value >= minRatio && value <= maxRatio) {
                updataA(value);
                update(value);
                if (mIChartListener != null) {
                  mIChartListener.ChartFCRatioOnTouchUp(id, value);
                }
                ratio = value;
              } else {
                ((EditText) v).setText(decimalFormatTo(ratio, "0.00"));
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Always false, so the key event continues on to the field's default handling.
        return false;
      }
    });

  }

  public void setIChartListener(IChartListener listener) {
    mIChartListener = listener;
  }

  private void initChartView() {
    renderer = new XYMultipleSeriesRenderer();
    // The two renderers get the same settings and differ only in colour: black for the axis cross,
    // green_light for the curve.
    XYMultipleSeriesRenderer renderer_xy = new XYMultipleSeriesRenderer();
    series = new XYSeries("");
    mDataset = new XYMultipleSeriesDataset();
    mDataset.addSeries(series);
    int color_p = mContext.getResources().getColor(R.color.green_light);
    int color_xy = mContext.getResources().getColor(R.color.black);
    PointStyle style_p = PointStyle.CIRCLE;
    buildRenderer(renderer_xy, color_xy, style_p, false);
    buildRenderer(renderer, color_p, style_p, false);
    setChartSettings(renderer, -1.0, 1, -1, 1, color_p, color_p);
    setChartSettings(renderer_xy, -1.0, 1, -1, 1, color_xy, color_xy);
    // The curve chart reads mDataset, so update changes what it draws by swapping the series
    // inside that dataset.
    chart_p = ChartFactory.getLineChartView(mContext, mDataset, renderer);
    // Axis cross drawn beneath the curve
    XYMultipleSeriesDataset mDataset_p = new XYMultipleSeriesDataset();
    XYSeries series_xy = new XYSeries("");
    series_xy.add(0, 0);
    series_xy.add(0, 1);
    series_xy.add(0, -1);
    series_xy.add(0, 0);
    series_xy.add(1, 0);
    series_xy.add(-1, 0);
    mDataset_p.addSeries(series_xy);
    GraphicalView xyChart = ChartFactory.getLineChartView(mContext, mDataset_p, renderer_xy);
    chart_p.setBackgroundResource(R.mipmap.bg_remote_curve);

    // The axis chart is added first, so the curve view is drawn over it.
    chartView.removeAllViews();
    chartView.addView(xyChart);
    chartView.addView(chart_p);
    // Puts the initial 0.5 into the text field, point view and curve before touch handling is
    // switched on.
    updateRatio(ratio);
    updataA(ratio);
    update(ratio);
    setTouchListener();
  }

  private void buildRenderer(XYMultipleSeriesRenderer renderer, int color, PointStyle style,
      boolean fill) {
    XYSeriesRenderer r = new XYSeriesRenderer();
    r.setColor(color);
    r.setPointStyle(style);
    r.setFillPoints(fill);
    r.setLineWidth(3);
    renderer.addSeriesRenderer(r);
  }

  protected void setChartSettings(XYMultipleSeriesRenderer renderer, double xMin, double xMax,
      double yMin, double yMax, int axesColor, int labelsColor) {
    // Hides titles, labels, legend and grid lines, disables pan and zoom and removes margins, so
    // only the lines themselves show.
    renderer.setChartTitleTextSize(0);
    renderer.setLabelsTextSize(0);
    renderer.setPanEnabled(false, false);
    renderer.setZoomEnabled(false, false);
    renderer.setYAxisAlign(Paint.Align.CENTER, 0);
    renderer.setLabelsColor(labelsColor);
    renderer.setShowGrid(true);
    renderer.setGridColor(Color.TRANSPARENT);
    renderer.setXLabels(0);
    renderer.setYLabels(0);
    renderer.clearXTextLabels();
    renderer.clearYTextLabels();
    renderer.setLabelsTextSize(0);
    renderer.setYLabelsVerticalPadding(0);
    renderer.setYLabelsAlign(Paint.Align.RIGHT);
    renderer.setAxisTitleTextSize(0);
    renderer.setPointSize(1);
    renderer.setShowLegend(false);
    int[] margins = { 0, 0, 0, 0 };
    renderer.setMargins(margins);
  }

  public void updataA(double ratio) {
    if (mIxtetoRatioPointView != null) {
      mIxtetoRatioPointView.updateA(ratio);
    }
  }

  /**
   * Sets the text and the rounded ratio without redrawing anything; initChartView follows it with
   * updataA and update.
   */
  public void updateRatio(double a) {
    tv_ratio.setText(decimalFormatTo(a, "0.00"));
    ratio = Double.parseDouble(decimalFormatTo(a, "0.00"));

  }


  /**
   * Redraws the sensitivity curve over x in [-1, 1] for the given ratio.
   */
  public void update(double a) {

    // Gives 81 samples from x = -1 to 1 in steps of 0.025; the 150-slot arrays hold them with room
    // to spare.
    double count = 80;

    double[] x = new double[150];
    double[] y_p = new double[150];
    // The series is taken out of the dataset while it is cleared and refilled, then added back
    // before the repaint.
    mDataset.removeSeries(series);
    series.clear();
    // Exponent of the curve, derived from the ratio by the SDK.
    double s = SensitiveUtil.coefficient2Sensitive(a);
    int i;
    for (i = 0; i < count + 1; i++) {
      x[i] = ((double) i / count) * 2 - 1;
      // y = sign(x) * |x|^s keeps the curve odd, with both ends at -1 and 1. Example: i = 20 gives
      // x = -0.5 and y = -(0.5^s).
      if (x[i] < 0) {
        y_p[i] = -Math.pow(-x[i], s);
      } else {
        y_p[i] = Math.pow(x[i], s);
      }
    }

    for (i = 0; i < count + 1; i++) {
      series.add(x[i], y_p[i]);
    }
    mDataset.addSeries(series);
    chart_p.repaint();
  }

  private static double formatDouble(double number, int figuresNum) {
    // Rounds half up at figuresNum decimals, using a BigDecimal built from the exact binary value
    // of the double.
    return new BigDecimal(number).setScale(figuresNum, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  private void setTouchListener() {
    final GestureDetector mGestureDetector =
        new GestureDetector(mContext, new mGestureDetectorListener());

    chartView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          // Lifting the finger reports the ratio as it stands after any drag.
          case MotionEvent.ACTION_UP:
            if (mIChartListener != null) {
              mIChartListener.ChartFCRatioOnTouchUp(id, ratio);
            }
            break;
          default:
            break;
        }
        mGestureDetector.onTouchEvent(event);

        // Returning true claims the touch stream, so move events keep reaching the gesture
        // detector even though onDown returns false.
        return true;
      }
    });

  }

  private class mGestureDetectorListener implements GestureDetector.OnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Vertical drags change the ratio in opposite directions on the right and left halves
      float chartViewWidth = chartView.getWidth();
      // The side is chosen from where the gesture began, so crossing the middle during a drag does
      // not reverse the direction.
      float thouchX = e1.getX();
      if (thouchX > chartViewWidth / 2) {
        // distanceY is the vertical distance scrolled since the previous callback, positive when
        // the finger moves up, and 300 pixels change the ratio by 1. Example: a 30-pixel upward
        // move takes 0.5 to 0.6 on the right half and to 0.4 on the left.
        ratio = ratio + distanceY / 300;
      } else {
        ratio = ratio - distanceY / 300;
      }
      // Clamped to [0.2, 0.7]. The stored ratio keeps full precision, while the text field shows
      // two decimals.
      if (ratio < minRatio) ratio = minRatio;
      if (ratio > maxRatio) ratio = maxRatio;

      mIxtetoRatioPointView.updateA(ratio);
      update(ratio);
      if (mIChartListener != null) {
        mIChartListener.ChartFCRatioOnTouchUp(id, ratio);
      }

      // Setting the text also runs the TextWatcher, which recolours the field. On each scroll step
      // the listener gets both the touch-up and the real-time callback.
      tv_ratio.setText(decimalFormatTo(ratio, "0.00"));
      if (mIChartListener != null) {
        mIChartListener.ChartFCRatioRealTime(id, ratio);
      }
      return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }
  }

  private String decimalFormatTo(double ratio, String format) {
    // The pattern "0.00" always prints two decimals and at least one integer digit, so 0.5 becomes
    // "0.50".
    DecimalFormat df = new DecimalFormat(format);
    return df.format(ratio);
  }

  public void setTitleText(String string) {
    tv_title.setText(string);
  }

  public void setBottomText(String string) {
    tv_bottom.setText(string);
  }

  public void setRCParams(int x, int y) {
    // Passes both values straight to the point view's updateX.
    mIxtetoRatioPointView.updateX(x, y);
  }

}
