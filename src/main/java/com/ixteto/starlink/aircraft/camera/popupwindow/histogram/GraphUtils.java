package com.ixteto.starlink.aircraft.camera.popupwindow.histogram;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds the histogram window's chart: one white line over the brightness bins, with no labels,
 * legend, grid, pan or zoom, filling the view.
 */
public class GraphUtils {
    private static GraphUtils instance;

    private GraphUtils() {
    }

    public static synchronized GraphUtils getInstance() {
        if (instance == null) {
            instance = new GraphUtils();
        }
        return instance;
    }

    /**
     * A line chart of the bins: x is the bin index, y its count. The y axis runs from 0 to max
     * (the chart scales to the data, whose highest value max is).
     */
    public GraphicalView getLineChartView(Context context, int[] data, String title, int max) {
        XYSeries series = new XYSeries(title);
        series.add(0, 0);
        for (int i = 0; i < data.length; i++) {
            series.add(i, Math.min(data[i], max));
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        XYSeriesRenderer line = new XYSeriesRenderer();
        line.setColor(Color.WHITE);
        line.setLineWidth(2);
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.addSeriesRenderer(line);
        renderer.setChartTitleTextSize(0);
        renderer.setLabelsTextSize(0);
        renderer.setAxisTitleTextSize(0);
        renderer.setXLabels(0);
        renderer.setYLabels(0);
        renderer.setShowLegend(false);
        renderer.setShowGrid(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setPointSize(0);
        renderer.setMargins(new int[]{0, 0, 0, 0});
        return ChartFactory.getLineChartView(context, dataset, renderer);
    }

    /** The highest count among the bins (0 for none). */
    public int getMax(int[] data) {
        int max = 0;
        for (int value : data) {
            max = Math.max(max, value);
        }
        return max;
    }
}
