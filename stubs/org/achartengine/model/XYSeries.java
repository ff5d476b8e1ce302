// Stand-in for the chart library org.achartengine (not served): only the members the app calls;
// a GraphicalView draws each series of its dataset plainly as a polyline on a canvas.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public synchronized void clear() {
        mPoints.clear();
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }

    public double getMinX() {
        return extreme(0, true);
    }

    public double getMaxX() {
        return extreme(0, false);
    }

    public double getMinY() {
        return extreme(1, true);
    }

    public double getMaxY() {
        return extreme(1, false);
    }

    private synchronized double extreme(int axis, boolean min) {
        double v = min ? Double.MAX_VALUE : -Double.MAX_VALUE;
        for (double[] p : mPoints) {
            v = min ? Math.min(v, p[axis]) : Math.max(v, p[axis]);
        }
        return v;
    }
}
