/*
 * Shows the header of a flight-record replay: a back button and text views for altitude, distance,
 * horizontal and vertical speed, satellites and battery. updateView stores each sample and renders
 * it, and initData clears the stored sample and the shown values. Samples that arrive before the
 * view exists are kept and drawn in onCreateView. The sample's runtime type decides which views
 * change: only the two full types write battery, the outside full type alone writes distance and
 * satellites, and the two base types change only altitude and speeds.
 */
package com.ixteto.starlink.flightrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideFullModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;

import java.util.Locale;

/**
 * 飞行记录回放 头部: back button and the values of the replayed sample (altitude, distance from home,
 * horizontal and vertical speed, satellites and battery of the last full sample).
 */
public class FlightRecordHeaderFragment extends Fragment {
    /**
     * Read at click time, so the listener may be set before or after the view is created; while it
     * is null a tap does nothing.
     */
    private View.OnClickListener onBackClickListener;
    private TextView tvAltitude;
    private TextView tvDistance;
    private TextView tvHSpeed;
    private TextView tvVSpeed;
    private TextView tvSatellite;
    private TextView tvBattery;
    /**
     * Kept so a view that is created or recreated after an update shows the latest sample, not
     * placeholders.
     */
    private FlightRecordData lastData;

    public void setOnBackClickerListener(View.OnClickListener listener) {
        this.onBackClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_record_fragment_header_bar, container, false);
        view.findViewById(R.id.iv_flight_record_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackClickListener != null) {
                    onBackClickListener.onClick(v);
                }
            }
        });
        tvAltitude = (TextView) view.findViewById(R.id.tv_flight_record_header_altitude);
        tvDistance = (TextView) view.findViewById(R.id.tv_flight_record_header_distance);
        tvHSpeed = (TextView) view.findViewById(R.id.tv_flight_record_header_h_speed);
        tvVSpeed = (TextView) view.findViewById(R.id.tv_flight_record_header_v_speed);
        tvSatellite = (TextView) view.findViewById(R.id.tv_flight_record_header_satellite);
        tvBattery = (TextView) view.findViewById(R.id.tv_flight_record_header_battery);
        // Draws the stored sample, or the "--" placeholders when none is stored, now that the text
        // views exist.
        show(lastData);
        return view;
    }

    /** Clears the values (a new record is shown). */
    public void initData() {
        lastData = null;
        // Passing null reaches the else branch, which resets all six views to "--".
        show(null);
    }

    public void updateView(FlightRecordData data) {
        lastData = data;
        show(data);
    }

    private void show(FlightRecordData data) {
        // Before onCreateView the views are null; lastData still holds the sample, so nothing is
        // lost.
        if (tvAltitude == null) {
            return;
        }
        float altitude;
        float xSpeed;
        float ySpeed;
        float zSpeed;
        // The types are tested in this order and the first match wins. Any other FlightRecordData
        // subtype, or null, falls through to the placeholders.
        if (data instanceof FlightRecordOutSideFullModel) {
            FlightRecordOutSideFullModel full = (FlightRecordOutSideFullModel) data;
            altitude = full.getAltitude();
            xSpeed = full.getxSpeed();
            ySpeed = full.getySpeed();
            zSpeed = full.getzSpeed();
            tvDistance.setText(format("D %.1f m", full.getDistance()));
            tvSatellite.setText(format("GPS %d", full.getSatelliteCount()));
            tvBattery.setText(format("%d%%", full.getRemainPowerPercent()));
        } else if (data instanceof FlightRecordInSideFullModel) {
            FlightRecordInSideFullModel full = (FlightRecordInSideFullModel) data;
            altitude = full.getAltitude();
            xSpeed = full.getxSpeed();
            ySpeed = full.getySpeed();
            zSpeed = full.getzSpeed();
            // This type carries no satellite count, so the satellite view shows "--"; the distance
            // view is left as it was.
            tvSatellite.setText("GPS --");
            tvBattery.setText(format("%d%%", full.getRemainPowerPercent()));
        } else if (data instanceof FlightRecordOutSideBaseModel) {
            // Base samples change only altitude and speeds. Distance, satellites and battery keep
            // whatever text they last had, which after initData is "--".
            FlightRecordOutSideBaseModel base = (FlightRecordOutSideBaseModel) data;
            altitude = base.getAltitude();
            xSpeed = base.getxSpeed();
            ySpeed = base.getySpeed();
            zSpeed = base.getzSpeed();
        } else if (data instanceof FlightRecordInSideBaseModel) {
            FlightRecordInSideBaseModel base = (FlightRecordInSideBaseModel) data;
            altitude = base.getAltitude();
            xSpeed = base.getxSpeed();
            ySpeed = base.getySpeed();
            zSpeed = base.getzSpeed();
        } else {
            // The early return skips the speed lines below, which would otherwise read
            // uninitialised values.
            tvAltitude.setText("H --");
            tvDistance.setText("D --");
            tvHSpeed.setText("H.S --");
            tvVSpeed.setText("V.S --");
            tvSatellite.setText("GPS --");
            tvBattery.setText("--");
            return;
        }
        tvAltitude.setText(format("H %.1f m", altitude));
        // Horizontal speed is the length of the x and y vector: x = 3 and y = 4 give "H.S 5.0
        // m/s".
        tvHSpeed.setText(format("H.S %.1f m/s", (float) Math.hypot(xSpeed, ySpeed)));
        // The record keeps the SDK's z speed (down positive): shown as climb speed. 0 - z, not -z,
        // so that a z speed of 0 reads 0.0, not -0.0.
        tvVSpeed.setText(format("V.S %.1f m/s", 0f - zSpeed));
    }

    private static String format(String pattern, Object value) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale: 12.5 is always
        // "12.5", never "12,5".
        return String.format(Locale.US, pattern, value);
    }
}
