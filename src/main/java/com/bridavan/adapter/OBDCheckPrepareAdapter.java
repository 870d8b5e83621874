/*
 * Lists readiness states by name, one ReadinessState_DataType_STD per row. Rows are recycled
 * through a view holder kept in the view tag, so inflation, view lookup and OBDUtil.setTextAttr
 * styling run only when no reusable row is supplied. Reading a state's name can throw
 * UnsupportedEncodingException, which is caught per row so one bad item does not stop the list.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.diagnostic.std.datatype.ReadinessState_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OBDCheckPrepareAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ReadinessState_DataType_STD> mData;
    private LayoutInflater mInflater;
    /**
     * Scratch reference to the row being bound; overwritten on each getView call.
     */
    private ReadinessState_DataType_STD mItem;

    public OBDCheckPrepareAdapter(Context context, ArrayList<ReadinessState_DataType_STD> data) {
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
            v = mInflater.inflate(R.layout.check_ui_prepare_item, null);
            holder = new CheckOxygenSensorViewHolder();

            holder.mTextView = (TextView) v.findViewById(R.id.tv_check_prepare_item_name);
            OBDUtil.setTextAttr(holder.mTextView, OBDUiActivity.mScreenSize, 3, 2);

            v.setTag(holder);
        } else {
            holder = (CheckOxygenSensorViewHolder) v.getTag();
        }

        mItem = mData.get(position);
        // Starting from null means that if getStateName throws, setText still runs with null
        // instead of leaving a recycled row showing the previous state's name.
        String name = null;
        try {
            name = mItem.getStateName();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        holder.mTextView.setText(name);

        return v;
    }

    class CheckOxygenSensorViewHolder {
        TextView mTextView;
    }

}
