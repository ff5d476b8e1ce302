/*
 * Lets the user pick an orbit lap count on a seek bar and returns it as text. Progress p shows p +
 * 1 laps, except that progress 10 shows "∞". showDialog maps the current count onto the bar, and
 * OK closes the dialog and hands the shown text to the callback.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoOrbitRoundDialog {

    private NotificationDialog dialog;
    private View rl_orbit_round_content;
    private TextView tv_lap_unit;
    private TextView gs_num_set_value_et;
    private SeekBar seekbar_gs_laps;
    private View tv_cancel;

    private View tv_ok;

   private DialogConfirmCallBack confirmCallBack;


    public IxtetoOrbitRoundDialog(Context ctx) {
        dialog = new NotificationDialog(ctx, R.layout.dialog_gs_round_layout);
        initView();
        setListener();
    }

    private void setListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissDialog();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissDialog();
                // The callback gets the label text, so it receives either a number string or "∞".
                if(confirmCallBack!=null)
                { confirmCallBack.onConfirmClick(gs_num_set_value_et.getText().toString());}
            }
        });

        seekbar_gs_laps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 2 shows "3", while progress 10 shows "∞" rather than 11.
                if (progress == 10) {
                    gs_num_set_value_et.setText("∞");
                } else {
                    gs_num_set_value_et.setText((progress + 1) + "");
                }
                // Only progress 0, a single lap, uses the singular unit string.
                if (progress == 0) {
                    tv_lap_unit.setText(R.string.gs_fly_point_laps_one);
                } else {
                    tv_lap_unit.setText(R.string.gs_fly_point_laps);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void showDialog( String curRound , final DialogConfirmCallBack confirmClickListener) {
        // Replaced on every call, even when the dialog is already showing.
        this.confirmCallBack=confirmClickListener;
        if (!dialog.isShowing()) {
            dialog.showDialog();
            try {
                // A numeric count n sets progress n - 1, so "3" gives progress 2. A change of
                // progress also fires onProgressChanged, which sets the label and the unit string
                // again.
                int i = Integer.parseInt(curRound);
                gs_num_set_value_et.setText(i + "");
                seekbar_gs_laps.setProgress(i - 1);
            } catch (NumberFormatException e) {
                // Any other non-numeric value leaves the label and the bar as they were last time.
                if ("∞".equals(curRound)) {
                    gs_num_set_value_et.setText("∞");
                    seekbar_gs_laps.setProgress(10);
                }

            }


        }

    }


    private void dimissDialog() {
        if (dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }

    private void initView() {
        rl_orbit_round_content = dialog.getContentView(R.id.rl_orbit_round_content);
        tv_lap_unit = (TextView) rl_orbit_round_content.findViewById(R.id.tv_lap_unit);
        gs_num_set_value_et = (TextView) rl_orbit_round_content.findViewById(R.id.gs_num_set_value_et);
        seekbar_gs_laps = (SeekBar) rl_orbit_round_content.findViewById(R.id.seekbar_gs_laps);
        tv_cancel = rl_orbit_round_content.findViewById(R.id.tv_cancel);
        tv_ok = rl_orbit_round_content.findViewById(R.id.tv_ok);

    }


    public interface  DialogConfirmCallBack{
      public   void onConfirmClick(String round);
    }

}
