// Stand-in for the chart library org.achartengine (not served): only the members the app calls;
// a GraphicalView draws each series of its dataset plainly as a polyline on a canvas.
// Text (titles, labels, legend) is not drawn by the stand-in; its settings are kept only.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();
    private int[] mMargins = {20, 30, 10, 20};
    private boolean mShowGrid;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private int mLabelsColor = Color.LTGRAY;
    private int mBackgroundColor = Color.BLACK;
    private boolean mApplyBackgroundColor;
    private float mPointSize = 3;
    private boolean mShowLegend = true;
    private final double[] mRange = {Double.NaN, Double.NaN, Double.NaN, Double.NaN};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsVerticalPadding(float padding) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    public void clearXTextLabels() {
    }

    public void clearYTextLabels() {
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setShowGrid(boolean showGrid) {
        mShowGrid = showGrid;
    }

    public boolean isShowGrid() {
        return mShowGrid;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    /** Margins top, left, bottom, right in pixels. */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setXAxisMin(double v) {
        mRange[0] = v;
    }

    public void setXAxisMax(double v) {
        mRange[1] = v;
    }

    public void setYAxisMin(double v) {
        mRange[2] = v;
    }

    public void setYAxisMax(double v) {
        mRange[3] = v;
    }

    public double getXAxisMin() {
        return mRange[0];
    }

    public double getXAxisMax() {
        return mRange[1];
    }

    public double getYAxisMin() {
        return mRange[2];
    }

    public double getYAxisMax() {
        return mRange[3];
    }

    public boolean isMinXSet() {
        return !Double.isNaN(mRange[0]);
    }

    public boolean isMaxXSet() {
        return !Double.isNaN(mRange[1]);
    }

    public boolean isMinYSet() {
        return !Double.isNaN(mRange[2]);
    }

    public boolean isMaxYSet() {
        return !Double.isNaN(mRange[3]);
    }
}
