/*
 * Renders one section's items on the main check screen from maps built by OBDCheckMainAdapter,
 * each giving an icon resource id under "icon" and a label under "value". Other keys in the maps
 * are ignored here and read only by the outer adapter's click listener. Rows reuse a view holder
 * kept in the view tag, so inflation and text styling happen only for new rows.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.List;
import java.util.Map;

public class OBDCheckMainItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mList;

    public OBDCheckMainItemAdapter(Context context, List<Map<String, Object>> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the whole map, which the outer adapter's click listener reads for id, parameter,
     * flag and title.
     */
    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        CheckMainItemViewHolder holder;

        if (null == v) {
            v = (LinearLayout) mInflater.inflate(R.layout.check_ui_main_item_item, null);
            holder = new CheckMainItemViewHolder();

            holder.mTextView = (TextView) v.findViewById(R.id.tv_checkUiMainItem);
            OBDUtil.setTextAttr(holder.mTextView, OBDUiActivity.mScreenSize, 3, 1);

            holder.mImageView = (ImageView) v.findViewById(R.id.iv_checkUiMainItem);

            v.setTag(holder);

        } else {
            holder = (CheckMainItemViewHolder) v.getTag();
        }

        Map<String, Object> map = mList.get(position);

        // The cast needs an Integer under "icon"; a missing key yields null and the unboxing
        // throws NullPointerException.
        int imageId = (Integer) map.get("icon");
        String value = (String) map.get("value");

        holder.mTextView.setText(value);
        // Both icon and text are set on every bind because they differ by position, so a recycled
        // row shows only the current item.
        holder.mImageView.setImageResource(imageId);

        return v;
    }

    class CheckMainItemViewHolder {
        TextView mTextView;
        ImageView mImageView;
    }

}
