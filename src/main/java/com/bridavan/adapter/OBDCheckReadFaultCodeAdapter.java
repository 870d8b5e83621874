/*
 * Builds each row of a fault-code list from one DTCList_DataType_STD group: a title, an
 * explanation and a nested ListView of that group's codes. getView fills the title texts, then
 * installs one of two nested adapters. A group with no codes gets an
 * OBDCheckReadFaultCodeItemEmptyAdapter holding a single message line and no click handling.
 * Otherwise it gets an OBDCheckReadFaultCodeItemAdapter and a click listener, and the nested
 * list's height is fixed so every code shows inside the outer row. Clicking a code whose isHelp()
 * is true starts OBDCheckUiReadFaultCodeChildActivity with that code's ID, description and help
 * text.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.check.ui.OBDCheckUiReadFaultCodeChildActivity;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 故障码读取适配器
 *
 */
public class OBDCheckReadFaultCodeAdapter extends BaseAdapter {

	private ArrayList<DTCList_DataType_STD> mData;
	/**
	 * Holds only the group being bound by the latest getView call; the click listener captures its
	 * own group reference, so later binds don't change what an earlier row's click resolves to.
	 */
	private DTCList_DataType_STD mItem;
	private LayoutInflater mLayoutInflater;
	/**
	 * Replaced on every bind of a non-empty group, since each row needs an adapter over its own
	 * code list.
	 */
	private OBDCheckReadFaultCodeItemAdapter mAdapter;
	private Context mContext;

	public OBDCheckReadFaultCodeAdapter(Context context,
			ArrayList<DTCList_DataType_STD> data){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Text attributes are applied only when a row is first inflated; recycled rows keep them
		// and only get new text below.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.check_ui_readfaultcode_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mDiagnosisReadfaultcodeTtemTitleTv = (TextView) convertView
					.findViewById(R.id.tv_diagnosis_readfaultcode_item_title);
			viewHolder.mDiagnosisReadfaultcodeTtemExplainTv = (TextView) convertView
					.findViewById(R.id.tv_diagnosis_readfaultcode_item_explain);
			viewHolder.mDiagnosisReadfaultcodeItemLv = (ListView) convertView
					.findViewById(R.id.lv_diagnosis_readfaultcode_item);

			OBDUtil.setTextAttr(viewHolder.mDiagnosisReadfaultcodeTtemTitleTv,
					OBDUiActivity.mScreenSize, 1, 3);
			OBDUtil.setTextAttr(
					viewHolder.mDiagnosisReadfaultcodeTtemExplainTv,
					OBDUiActivity.mScreenSize, 3, 2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		mItem = mData.get(position);
		viewHolder.mDiagnosisReadfaultcodeTtemTitleTv.setText(mItem.getTitle());
		viewHolder.mDiagnosisReadfaultcodeTtemExplainTv.setText(mItem
				.getTitleExplain());

		DebugInfo.debugLog("update", "mItem.getDtcList().size()=="
				+ mItem.getDtcList().size());

		// An empty group shows one line from getNoThisTypeDTC(), or "no data" if that call throws
		// UnsupportedEncodingException.
		if (mItem.getDtcList().size() == 0) {
			String tempString = null;
			try {
				tempString = mItem.getNoThisTypeDTC();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				tempString = "no data";
			}
			ArrayList<String> mCarListItemValue = new ArrayList<String>();
			mCarListItemValue.add(tempString);
			OBDCheckReadFaultCodeItemEmptyAdapter emptyAdapter = new OBDCheckReadFaultCodeItemEmptyAdapter(
					mContext, mCarListItemValue);
			viewHolder.mDiagnosisReadfaultcodeItemLv.setAdapter(emptyAdapter);
			// Clearing the listener matters because a recycled row may still hold the listener of
			// an earlier non-empty group, and a click would then open that group's code.
			viewHolder.mDiagnosisReadfaultcodeItemLv.setOnItemClickListener(null);
			OBDUtil.setListViewHeightBasedOnChildren(viewHolder.mDiagnosisReadfaultcodeItemLv);
		} else {
			mAdapter = new OBDCheckReadFaultCodeItemAdapter(mContext,
					mItem.getDtcList());
			viewHolder.mDiagnosisReadfaultcodeItemLv.setAdapter(mAdapter);
			viewHolder.mDiagnosisReadfaultcodeItemLv
					.setOnItemClickListener(getItemClickListener(mItem));
			// setheight casts every child to LinearLayout, so it works only while the item
			// layout's root is a LinearLayout; the empty branch uses OBDUtil's helper instead.
			setheight(viewHolder.mDiagnosisReadfaultcodeItemLv);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mDiagnosisReadfaultcodeTtemTitleTv;
		public TextView mDiagnosisReadfaultcodeTtemExplainTv;
		public ListView mDiagnosisReadfaultcodeItemLv;

	}

	/**
	 * The click position indexes clickList.getDtcList() directly, which lines up because the
	 * nested adapter was built from that same list in the same order.
	 */
	public AdapterView.OnItemClickListener getItemClickListener(
			final DTCList_DataType_STD clickList) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DTC_DataType_STD tempDtcItem = (DTC_DataType_STD) clickList
						.getDtcList().get(position);
				if (tempDtcItem.isHelp()) {
					gotoOBDCheckUiReadFaultCodeChildActivity(
							tempDtcItem.getID(),
							tempDtcItem.getDescription(), tempDtcItem.getHelp());
				}

			}
		};
	}

	/**
	 * 跳转到相应页面
	 * 
	 * @param name
	 * @param explain
	 * @param help
	 */
	public void gotoOBDCheckUiReadFaultCodeChildActivity(String name,
			String explain, String help) {
		Intent intent = new Intent(mContext, OBDCheckUiReadFaultCodeChildActivity.class);
		intent.putExtra("mDTCName", name);
		intent.putExtra("mDTCExplain", explain);
		intent.putExtra("mDTCHelp", help);

		mContext.startActivity(intent);
	}
	
	/**
	 * 计算Listview的高度
	 * 
	 * @param listView
	 */
	public static void setheight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the layout params stay as they are.
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			LinearLayout listItem = (LinearLayout) listAdapter.getView(i, null,
					listView);
			// measure(0, 0) passes an UNSPECIFIED spec for width and height, so each child reports
			// its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 40, 40 and 50 px with a 2 px
		// divider give 130 + 2 × 2 = 134 px.
		params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
