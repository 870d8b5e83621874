/*
 * Builds the custom-mode dashboard: a paged ScrollLayout holding one GridView per page, filled
 * from the car's saved custom items plus a trailing add-item entry. getView must run first, since
 * it creates the static mScrollLayout that setValue fills and getFlag reads. getData then loads
 * mData, and setValue splits it into pages of APP_PAGE_SIZE items, each with its own adapter and
 * its own DataArray command list in the static mCommandDataArray. The dashboard service reads that
 * static list and picks the page with getFlag. Incoming results arrive through refreshData or
 * refreshChemiUI and update only the cells of the page in mWhichScreen.
 */
package com.bridavan.mydashboard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDDashboardCustomAdapter;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.comm.DataArray;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarCustomItem;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.ScrollLayout;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制模式
 * 
 */
@SuppressLint("DefaultLocale")
public class OBDEditeModeManager {
	private FrameLayout mEditFl;
	// 仪表名字集合
	private ArrayList<CarCustomItem> mData;
	/**
	 * Static so getFlag works without an instance; it holds the layout from the most recent
	 * getView call.
	 */
	private static ScrollLayout mScrollLayout;
	private ArrayList<GridView> mGridViews;
	private ArrayList<OBDDashboardCustomAdapter> mAdapters;

	/**
	 * Overwritten by each setValue call from the "itemNum" preference (default 4) before the page
	 * split.
	 */
	public static int APP_PAGE_SIZE = 5; // 设置每页显示的最大个数
	/**
	 * One command list per page, in page order; rebuilt on every setValue call.
	 */
	public static ArrayList<ArrayList<DataArray>> mCommandDataArray;
	private ArrayList<DataArray> mDiagnosisCommand;// 用于不同模式命令集合
	private Context mContext;
	private String carInfoFlag;
	/**
	 * Index of the page now shown; the scroll listener keeps it current, and refreshes and
	 * getDataDsId use it to pick the grid.
	 */
	private int mWhichScreen = 0;
	private Handler mHandler;
	private boolean isPort = true;
	private Dialog mHintDialog;

	private int mWhichScreenFlag = -1;
	private SharedPreferences sp;
	private SharedPreferences itemNumSp;

	public OBDEditeModeManager(Context context, String carInfoFlag,
			Handler handler) {
		this.mContext = context;
		this.carInfoFlag = carInfoFlag;
		mHandler = handler;
		// Both preference handles read the same "modeAndColor" file.
		sp = context.getSharedPreferences("modeAndColor", Context.MODE_PRIVATE);
		itemNumSp = context.getSharedPreferences("modeAndColor",
				Context.MODE_PRIVATE);
	}

	public boolean isPort() {
		return isPort;
	}

	public void setPort(boolean isPort) {
		this.isPort = isPort;
	}

	public View getView() {
		mEditFl = (FrameLayout) LayoutInflater.from(mContext).inflate(
				R.layout.mydashboard_edite, null);
		mScrollLayout = (ScrollLayout) mEditFl
				.findViewById(R.id.mydashboard_edite_content);
		mScrollLayout
				.setOnScrollToScreen(new ScrollLayout.OnScrollToScreenListener() {
					public void doAction(int whichScreen) { // 让外面执行的方法
						// Message 300 is sent only when the page actually changes, so settling
						// back on the same page posts nothing.
						if (mWhichScreen != whichScreen) {
							mWhichScreen = whichScreen;
							mHandler.sendEmptyMessage(300);
						}
					}
				});
		return mEditFl;
	}

	public void getData() {
		CarCustomItem carCustomItem = new CarCustomItem();
		carCustomItem.setCarInfoFlag(carInfoFlag);
		// Loads this car's saved items. The entry appended after them is always last, so mData
		// holds at least that one item.
		mData = OBDReadAllData.mCarCustomItemDAO
				.findCarCustomItem(carCustomItem);
		CarCustomItem item = new CarCustomItem();
		item.setCarCustomItemFlag("ADD_IMG_VISIBLE");
		item.setCarCustomSettingID("0x00,0x00,0x00,0x00,0x00,0x0C");
		mData.add(item);
	}

