/*
 * Displays a fixed four-row list after a device rebind: three read-only rows (product type,
 * formatted serial number, email) followed by a button row that finishes the activity.
 * getItemViewType marks the last position as type 1, and onCreateViewHolder picks the layout and
 * holder class from that type. The three values are fixed at construction, so the content never
 * changes.
 */
package com.ixteto.starlink.mycentre.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.StringUtils;

public class IxtetoMyCentreDeviceRebindCompleteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final String proType;
    private final String serialNumber;
    private final String email;

    public IxtetoMyCentreDeviceRebindCompleteRecyclerAdapter(Activity activity, String proType, String serialNumber, String email) {
        this.activity = activity;
        this.proType = proType;
        this.serialNumber = serialNumber;
        this.email = email;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 comes only from the last position, so it gets the button layout; all other rows
        // get the info layout.
        if (viewType == 1) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_button, parent, false);
            holder = new ButtonViewHolder(ScreenAdapterUtils.getInstance(activity,
                    1920, 1080).adapterViewW(itemView));
        } else {
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_info, parent, false);
            holder = new DeviceInfoViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080)
                    .adapterViewW(itemView));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last row is not bound here, because its label and click handler are set once in the
        // ButtonViewHolder constructor.
        if (position != getItemCount() - 1) {
            bindDeviceInfoViewHolder((DeviceInfoViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Positions 0 to 2 are info rows and position 3 is the button; changing this count shifts
        // which position becomes the button.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With a count of 4, position 3 returns 1 and positions 0 to 2 return 0.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    private void bindDeviceInfoViewHolder(DeviceInfoViewHolder holder, int position) {
        // Info rows are display only, so the action button and the enter arrow from the shared
        // layout are hidden.
        holder.btnAction.setVisibility(View.GONE);
        holder.ivEnter.setVisibility(View.GONE);
        switch (position) {
            case 0:
                holder.tvTitle.setText(R.string.mycentre_device_rebind_product);
                holder.tvContent.setText(proType);
                break;
            case 1:
                holder.tvTitle.setText(R.string.mycentre_device_rebind_sn);
                // The serial number is shown as formatted by StringUtils.formatSN, not as it was
                // passed in.
                holder.tvContent.setText(StringUtils.formatSN(serialNumber));
                break;
            case 2:
                holder.tvTitle.setText(R.string.mycentre_device_rebind_email);
                holder.tvContent.setText(email);
                break;
        }
    }

    private class DeviceInfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTitle;
        public final TextView tvContent;
        public final Button btnAction;
        public final ImageView ivEnter;

        public DeviceInfoViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            ivEnter = (ImageView) itemView.findViewById(R.id.iv_enter);
        }
    }

    private class ButtonViewHolder extends RecyclerView.ViewHolder {
        public final Button btnAction;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            // Text and click handling are set here because onBindViewHolder skips this row.
            btnAction.setText(R.string.mycentre_device_rebind_finish);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the hosting activity.
                    activity.finish();
                }
            });
        }
    }
}
