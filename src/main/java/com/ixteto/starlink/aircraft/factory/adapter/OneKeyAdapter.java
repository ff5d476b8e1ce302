/*
 * Shows one list row per ResetBody in a list the caller supplies, with its title and a status that
 * follows its StepType. getView reuses rows through a ViewHolder kept in the view's tag. Each
 * StepType branch rewrites every status property, so a recycled row never keeps an old state. The
 * list is held by reference, so the caller updates step states on the shared ResetBody objects and
 * refreshes the adapter to repaint.
 */
package com.ixteto.starlink.aircraft.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.factory.engine.ResetBody;

import java.util.ArrayList;

public class OneKeyAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this with the caller's own list reference, not a copy, so getCount
     * follows that list's current size.
     */
    private ArrayList<ResetBody> bodies = new ArrayList<ResetBody>();

    public OneKeyAdapter(Context mContext, ArrayList<ResetBody> bodies) {
        this.mContext = mContext;
        this.bodies = bodies;
    }

    @Override
    public int getCount() {
        return bodies.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no row can be recycled, so one is inflated and its three child views
        // are looked up once and stored in the tag, letting later calls skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.z_onekeyresetactivity_listcell, null);
            holder.txt_title =  view.findViewById(R.id.txt_title);
            holder.result_title = view.findViewById(R.id.result_title);
            holder.progressBar = view.findViewById(R.id.progressBar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ResetBody resetBody = bodies.get(i);
        holder.txt_title.setText(resetBody.getTitle());

        // Every branch sets all four properties. For example, a row recycled from TYPE_RESETTING
        // still has a visible bar and yellow text, so the TYPE_WAITTING branch must hide the bar
        // and blank the status.
        switch (resetBody.getStepType()) {
            case TYPE_WAITTING:
                holder.txt_title.setTextColor(Color.WHITE);
                holder.progressBar.setVisibility(View.GONE);
                holder.result_title.setTextColor(Color.WHITE);
                holder.result_title.setText("");
                break;
            case TYPE_RESETTING:
                holder.txt_title.setTextColor(Color.YELLOW);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.result_title.setTextColor(Color.YELLOW);
                holder.result_title.setText("正在恢复");
                break;
            case TYPE_RESULT_SUCC:
                holder.txt_title.setTextColor(Color.GREEN);
                holder.progressBar.setVisibility(View.GONE);
                holder.result_title.setTextColor(Color.GREEN);
                holder.result_title.setText("成功");
                break;
            case TYPE_RESULT_FAILED:
                holder.txt_title.setTextColor(Color.RED);
                holder.progressBar.setVisibility(View.GONE);
                holder.result_title.setTextColor(Color.RED);
                holder.result_title.setText("失败");
                break;

        }

        return view;
    }

    class ViewHolder {
        TextView txt_title;
        ProgressBar progressBar;
        TextView result_title;
    }

}
