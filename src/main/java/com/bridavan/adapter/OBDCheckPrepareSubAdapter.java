/*
 * Lists readiness result items, each shown as its name beside a status icon chosen from the item's
 * numeric result. Rows are recycled through a view holder kept in the view tag, so inflation, view
 * lookup and text styling happen only for new rows; a recycled row gets both its text and its icon
 * replaced. The list given to the constructor is kept as the same object, so the count follows
 * whatever it holds when the view asks.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.diagnostic.std.datatype.ReadinessResultItem_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

public class OBDCheckPrepareSubAdapter extends BaseAdapter {
    private ArrayList<ReadinessResultItem_DataType_STD> mData;
    private LayoutInflater mInflater;
    /**
     * Scratch reference to the row being bound; overwritten on each getView call.
     */
    private ReadinessResultItem_DataType_STD mItem;

    public OBDCheckPrepareSubAdapter(Context context, ArrayList<ReadinessResultItem_DataType_STD> data) {
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        CheckPrepareViewHolder holder;
        if (null == v) {
            holder = new CheckPrepareViewHolder();
            v = mInflater.inflate(R.layout.check_ui_prepare_sub_item, null);

            holder.mTvCheckUiPrepareItemName = (TextView) v.findViewById(R.id.tv_check_ui_prepare_sub_item_name);
            OBDUtil.setTextAttr(holder.mTvCheckUiPrepareItemName, OBDUiActivity.mScreenSize, 3, 1);

            holder.mIvCheckUiPrepareItemIcon = (ImageView) v.findViewById(R.id.iv_check_ui_prepare_sub_item_icon);

            v.setTag(holder);
        } else {
            holder = (CheckPrepareViewHolder) v.getTag();
        }

        mItem = mData.get(position);

        String name = mItem.getItemName();
        short result = mItem.getItemResult();

        holder.mTvCheckUiPrepareItemName.setText(name);

        // Result codes map to icons as 0 unsupport, 1 complete, 2 uncomplete, 3 off and 4 on; any
        // other value, such as 5 or -1, falls to the final branch and also shows unsupport. Every
        // branch sets an image, so a recycled row never keeps the icon of the item it showed
        // before.
        if (result == 0) {
            holder.mIvCheckUiPrepareItemIcon.setImageResource(R.drawable.unsupport);
        } else if (result == 1) {
            holder.mIvCheckUiPrepareItemIcon.setImageResource(R.drawable.complete);
        } else if (result == 2) {
            holder.mIvCheckUiPrepareItemIcon.setImageResource(R.drawable.uncomplete);
        } else if (result == 3) {
            holder.mIvCheckUiPrepareItemIcon.setImageResource(R.drawable.off);
        } else if (result == 4) {
            holder.mIvCheckUiPrepareItemIcon.setImageResource(R.drawable.on);
        } else {
            holder.mIvCheckUiPrepareItemIcon.setImageResource(R.drawable.unsupport);
        }

        return v;
    }

    class CheckPrepareViewHolder {
        public TextView mTvCheckUiPrepareItemName;
        public ImageView mIvCheckUiPrepareItemIcon;
    }
}