	public void setValue() {
		mScrollLayout.removeAllViews();
		int num = mData.size();
		// The page size is read again on each call, so a changed preference takes effect on the
		// next setValue.
		APP_PAGE_SIZE = sp.getInt("itemNum", 4);
		int pageCounts;
		// Rounds up: 9 items with a page size of 4 give 2 full pages plus 1, so 3 pages; 8 items
		// give exactly 2.
		if (num % APP_PAGE_SIZE == 0) {
			pageCounts = num / APP_PAGE_SIZE;
		} else {
			pageCounts = num / APP_PAGE_SIZE + 1;
		}
		getCommands(pageCounts);
		mGridViews = new ArrayList<GridView>();
		mAdapters = new ArrayList<OBDDashboardCustomAdapter>();
		int adapterHeight = initAdapterHeight();
		for (int i = 0; i < pageCounts; i++) {
			OBDDashboardCustomAdapter adapter = new OBDDashboardCustomAdapter(
					mContext, mData, adapterHeight, i, carInfoFlag, mHandler);
			GridView gridView = new GridView(mContext);
			gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			gridView.setAdapter(adapter);
			// Two columns in portrait and four in landscape.
			if (isPort) {
				gridView.setNumColumns(2);
			} else {
				gridView.setNumColumns(4);
			}
			// A fully transparent selector hides the default touch highlight.
			gridView.setSelector(new ColorDrawable(0));
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setOnItemLongClickListener(getItemLongClickListener());
			gridView.setOnItemClickListener(getItemClickListener());
			mGridViews.add(gridView);
			mAdapters.add(adapter);
			mScrollLayout.addView(gridView);
		}
	}

	private int initAdapterHeight() {
		if (sp != null) {
			// The item count is rounded up to even with a floor of 4. In portrait, for example, 5
			// becomes 6 and each cell is a third of the screen height (2/6). In landscape, counts
			// above 4 get 11/24 of the height, otherwise 11/12.
			int num = itemNumSp.getInt("itemNum", 4);
			if (num % 2 != 0) {
				num++;
			}
			if (num < 4) {
				num = 4;
			}
			if (isPort) {
				return OBDDashboardActivity.mScreenHeight * 2 / num;
			} else {
				if (num > 4) {
					return OBDDashboardActivity.mScreenHeight * 11 / 24;
				}
				return OBDDashboardActivity.mScreenHeight * 11 / 12;
			}
		} else {
			return 250;
		}

	}

	public void getCommands(int pageCounts) {
		mCommandDataArray = new ArrayList<ArrayList<DataArray>>();
		for (int i = 0; i < pageCounts; i++) {
			// Page i takes items i*APP_PAGE_SIZE up to the next page start or the end of mData.
			// With 9 items and size 4, page 2 gets only item 8. The field ends up pointing at the
			// last page's list.
			mDiagnosisCommand = new ArrayList<DataArray>();
			// 每页取APP_PAGE_SIZE个命令
			for (int j = i * APP_PAGE_SIZE; (j < i * APP_PAGE_SIZE + APP_PAGE_SIZE)
					&& (j < mData.size()); j++) {
				String ID = mData.get(j).getCarCustomSettingID();
				mDiagnosisCommand.add(new DataArray(ID));
			}
			mCommandDataArray.add(mDiagnosisCommand);
		}
	}

