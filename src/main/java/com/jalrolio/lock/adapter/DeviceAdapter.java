/*
 * Turns a list of SmartCenter objects into a two-level expandable list: each SmartCenter is a
 * group row, and the Lock entries of its lock list are its child rows. Group and child rows are
 * inflated once, then reused through view holders stored in each row's tag. A tap on a group's
 * manager area goes to the listener given to setOnSmartcenterClickListener, along with the group
 * position. Row backgrounds and dividers depend on whether a group is expanded and whether a child
 * is the last one.
 */
package com.jalrolio.lock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.bean.SmartCenter;
import com.jalrolio.lock.R;

import java.util.ArrayList;

public class DeviceAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The constructor stores the caller's list itself, and every count and row is read from it at
     * call time.
     */
    private ArrayList<SmartCenter> smartCenters;

    public DeviceAdapter(Context context, ArrayList<SmartCenter> smartCenters) {
        this.context = context;
        this.smartCenters = smartCenters;
    }

    /**
     * Gets only the group position, so the receiver has to look up the SmartCenter in its own copy
     * of the list.
     */
    public interface OnSmartCenterClickListener {
        void onSmartCenterClick(int position);
    }

    private OnSmartCenterClickListener onSmartCenterClickListener;

    public void setOnSmartcenterClickListener(OnSmartCenterClickListener onSmartCenterClickListener) {
        this.onSmartCenterClickListener = onSmartCenterClickListener;
    }

    @Override
    public int getGroupCount() {
        return smartCenters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Calls size() on each group's lock list, so every SmartCenter needs a non-null lock list.
        return smartCenters.get(groupPosition).getLockList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return smartCenters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return smartCenters.get(groupPosition).getLockList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SmartCenter smartCenter = smartCenters.get(groupPosition);
        GroupViewHolder holder;
        // Inflates only when no recycled row is offered; the holder in the tag caches the child
        // view lookups, so a reused row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_device_item_0, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (GroupViewHolder) convertView.getTag();
        // TextUtils.isEmpty is true for both null and "", so a missing or blank name shows the id
        // instead.
        if (TextUtils.isEmpty(smartCenter.getName())) {
            holder.tvDeviceName.setText(smartCenter.getId());
        } else {
            holder.tvDeviceName.setText(smartCenter.getName());
        }

        // Uses the open shape and a visible divider only when the group is expanded and has at
        // least one lock; an expanded group with no locks is drawn like a closed one.
        if (isExpanded && smartCenter.getLockList().size() != 0) {
            holder.llConvertView.setBackgroundResource(R.drawable.group_shape);
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.llConvertView.setBackgroundResource(R.drawable.group_close_shape);
            holder.dividerView.setVisibility(View.GONE);
        }

        // Sets a new listener on every bind, so a recycled row reports the group position it
        // currently shows, not the one it was built for.
        holder.llManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSmartCenterClickListener.onSmartCenterClick(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Casts to Lock, so every element of a lock list must be a Lock.
        Lock lock = (Lock) smartCenters.get(groupPosition).getLockList().get(childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_device_item_1, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ChildViewHolder) convertView.getTag();

        if (TextUtils.isEmpty(lock.getName())) {
            holder.tvDeviceName.setText(lock.getId());
        } else {
            holder.tvDeviceName.setText(lock.getName());
        }

        // Only the last child gets child_shape and hides its divider; other children get a white
        // background and a divider, so dividers appear only between children.
        if (isLastChild) {
            holder.llConvertView.setBackgroundResource(R.drawable.child_shape);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.llConvertView.setBackgroundResource(R.color.white);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Shows the voltage value as a number followed by a percent sign.
        int electric = lock.getVoltage();
        // Status 86 or 87 and any status other than 82 or 83 give the same label; only 82 or 83
        // give the other one. For example, status 84 skips both checks and shows the same text as
        // 86.
        if (lock.getStatus() == 86 || lock.getStatus() == 87) {
            holder.tvStatus.setText("已上提   电量：".concat(String.valueOf(electric)).concat("%"));
        } else {
            if (lock.getStatus() == 82 || lock.getStatus() == 83) {
                holder.tvStatus.setText("未上提   电量：".concat(String.valueOf(electric)).concat("%"));
            } else {
                holder.tvStatus.setText("已上提   电量：".concat(String.valueOf(electric)).concat("%"));
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group row's views, created once per inflated row and stored in its tag.
     */
    class GroupViewHolder {
        TextView tvDeviceName;
        LinearLayout llManager;
        LinearLayout llConvertView;
        View dividerView;

        GroupViewHolder(View view) {
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            llManager = view.findViewById(R.id.ll_manager);
            llConvertView = view.findViewById(R.id.ll_convert_view);
            dividerView = view.findViewById(R.id.divider_view);
        }
    }

    /**
     * Holds the child row's views, including the status line that group rows lack.
     */
    class ChildViewHolder {
        TextView tvDeviceName;
        TextView tvStatus;
        LinearLayout llConvertView;
        View dividerView;

        ChildViewHolder(View view) {
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            tvStatus = view.findViewById(R.id.tv_status);
            llConvertView = view.findViewById(R.id.ll_convert_view);
            dividerView = view.findViewById(R.id.divider_view);
        }
    }
}
