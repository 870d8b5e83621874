/*
 * Fills a report list with one row per OBDChemiDsEntity, showing its name, its value and, for
 * abnormal entries, a description. Each row is inflated once from chemi_check_report_item and
 * reused through a HolderView tag, so every bind rewrites all three text fields. The list is the
 * reference passed to the constructor, and this adapter has no method that changes it.
 */
package com.eldatro.chemi.check.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmezo.ui.R;

import java.util.List;

public class OBDChemiReportDSAdapter extends BaseAdapter {

    private List<OBDChemiDsEntity> dsEntities;
    private Context context;

    public OBDChemiReportDSAdapter(Context context, List<OBDChemiDsEntity> dsEntities) {
        this.context = context;
        this.dsEntities = dsEntities;
    }

    @Override
    public int getCount() {
        return dsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return dsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they carry no identity across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        View view;
        // When convertView is null, the row layout is inflated and its three TextViews are found
        // once and cached in the tag. A reused view skips the lookups and only gets new text.
        if (convertView == null) {
            holderView = new HolderView();
            view = View.inflate(context, R.layout.chemi_check_report_item, null);
            holderView.mTvReportDSName = (TextView) view.findViewById(R.id.tv_chemi_check_report_ds_name);
            holderView.mTvReportValue = (TextView) view.findViewById(R.id.tv_chemi_check_report_ds_value);
            holderView.mTvReportDesc = (TextView) view.findViewById(R.id.tv_chemi_check_report_item_desc);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        OBDChemiDsEntity chemiDsEntity = dsEntities.get(position);
        holderView.mTvReportDSName.setText(chemiDsEntity.getName());
        holderView.mTvReportValue.setText(chemiDsEntity.getValue());
        // Only abnormal entities set the description. A recycled row that showed an abnormal
        // entity has its old description text cleared when it is reused for a normal one.
        if (!chemiDsEntity.isNormal()) {
            holderView.mTvReportDesc.setText(chemiDsEntity.getDesc());
        } else {
            holderView.mTvReportDesc.setText("");
        }
        return view;
    }

    /**
     * Being static, the holder keeps no reference to the adapter, so a cached row tag does not
     * hold the adapter.
     */
    static class HolderView {
        TextView mTvReportDSName;
        TextView mTvReportValue;
        TextView mTvReportDesc;
    }
}
