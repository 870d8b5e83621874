/*
 * Lists name and value pairs for an oxygen sensor screen, each row read from a string map under
 * the keys "name" and "value". Rows are recycled through a view holder kept in the view tag, so
 * inflation, view lookup and text styling through OBDUtil.setTextAttr run only for new rows. The
 * list given to the constructor is kept as the same object, so the count follows whatever it
 * holds.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDCheckOxygenSensorThirdAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater;
    /**
     * Scratch reference to the row being bound; overwritten on each getView call.
     */
    private HashMap<String, String> mItem;


    public OBDCheckOxygenSensorThirdAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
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
        CheckOxygenSensorViewHolder holder;
        if (null == v) {
            holder = new CheckOxygenSensorViewHolder();
            v = mInflater.inflate(R.layout.check_ui_oxxygensensor_third_item, null);
            holder.mNameTv = (TextView) v.findViewById(R.id.tv_check_oxxygensensor_third_item_name);
            holder.mValueTv = (TextView) v.findViewById(R.id.tv_check_oxxygensensor_third_item_value);
            OBDUtil.setTextAttr(holder.mNameTv, OBDUiActivity.mScreenSize, 3, 1);
            // The value text gets a different last argument from the name, so the two columns are
            // styled differently.
            OBDUtil.setTextAttr(holder.mValueTv, OBDUiActivity.mScreenSize, 3, 3);

            v.setTag(holder);
        } else {
            holder = (CheckOxygenSensorViewHolder) v.getTag();
        }
        mItem = mData.get(position);

        // HashMap.get returns null for a missing key and that null goes straight to setText; both
        // texts are set on every bind so recycled rows do not keep old values.
        holder.mNameTv.setText(mItem.get("name"));
        holder.mValueTv.setText(mItem.get("value"));

        return v;
    }

    class CheckOxygenSensorViewHolder {
        TextView mNameTv;
        TextView mValueTv;
    }
}
