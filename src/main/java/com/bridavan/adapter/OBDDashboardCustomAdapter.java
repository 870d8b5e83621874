/*
 * Shows one page of a vehicle's custom dashboard tiles in a GridView. The constructor copies the
 * slice for the requested page out of the full selection list, and getView binds each slice item
 * to a recycled tile through a CustomItemView holder kept in the view tag. A tile shows either an
 * add button, which opens the custom-setting dialog on a worker thread, or a gauge with a name, a
 * unit and a delete button that removes the item through the shared DAO. Changes are reported by
 * sending codes to the supplied Handler rather than by editing mData. Live readings arrive later
 * through updateView.
 */
package com.bridavan.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarCustomItem;
import com.bridavan.mydashboard.ui.OBDDashboardActivity;
import com.bridavan.mydashboard.ui.OBDEditeModeManager;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OBDDashboardCustomAdapter extends BaseAdapter {

	/**
	 * Holds the size of the full selection list, not of this page, and is the upper bound when the
	 * page is sliced out.
	 */
	private int counts = -1;

	private Context mContext;

	/**
	 * Holds only the current page's CarCustomItem objects; every cast in this class assumes that
	 * element type.
	 */
	private List mData;

	/**
	 * Height in pixels given to each new tile's layout params, so all tiles in the grid get the
	 * same height.
	 */
	private int mHeight;

	private GridView mGridView;

	private Handler mHandler;

	private String carInfoFlag;

	/**
	 * Static, so every instance shares it; getView reassigns it from OBDReadAllData.mCommandSets
	 * on each call.
	 */
	public static ArrayList<HashMap<String, String>> mList;// 用来存放自定义指令集合

	public GridView getmGridView() {
		return mGridView;
	}

	public OBDDashboardCustomAdapter(Context context,
			ArrayList selectInfoList, int height, int page,
			String carInfoFlag, Handler handler) {

		// 根据读取到的选择的车辆信息集合进行初始化操作，只取当前页的数据
		this.mContext = context;
		this.mHeight = height;
		counts = selectInfoList.size();

		this.carInfoFlag = carInfoFlag;
		this.mHandler = handler;

		mData = new ArrayList();
		// The page covers indices from page*size up to but not including page*size+size, clipped
		// to the list end; with a page size of 8 and 10 items, page 0 takes 0 to 7, page 1 only 8
		// and 9, and page 2 leaves mData empty.
		int i = page * OBDEditeModeManager.APP_PAGE_SIZE;
		int b = i + OBDEditeModeManager.APP_PAGE_SIZE;
		while (i < counts && i < b) {
			mData.add((CarCustomItem) selectInfoList.get(i));
			i++;
		}
	}

	/**
	 * 获取适配器数据
	 * 
	 * @return
	 */
	public List getData() {
		return mData;
	}

	/**
	 * 获取DSID
	 * 
	 * @return
	 */
	public List<String> getDataDsId() {

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mData.size(); i++) {
			// The order matches mData, so the id at index i belongs to the tile at position i.
			list.add(((CarCustomItem) mData.get(i)).getCarCustomSettingID());
		}

		return list;
	}

	/**
	 * 设置GridView
	 * 
	 * @param view
	 */
	public void setmGridView(GridView view) {
		this.mGridView = view;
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

		final CarCustomItem mItem = ((CarCustomItem) mData.get(position));

		mList = OBDReadAllData.mCommandSets;

		CustomItemView holder;

		if (convertView == null) {
			// 获取LayoutInflater
			LayoutInflater inflater = LayoutInflater.from(mContext);

			// 加载布局到View
			convertView = inflater.inflate(R.layout.dashboard_item_view, null);
			// The width fills the grid column and the height comes from mHeight; AbsListView
			// params are used because the tile is a child of a GridView.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, mHeight));

			// 构造ViewHolder
			holder = new CustomItemView();

			// 获取View的各个组件
			holder.mDashbroadAdd = (ImageView) convertView
					.findViewById(R.id.dashboard_add);
			holder.mDashbroadContent = (LinearLayout) convertView
					.findViewById(R.id.dashboard_content);
			holder.mDashbroadDel = (ImageView) convertView
					.findViewById(R.id.dashboard_del);
			holder.mDashbroadLl = (LinearLayout) convertView
					.findViewById(R.id.dashboard_ll);
			holder.mDashbroadValue = (TextView) convertView
					.findViewById(R.id.dashboard_value);
			holder.mDashbroadUnit = (TextView) convertView
					.findViewById(R.id.dashboard_unit);
			holder.mDashbroadName = (TextView) convertView
					.findViewById(R.id.dashboard_name);

			// 设置字体大小
			initCustomerAdapter(holder);

			// Text size and colour are applied only on inflation, so a recycled tile keeps the
			// style it was created with even if the HUD flags change later.
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (CustomItemView) convertView.getTag();
		}

		// The flag string picks the tile type; both branches set the visibility of both the
		// content and add views, because a recycled tile may have shown the other type.
		if (mItem.getCarCustomItemFlag().equals("ADD_IMG_VISIBLE")) {

			holder.mDashbroadContent.setVisibility(View.GONE);
			holder.mDashbroadAdd.setVisibility(View.VISIBLE);

			holder.mDashbroadAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						public void run() {
							// A new thread has no Looper, so prepare gives it one before the
							// dialog code runs on it, and loop then keeps the thread handling its
							// messages.
							Looper.prepare();
							mHandler.sendEmptyMessage(700);
							// 设置仪表自定义对话框
							OBDUtil.setDashboardCustomDailog(mContext,
									TextString.prompt, carInfoFlag,
									mHandler);
							Looper.loop();
						}
					}).start();
				}
			});

		} else {

			holder.mDashbroadContent.setVisibility(View.VISIBLE);
			holder.mDashbroadAdd.setVisibility(View.GONE);

			holder.mDashbroadDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除自定义数据流
					OBDReadAllData.mCarCustomItemDAO
							.delCarCustomItemByCarCustomItemFlag(mItem);
					// The delete happens in the DAO only and mData is left as it is, so the grid
					// changes only if whoever handles code 200 rebuilds it.
					mHandler.sendEmptyMessage(200);
				}
			});

			// 获取数据流名称
			try {
				// The shown name is looked up from the item's setting name; if the lookup throws,
				// setText is skipped and a recycled tile keeps its previous name.
				holder.mDashbroadName.setText(DataBaseBin.searchDS(
						mItem.getCarCustomSettingName()).dsName());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 给数据流工具赋值
			holder.mDashbroadValue.setText("");
			// The value starts blank on every bind and is filled in only through updateView.
			holder.mDashbroadUnit.setText(mItem.getCarCustomSettingUnit());

		}

		return convertView;
	}

	/**
	 * In simple HUD mode the value is 4 above mScreenSize and the unit and name 1 above; otherwise
	 * they are 2 and 0 above. In HUD mode all three then take hudColor.
	 */
	public void initCustomerAdapter(CustomItemView holder) {
		// 设置文本属性
		if (OBDDashboardActivity.isSimpleHud) {
			OBDUtil.setTextAttr(holder.mDashbroadValue,
					OBDUiActivity.mScreenSize + 4, 1, 1);
			OBDUtil.setTextAttr(holder.mDashbroadUnit,
					OBDUiActivity.mScreenSize + 1, 2, 2);
			OBDUtil.setTextAttr(holder.mDashbroadName,
					OBDUiActivity.mScreenSize + 1, 2, 2);
		} else {
			OBDUtil.setTextAttr(holder.mDashbroadValue,
					OBDUiActivity.mScreenSize + 2, 1, 1);
			OBDUtil.setTextAttr(holder.mDashbroadUnit,
					OBDUiActivity.mScreenSize, 2, 2);
			OBDUtil.setTextAttr(holder.mDashbroadName,
					OBDUiActivity.mScreenSize, 2, 2);
		}
		
		DebugInfo.debugLog("hud", "OBDDashboardCustomAdapter.--OBDDashboardActivity.isHud==" + OBDDashboardActivity.isHud);
		
		//改变字体颜色
		if (OBDDashboardActivity.isHud) {
			OBDUtil.changeSingleTextViewColor(holder.mDashbroadValue, OBDDashboardActivity.hudColor);
			OBDUtil.changeSingleTextViewColor(holder.mDashbroadUnit, OBDDashboardActivity.hudColor);
			OBDUtil.changeSingleTextViewColor(holder.mDashbroadName, OBDDashboardActivity.hudColor);	
		}
	}

	public class CustomItemView {
		public LinearLayout mDashbroadLl;
		public ImageView mDashbroadDel;
		public LinearLayout mDashbroadContent;
		public ImageView mDashbroadAdd;
		public TextView mDashbroadValue;
		public TextView mDashbroadUnit;
		public TextView mDashbroadName;
	}

	/**
	 * 更新viewItem
	 */
	public void updateView(int position, String mValue, GridView gridView) {

		((CarCustomItem) mData.get(position))
				.setCarCustomSettingValue(mValue);

		// getChildAt indexes the grid's attached children, so position matches a data position
		// only while the grid shows its tiles from the first one; when no child is there, only the
		// stored value changes.
		final View view = gridView.getChildAt(position);

		CustomItemView holder = null;
		if (view != null) {
			holder = (CustomItemView) view.getTag();

			holder.mDashbroadValue.setText(mValue);

		} else {
			DebugInfo.infoSysOut("view === null");
		}
	}
}
