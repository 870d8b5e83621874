/*
 * Shows each CarAllDTC group as a row with its title and explanation above an inner ListView of
 * that group's fault codes. getView gives the inner list one of two adapters: an
 * OBDHistoryCheckReadFaultCodeItemAdapter over the group's CarDTC list with a click listener, or,
 * for an empty group, an OBDCheckReadFaultCodeItemEmptyAdapter holding the single
 * TextString.noDataStreamDataExist message and no listener. Either way
 * OBDUtil.setListViewHeightBasedOnChildren is then called on the inner list. Tapping an inner code
 * opens OBDCheckUiReadFaultCodeChildActivity with that code's name, explanation and help text,
 * unless its help text is exactly "help".
 */
package com.bridavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.check.ui.OBDCheckUiReadFaultCodeChildActivity;
import com.bridavan.entity.CarAllDTC;
import com.bridavan.entity.CarDTC;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;

public class OBDHistoryCheckReadFaultCodeAdapter extends BaseAdapter {
	/**
	 * Held by reference, so outer positions index straight into the caller's list.
	 */
	private ArrayList<CarAllDTC> mData;
	private LayoutInflater mLayoutInflater;
	/**
	 * mAdapter and mItem are overwritten on every getView call and only ever hold the most
	 * recently bound row.
	 */
	private OBDHistoryCheckReadFaultCodeItemAdapter mAdapter;
	private CarAllDTC mItem;
	private Context mContext;

	public OBDHistoryCheckReadFaultCodeAdapter(Context context,ArrayList<CarAllDTC> data) {
		mData = data;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = null;
		
		// A fresh row caches its three child views in a ViewHolder on its tag, so a recycled row
		// skips findViewById.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.check_ui_readfaultcode_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.mDiagnosisReadfaultcodeTtemTitleTv = (TextView)
					view.findViewById(R.id.tv_diagnosis_readfaultcode_item_title);
			viewHolder.mDiagnosisReadfaultcodeTtemExplainTv = (TextView)
					view.findViewById(R.id.tv_diagnosis_readfaultcode_item_explain);
			viewHolder.mDiagnosisReadfaultcodeItemLv = (ListView)
					view.findViewById(R.id.lv_diagnosis_readfaultcode_item);
			
			// Text attributes are set once at inflation; a recycled row keeps them.
			OBDUtil.setTextAttr(viewHolder.mDiagnosisReadfaultcodeTtemTitleTv, OBDUiActivity.mScreenSize,1,3);
			OBDUtil.setTextAttr(viewHolder.mDiagnosisReadfaultcodeTtemExplainTv, OBDUiActivity.mScreenSize,3,2);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		mItem = mData.get(position);
		viewHolder.mDiagnosisReadfaultcodeTtemTitleTv.setText(mItem.getmCarDTCTitle().getCarDTCTitle());
		viewHolder.mDiagnosisReadfaultcodeTtemExplainTv.setText(mItem.getmCarDTCTitle().getCarDTCEexplain());

		ArrayList<String> error = null;

		if (mItem.getmCarDTCs().size() > 0) {
			// A new inner adapter is built on every bind, so a recycled row never keeps the codes
			// of the group it showed before.
			mAdapter = new OBDHistoryCheckReadFaultCodeItemAdapter(mContext,mItem.getmCarDTCs());
			viewHolder.mDiagnosisReadfaultcodeItemLv.setAdapter(mAdapter);
			
			// The listener captures this row's group; the inner position indexes the same list the
			// inner adapter shows, so tapping the third inner row reads getmCarDTCs().get(2).
			viewHolder.mDiagnosisReadfaultcodeItemLv.setOnItemClickListener(getItemClickListener(mItem));
			OBDUtil.setListViewHeightBasedOnChildren(viewHolder.mDiagnosisReadfaultcodeItemLv);
		}else{
			// The one-element message list gives the inner list a row to show for a group without
			// codes.
			error = new ArrayList<String>();
			error.add(TextString.noDataStreamDataExist);
			OBDCheckReadFaultCodeItemEmptyAdapter adapter = new OBDCheckReadFaultCodeItemEmptyAdapter(mContext, error);
			viewHolder.mDiagnosisReadfaultcodeItemLv.setAdapter(adapter);
			// Clearing is needed because a recycled row may still carry a listener bound to
			// another group's codes.
			viewHolder.mDiagnosisReadfaultcodeItemLv.setOnItemClickListener(null);
			OBDUtil.setListViewHeightBasedOnChildren(viewHolder.mDiagnosisReadfaultcodeItemLv);
		}
		return view;
	}
	
	/**
	 * The group is passed in rather than read from mItem, which later binds overwrite.
	 */
	public AdapterView.OnItemClickListener getItemClickListener(final CarAllDTC clickList) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CarDTC carSystemDTC = clickList.getmCarDTCs().get(position);
				// The help text must be non-null here; a code whose help text is exactly "help" is
				// not opened.
				if (!carSystemDTC.getCarDTCHelp().equals("help")) {
					gotoOBDCheckUiReadFaultCodeChildActivity(carSystemDTC
							.getCarDTCName(), carSystemDTC.getCarDTCExplain(),
							carSystemDTC.getCarDTCHelp());
				}
			}
		};
	}
	
	public void gotoOBDCheckUiReadFaultCodeChildActivity(String dtcName,
			String dtcExplain, String dtcHelp) {
		// The three values travel as String extras under the keys mDTCName, mDTCExplain and
		// mDTCHelp, which the started activity has to read by the same keys.
		Intent i = new Intent(mContext, OBDCheckUiReadFaultCodeChildActivity.class);
		i.putExtra("mDTCName", dtcName);
		i.putExtra("mDTCExplain", dtcExplain);
		i.putExtra("mDTCHelp", dtcHelp);
		mContext.startActivity(i);
	}

	/**
	 * Caches the title, explanation and inner list views of one inflated row.
	 */
	class ViewHolder {
		public TextView mDiagnosisReadfaultcodeTtemTitleTv;
		public TextView mDiagnosisReadfaultcodeTtemExplainTv;
		public ListView mDiagnosisReadfaultcodeItemLv;
	}
}
