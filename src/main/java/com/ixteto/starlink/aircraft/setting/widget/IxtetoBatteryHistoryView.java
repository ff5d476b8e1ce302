/*
 * Lists the battery's state records in a scrolling list, one row per record, with row 0 as the
 * current state and later rows numbered as history entries. Views are built lazily on first
 * attach. queryBatteryHistory fills the rows either from records the battery info manager already
 * holds, or from a request whose callback parses the result or, on failure, fills placeholder
 * rows. All paths write the shared BatteryHistoryRecorders array and then notify the adapter,
 * which reads that array directly. Detaching from the window removes the pending request
 * callbacks.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.parser.BatteryInfoParser;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.wheel.ListViewInScrollView;

public class IxtetoBatteryHistoryView extends RelativeLayout {
    private ListViewInScrollView list_battery_history_record;

    private ProgressBar progressBar;

    /**
     * Backing data for the adapter. Null means an empty list, and each fill replaces the whole
     * array rather than editing it.
     */
    private BatteryHistoryRecorder[] BatteryHistoryRecorders;
    private BatteryHistoryRecordAdapter adapter;

    public IxtetoBatteryHistoryView(Context context) {
        super(context);
    }

    public IxtetoBatteryHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter doubles as an initialised flag, so re-attaching the view reuses the inflated
        // layout instead of inflating a second copy.
        if (adapter == null) {
            initViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the request callbacks so the request manager stops holding ones that refer to this
        // view once it leaves the window.
        removeAllListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_battery_history, this, true);
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        list_battery_history_record =
                (ListViewInScrollView) findViewById(R.id.list_battery_history_record);

        adapter = new BatteryHistoryRecordAdapter();
        list_battery_history_record.setAdapter(adapter);
        list_battery_history_record.setFocusable(false);
    }

    /**
     * The view must have been attached first, because progressBar is only assigned in initViews.
     * The progress bar is shown on both paths and hidden once the rows are filled.
     */
    public void queryBatteryHistory() {
        progressBar.setVisibility(View.VISIBLE);
        // Records that were already fetched are reused without sending a new request.
        if (IxtetoAircraftInfoManager.getIxtetoBatteryInfo().isBatteryHistoryRecordsChecked()) {
            BatteryHistoryRecorders = new BatteryHistoryRecorder[
                    IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryHistoryRecords().length];
            parseHistorys(
                    IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryHistoryRecords());
            progressBar.setVisibility(View.GONE);
        } else {
            IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager()
                    .qureyBatteryHistory(
                            new IxtetoCompletionCallback.ICompletionCallbackWith<int[]>() {
                                @Override
                                public void onResult(int[] ints) {
                                    parseHistorys(ints);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {
                                    // On failure the parser's stored records are cleared and every
                                    // row is shown as unknown.
                                    BatteryInfoParser.getInstance_().clearBatteryHistoryRecords();
                                    showFailure();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
        }
    }

    /**
     * Rebuilds the array to the records' length and copies each state code; an empty array gives
     * an empty list. For records {0, 3}, the rows are the current state with code 0 and history 1
     * with code 3.
     */
    private void parseHistorys(int[] records) {
        BatteryHistoryRecorders = new BatteryHistoryRecorder[records.length];
        for (int i = 0; i < BatteryHistoryRecorders.length; i++) {
            if (BatteryHistoryRecorders[i] == null) {
                BatteryHistoryRecorders[i] = new BatteryHistoryRecorder();
            }
            if (i == 0) {
                BatteryHistoryRecorders[i].recorder_title = ResourcesUtils.getString(
                        R.string.battery_setting_parameter_current_state);
            } else {
                // History rows are numbered by their index, so the second element is labelled with
                // the history string plus " 1".
                BatteryHistoryRecorders[i].recorder_title =
                        ResourcesUtils.getString(R.string.battery_setting_parameter_history_state)
                                + " " + i;
            }
            BatteryHistoryRecorders[i].recorder_state = records[i];
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showFailure() {
        // The placeholder count depends on the parser's battery version check: 21 rows, or 33 when
        // the check is true.
        if (!BatteryInfoParser.getInstance_().isBatteryVersionAboveV522()) {
            BatteryHistoryRecorders = new BatteryHistoryRecorder[21];
        } else {
            BatteryHistoryRecorders = new BatteryHistoryRecorder[33];
        }

        for (int i = 0; i < BatteryHistoryRecorders.length; i++) {
            if (BatteryHistoryRecorders[i] == null) {
                BatteryHistoryRecorders[i] = new BatteryHistoryRecorder();
            }
            if (i == 0) {
                BatteryHistoryRecorders[i].recorder_title = ResourcesUtils.getString(
                        R.string.battery_setting_parameter_current_state);
            } else {
                BatteryHistoryRecorders[i].recorder_title =
                        ResourcesUtils.getString(R.string.battery_setting_parameter_history_state)
                                + " " + i;
            }
            // -11 is the marker that getView renders as N/A in black, instead of a normal or
            // abnormal state.
            BatteryHistoryRecorders[i].recorder_state = -11;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * With the array set to null, getCount returns 0 and the list empties on the next redraw.
     */
    public void clearAllDatas() {
        BatteryHistoryRecorders = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the battery request manager to drop the history query callback and the one-time
     * callbacks registered for this view.
     */
    private void removeAllListeners() {
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().removeQureyBatteryHistoryCallback();
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().remove1TimeCallbacksFromClass(this);
    }

    /**
     * The row count follows BatteryHistoryRecorders. getItem and getItemId return fixed values, so
     * rows are only addressed by position in getView.
     */
    class BatteryHistoryRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return BatteryHistoryRecorders == null ? 0 : BatteryHistoryRecorders.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A new row is inflated, scaled to the 1920x1080 reference and
            // given a ViewHolder tag, while a reused row takes its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(IxtetoStarlinkApplication.getAppContext())
                        .inflate(R.layout.item_list_battery_history_record, null, false);
                convertView = ScreenAdapterUtils.getInstance(1920, 1080).adapterViewW(convertView);
                viewHolder.txt_history_title = (TextView) convertView.findViewById(R.id.txt_history_title);
                viewHolder.txt_record_state_show = (TextView) convertView.findViewById(R.id.txt_record_state_show);
                viewHolder.battery_history_record_state =
                        (TextView) convertView.findViewById(R.id.battery_history_record_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BatteryHistoryRecorder recorder = BatteryHistoryRecorders[postion];
            viewHolder.txt_history_title.setText(recorder.recorder_title);
            // Each row starts from the abnormal look, with red text and the detail visible, and
            // the branches below override it. That way a recycled row never keeps text, color or
            // visibility from its previous record.
            viewHolder.txt_record_state_show.setText(
                    ResourcesUtils.getString(R.string.batteryhistoryRecorder_abnormal));
            viewHolder.txt_record_state_show.setTextColor(
                    ResourcesUtils.getColor(R.color.red_error_text));

            viewHolder.battery_history_record_state.setVisibility(View.VISIBLE);

            // Codes 1 to 6 each select their own abnormal detail string; every other code falls
            // through to the final branch.
            if (recorder.recorder_state == 1) {

                viewHolder.battery_history_record_state.setText(
                        ResourcesUtils.getString(R.string.batteryhistoryRecorder_abnormal_1));
            } else if (recorder.recorder_state == 2) {
                viewHolder.battery_history_record_state.setText(
                        ResourcesUtils.getString(R.string.batteryhistoryRecorder_abnormal_2));
            } else if (recorder.recorder_state == 3) {
                viewHolder.battery_history_record_state.setText(
                        ResourcesUtils.getString(R.string.batteryhistoryRecorder_abnormal_3));
            } else if (recorder.recorder_state == 4) {
                viewHolder.battery_history_record_state.setText(
                        ResourcesUtils.getString(R.string.batteryhistoryRecorder_abnormal_4));
            } else if (recorder.recorder_state == 5) {
                viewHolder.battery_history_record_state.setText(
                        ResourcesUtils.getString(R.string.batteryhistoryRecorder_abnormal_5));
            } else if (recorder.recorder_state == 6) {
                viewHolder.battery_history_record_state.setText(
                        ResourcesUtils.getString(R.string.batteryhistoryRecorder_abnormal_6));
            } else {
                // -11 marks a placeholder from a failed query. Any other unlisted code, such as 0,
                // counts as normal and shows in green. In both cases the detail text is hidden.
                if (recorder.recorder_state == -11) {
                    viewHolder.txt_record_state_show.setText("N/A");
                    viewHolder.txt_record_state_show.setTextColor(
                            ResourcesUtils.getColor(R.color.black));
                } else {
                    viewHolder.txt_record_state_show.setText(
                            ResourcesUtils.getString(R.string.batteryhistoryRecorder_normal));
                    viewHolder.txt_record_state_show.setTextColor(
                            ResourcesUtils.getColor(R.color.bg_green_status_tips));
                }
                viewHolder.battery_history_record_state.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches the three text views of a row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView txt_history_title;
        TextView txt_record_state_show;
        TextView battery_history_record_state;
    }

    /**
     * One list row: a display title and the raw state code that getView maps to text and color.
     */
    static class BatteryHistoryRecorder {
        String recorder_title;
        int recorder_state;
    }
}
