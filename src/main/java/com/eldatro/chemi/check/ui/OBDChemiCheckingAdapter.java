/*
 * Feeds a list view one row per OBDChemiDsEntity, showing the entity's name and a normal or error
 * icon chosen by isNormal(). The adapter keeps the list reference it was given rather than a copy,
 * so addData and clearData change the caller's list and then trigger a redraw.
 */
package com.eldatro.chemi.check.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmezo.ui.R;

import java.util.List;

public class OBDChemiCheckingAdapter extends BaseAdapter {

    private List<OBDChemiDsEntity> dsEntities;
    private Context context;

    public OBDChemiCheckingAdapter(Context context, List<OBDChemiDsEntity> dsEntities) {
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
        // The row position is the id, so ids move whenever entries are added or cleared.
        return position;
    }

    public void addData(OBDChemiDsEntity dsEntity) {
        dsEntities.add(dsEntity);
        notifyDataSetChanged();
    }

    public void clearData() {
        dsEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        View view;
        // A row is inflated only when no recycled view is offered, and its two child views are
        // cached in a HolderView stored as the view's tag. A recycled convertView reuses that tag,
        // so the cast depends on every recycled row having been built here.
        if (convertView == null) {
            holderView = new HolderView();
            view = View.inflate(context, R.layout.chemi_text_img_item, null);
            holderView.mTvdsName = (TextView) view.findViewById(R.id.tv_text1);
            holderView.mIvdsIsNormal = (ImageView) view.findViewById(R.id.iv_img1);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        OBDChemiDsEntity dsEntity = dsEntities.get(position);
        holderView.mTvdsName.setText(dsEntity.getName());
        // Both branches set an image, so a recycled row never keeps the previous entity's icon.
        if (dsEntity.isNormal()) {
            holderView.mIvdsIsNormal.setImageResource(R.drawable.chemi_check_load_normal);
        } else {
            holderView.mIvdsIsNormal.setImageResource(R.drawable.chemi_check_load_error);
        }
        return view;
    }

    class HolderView {
        TextView mTvdsName;
        ImageView mIvdsIsNormal;
    }
}