	public AdapterView.OnItemLongClickListener getItemLongClickListener() {
		AdapterView.OnItemLongClickListener listener = new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item view's tag holds its CustomItemView, whose delete control is shown.
				// Returning true consumes the long press, so no click follows it.
				OBDDashboardCustomAdapter.CustomItemView item = (OBDDashboardCustomAdapter.CustomItemView) view.getTag();
				parent.getAdapter().getItem(position);
				item.mDashbroadDel.setVisibility(View.VISIBLE);
				return true;
			}
		};
		return listener;
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OBDDashboardCustomAdapter.CustomItemView item = (OBDDashboardCustomAdapter.CustomItemView) view.getTag();
				// A normal tap hides that item's delete control again.
				item.mDashbroadDel.setVisibility(View.GONE);
			}
		};
		return listener;
	}

	public static int getFlag() {
		// Returns the page shown in the layout from the latest getView; the service uses it to
		// choose the custom-mode command list.
		return mScrollLayout.getCurScreen();
	}

	public void refreshData(String[] receivedArrays) {
		// Code "400" overlays a not-supported hint, "300" shows the communication-failure dialog,
		// and "200" passes the ID and value in slots 1 and 2 to refreshUI.
		if (receivedArrays[0].equals("400")) {// 不支持所有
			OBDUtil.setHintView(mContext, mEditFl, TextString.notSupported);
		} else if (receivedArrays[0].equals("300")) {
			mHintDialog = setDialog(mContext, mOnClickListener);
			mHintDialog.show();
		} else if (receivedArrays[0].equals("200")) {// 刷新UI
			refreshUI(receivedArrays[1], receivedArrays[2]);
		}
	}

	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Brings OBDUiActivity to the front with CLEAR_TOP, then closes the hint dialog.
			Intent intent = new Intent(mContext, OBDUiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			mHintDialog.dismiss();
		}
	};

	public Dialog setDialog(Context context, DialogInterface.OnClickListener clickListener) {
		// Building the dialog already clears the connection and entry flags and sets the car path,
		// even before it is shown.
		CurrentData.isConnectDevice = false;
		CurrentData.isEnterSucc = false;
		OBDUIManager.setCarpath("floatingUpdate");
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setIcon(android.R.drawable.ic_dialog_info);
		localBuilder.setTitle(TextString.prompt);
		localBuilder.setMessage(TextString.communicationFailure);
		localBuilder.setPositiveButton(TextString.ok, clickListener);
		return localBuilder.create();
	}

	/**
	 * 获取grilview的子项的值
	 */
	public List getDataDsId() {
		// Clamps the page index to the last adapter; for example, mWhichScreen 3 with 3 adapters
		// reads adapter 2.
		List list = mAdapters.get(Math.min(mWhichScreen, mAdapters.size() - 1)).getDataDsId();
		return list;
	}

	/**
	 * 切换模式时刷新(chemi)
	 * 
	 * @param dataStream
	 */
	public void refreshChemiUI(DataStream dataStream, long allTime, int speed,
			float avefuel) {
		// If mWhichScreen is not below the grid count, the page before it is used instead.
		GridView grid = mGridViews.size() > mWhichScreen ? mGridViews
				.get(mWhichScreen) : mGridViews.get(mWhichScreen - 1);
		// 获取此时的页面上有那些选项
		OBDDashboardCustomAdapter adapter = mAdapters.get(mGridViews.indexOf(grid));
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Stays "--" when the reading is unavailable or the cell's ID matches no branch, so
			// every cell is still written below.
			String value = "--";
			// 获取子项的ID
			String ID = ((CarCustomItem) adapter.getItem(i))
					.getCarCustomSettingID();
			if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x00")) {
				if (dataStream.isReadStaticFuel()) {// 行车油量
					float a = dataStream.getStaticFuel();
					if (DataStream_STD.fuelOilUnit != 0) {
						// A nonzero fuel unit multiplies by 0.2641721; for example, 10 becomes
						// "2.64".
						a = dataStream.getStaticFuel() * 0.2641721f;
					}
					value = String.format("%.2f", a);
				}
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x01")) {// 平均油耗
				double a = avefuel;
				if (DataStream_STD.fuelOilUnit != 0) {
					a = avefuel * 0.2641721f;
				}
				value = String.format("%.2f", a);
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x02")) {// 累计行驶时间
				if (dataStream.isReadAllTime()) {
					// The parts are joined without zero padding, and zero parts are left out; for
					// example, 3725 seconds gives hours 1, remainder 125, minutes 2, seconds 5,
					// shown as "1:2:5".
					int hours = (int) (allTime / 3600);
					long leftSeconds = allTime - hours * 3600;
					int minutes = (int) (leftSeconds / 60);
					int seconds = (int) (leftSeconds - 60 * minutes);
					StringBuilder builder = new StringBuilder();
					if (hours != 0) {
						builder.append(hours);
						builder.append(":");
					}
					if (minutes != 0) {
						builder.append(minutes);
						builder.append(":");
					}
					if (seconds != 0) {
						builder.append(seconds);
					}
					value = String.valueOf(builder.toString());
				}
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x03")) {// 平均车速
				int faver = speed;
				if (DataStream_STD.speedUnit != 0) {
					// Divides by 1.609 and truncates; for example, 100 becomes 62.
					faver = (int) (speed / 1.609);
				}
				value = String.valueOf(faver);
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x04")) {// 本次行驶里程
				if (dataStream.isReadPhasemileage()) {
					// The raw value is divided by 1000 first; for example, 12340 becomes "12.34"
					// before any unit change.
					float a = dataStream.getPhasemileage() / 1000.0f;
					if (DataStream_STD.distanceUnit != 0) {
						a /= 1.609f;
					}
					value = String.format("%.2f", a);
				}
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x05")) {// 瞬时油耗
				if (dataStream.isReadDynamicFuel()) {
					float a = dataStream.getDynamicFuel();
					if (DataStream_STD.fuelOilUnit != 0) {
						a *= 0.2641721f;
					}
					value = String.format("%.2f", a);
				}
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {// 水温
				if (dataStream.isReadWaterTemperature()) {
					int tem = dataStream.getWaterTemperature();
					if (DataStream_STD.temperatureUnit != 0) {
						// A nonzero temperature unit uses 9*t/5+32 with integer division; for
						// example, 90 becomes 194.
						tem = (9 * dataStream.getWaterTemperature()) / 5 + 32;
					}
					value = String.valueOf(tem);
				}
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {// 转速
				value = String.valueOf(dataStream.getRpm());
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {// 车速
				if (dataStream.isReadSpeed()) {
					int faver = dataStream.getSpeed();
					if (DataStream_STD.speedUnit != 0) {
						faver = (int) (faver / 1.609);
					}
					value = String.valueOf(faver);
				}
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {// 电池电压
				if (dataStream.isReadVoltage()) {
					value = String.valueOf(dataStream.getVoltage());
				}
			} else if (ID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {// 进气量
				if (dataStream.isReadMassAirFlow()) {
					value = String.valueOf(dataStream.getMassAirFlow());
				}
			}
			adapter.updateView(i, value, grid);
		}
	}

	/**
	 * 切换模式时刷新
	 * 
	 * @param ID
	 * @param value
	 */
	public void refreshUI(String ID, String value) {
		// Uses the same page choice as refreshChemiUI, but only cells whose ID equals the given ID
		// exactly (case-sensitive) are updated; the others keep their values.
		GridView grid = mGridViews.size() > mWhichScreen ? mGridViews
				.get(mWhichScreen) : mGridViews.get(mWhichScreen - 1);
		// 获取此时的页面上有那些选项
		OBDDashboardCustomAdapter adapter = mAdapters.get(mGridViews.indexOf(grid));
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// 获取子项
			String id = ((CarCustomItem) adapter.getItem(i))
					.getCarCustomSettingID();
			if (id.equals(ID)) {
				adapter.updateView(i, value, grid);
			}
		}
	}
}
