/*
 * Shows the saved history of one vehicle record, chosen by the "carTypes" and "time" intent
 * extras, in four collapsible sections. The sections list the timestamps of fault-code reads,
 * live-data captures, freeze frames and wheel-path recordings. onCreate runs a fixed order:
 * ininListData allocates the lists, getData resolves the record's carInfoFlag and fills each list
 * from the static DAOs on OBDReadAllData, init binds views and listeners, and setValue attaches
 * adapters. Tapping a row opens a detail activity for that timestamp, and a long press asks
 * through setHintDialog before deleting it. After a delete that reports success, toastHint reruns
 * getData and setValue so the lists are rebuilt from the database.
 */
package com.bridavan.history.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldatro.chemi.check.ui.TextUtil;
import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDHistoryItemAdapter;
import com.bridavan.adapter.OBDHistoryItemNothingAdapter;
import com.bridavan.carpath.baidu.OBDHistoryCarPathActivity;
import com.bridavan.carpath.google.OBDLocationUtil;
import com.bridavan.chemi.history.ui.MIHistoryAcitivty;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.entity.CarCheckFreezeFrameData;
import com.bridavan.entity.CarCheckReadFaultCode;
import com.bridavan.entity.CarDTCTitle;
import com.bridavan.entity.CarGeoPoint;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarMyHDashBoardCruiseData;
import com.bridavan.entity.CarMyHDashBoardIdlingData;
import com.bridavan.entity.CarMyHDashBoardPropertyData;
import com.bridavan.entity.CarMyHDashBoardSportsData;
import com.bridavan.entity.CarPath;
import com.bridavan.entity.CarPerformanceTestChart;
import com.bridavan.entity.CarPerformanceTestChartSaveTime;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each section's ListView shows its string list by index: row n of a list view is element n of the
 * matching list. The click handlers in init rely on this to turn a position into a timestamp.
 */
public class OBDHistoryChildActivity extends Activity {

	private ListView mLv_historyItemReadFaultCode;
	private ListView mLv_historyItemDataStreamData;
	private ListView mLv_historyItemFreezeFrameData;
	private ListView mLv_historyItemCarpathMode;
	/**
	 * The adapter fields are reassigned once per section in setValue, so after it returns they
	 * hold only the last adapter created. Each ListView keeps its own adapter reference.
	 */
	private OBDHistoryItemAdapter mObdHistoryItemAdapter;
	private OBDHistoryItemNothingAdapter mHistoryItemNothingAdapter;

	/**
	 * These lists hold timestamps as strings. getData clears and refills them in place, and
	 * setValue hands the same instances to the adapters, so they must be allocated before getData
	 * first runs.
	 */
	private ArrayList<String> mListReadFaultCode;
	private ArrayList<String> mListDataStreamData;
	private ArrayList<String> mListFreezeFrameData;
	private ArrayList<String> mListCarpathMode;
	private View mVHistoryChildItemReadFaultCode;
	private View mVHistoryChildItemDataStreamData;
	private View mVHistoryChildItemFreezeFrameData;
	private View mVHistoryChildItemCarpathMode;
	private TextView mTvHistoryItemTitle;
	private Dialog mHintDialog;
	/**
	 * carTypes and time come from the launching intent, and together they identify one CarInfo
	 * row. carInfoFlag is read from that row and is the key for every later history query. It is
	 * also passed on to the path screen.
	 */
	private String carTypes;
	private String time;
	private String carInfoFlag;

	private CarCheckDataStream mCarCheckDataStreamEntity;
	private CarCheckDataStream currentDataStream;
	private CarCheckFreezeFrameData mCarCheckFreezeFrameData;
	private CarGeoPoint mCarGeoPoint;
	private CarCheckReadFaultCode mCarCheckReadFaultCode;
	/**
	 * Both lists are filled in the same loop in getData, so index n of the save-time list and
	 * index n of the ID list belong to the same chart row.
	 */
	private ArrayList<String> mListCarPerformanceTestChartMode;
	private ArrayList<String> mListCarPerformanceTestChartIDMode;
	private CarPerformanceTestChart mCarPerformanceTestChart;
	private List<CarPerformanceTestChart> mCarPerformanceTestChartList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		// requestWindowFeature has to be called before setContentView; Android rejects feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_child);

		// ininListData must come first because getData calls clear and add on these lists. init
		// must precede setValue because setValue uses the ListView fields that init looks up.
		ininListData();
		getData();
		init();
		setValue();

	}

	/**
	 * 初始化所有数据集
	 */
	private void ininListData() {
		mListReadFaultCode = new ArrayList<String>();
		mListDataStreamData = new ArrayList<String>();
		mListFreezeFrameData = new ArrayList<String>();
		mListCarpathMode = new ArrayList<String>();
		mListCarPerformanceTestChartMode = new ArrayList<String>();
		mListCarPerformanceTestChartIDMode = new ArrayList<String>();
	}

	/**
	 * 读取各种数据
	 */
	private void getData() {
		// Missing extras come back as null and are passed unchanged into the CarInfo lookup.
		carTypes = getIntent().getStringExtra("carTypes");
		time = getIntent().getStringExtra("time");

		CarInfo tempCarInfo = new CarInfo();
		tempCarInfo.setCarTypes(carTypes);
		tempCarInfo.setTime(time);
		// The lookup by type and time yields the record whose flag scopes all queries below.
		// getCarInfoFlag is called on the result directly, so a matching record has to exist.
		CarInfo mCarInfo = OBDReadAllData.mCarInfoDAO
				.findCarInfoFlagByCarTypesAndTime(tempCarInfo);
		carInfoFlag = mCarInfo.getCarInfoFlag();

		// The list is cleared because getData also runs after every successful delete. With three
		// entries and one deleted, the rerun gives two entries rather than five.
		mListReadFaultCode.clear();
		// This local CarDTCTitle is only a query template carrying carInfoFlag; it is a different
		// object from the field of the same name.
		CarDTCTitle mCarCheckReadFaultCode = new CarDTCTitle();
		mCarCheckReadFaultCode.setCarInfoFlag(carInfoFlag);
		ArrayList<CarDTCTitle> mListCarCheckReadFaultCode = OBDReadAllData.mCarCheckReadFaultDTCDAO
				.findCarDTCTitleTime(mCarCheckReadFaultCode);
		for (int i = 0, length = mListCarCheckReadFaultCode.size(); i < length; i++) {
			mListReadFaultCode.add(mListCarCheckReadFaultCode.get(i)
					.getCarCheckTime());

		}

		mListDataStreamData.clear();
		mCarCheckDataStreamEntity = new CarCheckDataStream();
		mCarCheckDataStreamEntity.setCarInfoFlag(carInfoFlag);
		List<CarCheckDataStream> carMyHDashBoardIdlingStringList = OBDReadAllData.mCarCheckItemDataStreamDAO
				.findAllCarCheckDataStreamEntityTime(mCarCheckDataStreamEntity);
		// Only each row's check time is kept. The currentDataStream field ends up holding the last
		// row returned.
		for (int i = 0; i < carMyHDashBoardIdlingStringList.size(); i++) {
			currentDataStream = new CarCheckDataStream();
			currentDataStream = carMyHDashBoardIdlingStringList.get(i);
			mListDataStreamData.add(currentDataStream.getCarCheckTime());
		}

		mListFreezeFrameData.clear();
		mCarCheckFreezeFrameData = new CarCheckFreezeFrameData();
		mCarCheckFreezeFrameData.setCarInfoFlag(carInfoFlag);
		List<CarCheckFreezeFrameData> carCheckFreezeFrameDataList = OBDReadAllData.mCarCheckFreezeFrameDataDao
				.findAllCarCheckFreezeFrameDataTime(mCarCheckFreezeFrameData);
		for (int i = 0; i < carCheckFreezeFrameDataList.size(); i++) {
			// The loop variable shadows the field, so the field keeps the query template while the
			// local walks the results.
			CarCheckFreezeFrameData mCarCheckFreezeFrameData = carCheckFreezeFrameDataList
					.get(i);
			mListFreezeFrameData.add(mCarCheckFreezeFrameData
					.getCarCheckTime());
		}

		mListCarpathMode.clear();

		mCarGeoPoint = new CarGeoPoint();
		mCarGeoPoint.setCarInfoFlag(carInfoFlag);
		ArrayList<CarGeoPoint> mListCarCarPath = null;
		// The language code alone decides which point store is read: "zh" in any region and any
		// letter case reads mGeoPointDAO, and every other language reads mGoogleGeoPointDAO.
		if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {// 中文区
			mListCarCarPath = OBDReadAllData.mGeoPointDAO
					.findAllCarSaveTime(mCarGeoPoint);
		} else {
			mListCarCarPath = OBDReadAllData.mGoogleGeoPointDAO
					.findAllCarSaveTime(mCarGeoPoint);
		}

		for (int i = 0; i < mListCarCarPath.size(); i++) {
			// The mCarGeoPoint field is reassigned to each result, so after the loop it holds the
			// last row rather than the query template.
			mCarGeoPoint = mListCarCarPath.get(i);
			mListCarpathMode.add(mCarGeoPoint.getCarSaveTime());
		}

		mListCarPerformanceTestChartMode.clear();
		mListCarPerformanceTestChartIDMode.clear();
		mCarPerformanceTestChart = new CarPerformanceTestChart();
		mCarPerformanceTestChart.setCarInfoFlag(carInfoFlag);
		mCarPerformanceTestChartList = OBDReadAllData.mCarPerformanceTestChartDAO
				.findCarPerformanceTestChartSaveTimes(mCarPerformanceTestChart);
		// For each chart row, its saveTimeID is stored, and a second lookup by that ID fetches the
		// save time shown to the user. For example, two rows with IDs a and b give ID list [a, b]
		// and time list [ta, tb].
		for (int i = 0; i < mCarPerformanceTestChartList.size(); i++) {
			mListCarPerformanceTestChartIDMode
					.add(mCarPerformanceTestChartList.get(i).getSaveTimeID());
			CarPerformanceTestChartSaveTime mCarPerformanceTestChartSaveTime = new CarPerformanceTestChartSaveTime();
			mCarPerformanceTestChartSaveTime.setSaveTimeID(mCarPerformanceTestChartList
					.get(i).getSaveTimeID());
			CarPerformanceTestChartSaveTime mCarPerformanceTestChartSaveTimeEntity = OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO
					.findCarPerformanceTestChartSaveTime(mCarPerformanceTestChartSaveTime);
			mListCarPerformanceTestChartMode
					.add(mCarPerformanceTestChartSaveTimeEntity.getSaveTime());
		}
	}

	/**
	 * 点击标题展开或收起对应的listview
	 */
	public void setHistoryItemTitleClick(View view) {
		// The header and the list are looked up inside the given section view. All sections reuse
		// the same inner ids, so searching from the activity would find only one of them.
		final View rlView = view.findViewById(R.id.rl_history_child_item);
		final View listView = view.findViewById(R.id.lv_history_child_item);
		rlView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only GONE and VISIBLE are toggled. A list in View.INVISIBLE matches neither
				// branch and stays as it is.
				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
				} else if (listView.getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Wires the collapse toggle on the section header, sets the icon drawable as the image
	 * background and the title text, then sizes the title text from OBDUiActivity.mScreenSize
	 * through OBDUtil.setTextAttr.
	 */
	public void initItem(View view, String text, int id) {
		setHistoryItemTitleClick(view);

		TextView title = (TextView) view.findViewById(R.id.tv_history_child_item);

		ImageView mIv = (ImageView) view.findViewById(R.id.iv_history_child_item);
		mIv.setBackgroundResource(id);
		title.setText(text);
		OBDUtil.setTextAttr(title, OBDUiActivity.mScreenSize, 3, 1);
	}

	/**
	 * 初始化各种元素
	 */
	private void init() {
		mTvHistoryItemTitle = (TextView) findViewById(R.id.tv_historyItemTitle);
		OBDUtil.setTextAttr(mTvHistoryItemTitle, OBDUiActivity.mScreenSize, 1, 1);
		mTvHistoryItemTitle.setText(TextString.history);
		// The four sections share one inner layout, which is why every later lookup goes through
		// the section view.
		mVHistoryChildItemReadFaultCode = findViewById(R.id.history_child1);
		mVHistoryChildItemDataStreamData = findViewById(R.id.history_child2);
		mVHistoryChildItemFreezeFrameData = findViewById(R.id.history_child3);
		mVHistoryChildItemCarpathMode = findViewById(R.id.history_child8);

		initItem(mVHistoryChildItemReadFaultCode, TextString.troubleCode, R.drawable.dtc);
		initItem(mVHistoryChildItemDataStreamData, TextString.liveData, R.drawable.cds);
		initItem(mVHistoryChildItemFreezeFrameData, TextString.freezeFrame, R.drawable.freeze);

		String wheelpath = TextString.wheelpath;
		// hwType 为 30 时，轮迹项使用另一标题并打开专用的历史界面
		if (OBDConfig.hwType == OBDConfig.IOBD2_MI){
			wheelpath = TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x3D");
		}
		initItem(mVHistoryChildItemCarpathMode, wheelpath, R.drawable.history_icon);
		
		
		// In this hardware mode, the header listener installed by initItem is replaced, because
		// setOnClickListener keeps only one listener. A tap then opens MIHistoryAcitivty instead
		// of expanding the path list.
		if (OBDConfig.hwType == OBDConfig.IOBD2_MI){
			mVHistoryChildItemCarpathMode
			.findViewById(R.id.rl_history_child_item)
			.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OBDHistoryChildActivity.this, MIHistoryAcitivty.class);
					startActivity(intent);
					
				}
			});
		}

		// Each ListView is found inside its own section because all four use the id
		// lv_history_child_item.
		mLv_historyItemReadFaultCode = (ListView) mVHistoryChildItemReadFaultCode
				.findViewById(R.id.lv_history_child_item);
		mLv_historyItemDataStreamData = (ListView) mVHistoryChildItemDataStreamData
				.findViewById(R.id.lv_history_child_item);
		mLv_historyItemFreezeFrameData = (ListView) mVHistoryChildItemFreezeFrameData
				.findViewById(R.id.lv_history_child_item);
		mLv_historyItemCarpathMode = (ListView) mVHistoryChildItemCarpathMode
				.findViewById(R.id.lv_history_child_item);

		mLv_historyItemReadFaultCode
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// When the list is empty, setValue shows one "no history" row. Position 0
						// then exists in the view but not in the list, and this size check keeps
						// get from being called on the empty list.
						if (mListReadFaultCode.size() > 0) {
							String carCheckTime = mListReadFaultCode
									.get(position);
							Intent mIntent = new Intent();
							mIntent.setClass(OBDHistoryChildActivity.this,
									OBDHistoryCheckUiReadFaultCodeActivity.class);
							mIntent.putExtra("carCheckTime", carCheckTime);
							startActivity(mIntent);
						}
					}
				});

		mLv_historyItemReadFaultCode
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						if (mListReadFaultCode.size() > 0) {
							String carCheckTime = mListReadFaultCode
									.get(position);
							// The code 1 tells setHintDialog to delete from the fault-code store,
							// using this row's check time as the key.
							setHintDialog(carCheckTime,
									OBDHistoryChildActivity.this, 1);
						}
						// Returning true consumes the long press, so the ordinary item click is
						// not delivered as well.
						return true;
					}
				});

		mLv_historyItemDataStreamData
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						if (mListDataStreamData.size() > 0) {
							String carCheckTime = mListDataStreamData
									.get(position);
							Intent mIntent = new Intent();
							mIntent.setClass(OBDHistoryChildActivity.this,
									OBDHistoryCheckUiDataStreamActivity.class);
							mIntent.putExtra("carCheckTime", carCheckTime);
							startActivity(mIntent);
						}
					}
				});

		mLv_historyItemDataStreamData
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						if (mListDataStreamData.size() > 0) {
							String carCheckTime = mListDataStreamData
									.get(position);
							// The code 2 selects the data-stream delete in setHintDialog.
							setHintDialog(carCheckTime,
									OBDHistoryChildActivity.this, 2);
						}
						return true;
					}
				});
		mLv_historyItemFreezeFrameData
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						if (mListFreezeFrameData.size() > 0) {
							String carCheckTime = mListFreezeFrameData
									.get(position);
							Intent mIntent = new Intent();
							mIntent.setClass(OBDHistoryChildActivity.this,
									OBDHistoryCheckUiFreezeFrameDataActivity.class);
							mIntent.putExtra("carCheckTime", carCheckTime);
							startActivity(mIntent);
						}
					}
				});

		mLv_historyItemFreezeFrameData
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						if (mListFreezeFrameData.size() > 0) {
							String carCheckTime = mListFreezeFrameData
									.get(position);
							// The code 3 selects the freeze-frame delete in setHintDialog.
							setHintDialog(carCheckTime,
									OBDHistoryChildActivity.this, 3);
						}
						return true;
					}
				});

		mLv_historyItemCarpathMode
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// The network check comes before the emptiness check. With no connection,
						// tapping even the "no history" row shows the checkNet toast.
						if (OBDLocationUtil
								.isNetworkConnected(OBDHistoryChildActivity.this)) {
							if (mListCarpathMode.size() > 0) {
								String carCheckTime = mListCarpathMode
										.get(position);
								Intent mIntent = new Intent();
								mIntent.setClass(OBDHistoryChildActivity.this,
										OBDHistoryCarPathActivity.class);
								// The path screen receives carInfoFlag as well as the save time,
								// so it can scope its query to this record.
								mIntent.putExtra("carInfoFlag", carInfoFlag);
								mIntent.putExtra("carCheckTime", carCheckTime);
								startActivity(mIntent);
							}
						} else {
							Toast.makeText(OBDHistoryChildActivity.this,
									TextString.checkNet, Toast.LENGTH_LONG)
									.show();
						}
					}
				});

		mLv_historyItemCarpathMode
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						if (mListCarpathMode.size() > 0) {
							String carCheckTime = mListCarpathMode
									.get(position);
							// The code 8 deletes the save time from both point stores and from the
							// path store, whichever locale was used to list it.
							setHintDialog(carCheckTime,
									OBDHistoryChildActivity.this, 8);
						}
						return true;
					}
				});

	}

	/**
	 * Each section gets an OBDHistoryItemAdapter over its live list, or a one-row
	 * OBDHistoryItemNothingAdapter showing TextString.noHistory when the list is empty. With zero
	 * fault-code entries, for example, the section shows one row with that text.
	 * setListViewHeightBasedOnChildren is called after each setAdapter because it measures the
	 * rows of the adapter that is currently attached.
	 */
	private void setValue() {
		if (mListReadFaultCode.size() > 0) {
			mObdHistoryItemAdapter = new OBDHistoryItemAdapter(
					this, mListReadFaultCode);
			mLv_historyItemReadFaultCode.setAdapter(mObdHistoryItemAdapter);
		} else {
			mHistoryItemNothingAdapter = new OBDHistoryItemNothingAdapter(
					this, new String[] { TextString.noHistory });
			mLv_historyItemReadFaultCode.setAdapter(mHistoryItemNothingAdapter);
		}
		OBDUtil.setListViewHeightBasedOnChildren(mLv_historyItemReadFaultCode);

		if (mListDataStreamData.size() > 0) {
			mObdHistoryItemAdapter = new OBDHistoryItemAdapter(
					this, mListDataStreamData);
			mLv_historyItemDataStreamData.setAdapter(mObdHistoryItemAdapter);
		} else {
			mHistoryItemNothingAdapter = new OBDHistoryItemNothingAdapter(
					this, new String[] { TextString.noHistory });
			mLv_historyItemDataStreamData.setAdapter(mHistoryItemNothingAdapter);
		}
		OBDUtil.setListViewHeightBasedOnChildren(mLv_historyItemDataStreamData);

		if (mListFreezeFrameData.size() > 0) {
			mObdHistoryItemAdapter = new OBDHistoryItemAdapter(
					this, mListFreezeFrameData);
			mLv_historyItemFreezeFrameData.setAdapter(mObdHistoryItemAdapter);
		} else {
			mHistoryItemNothingAdapter = new OBDHistoryItemNothingAdapter(
					this, new String[] { TextString.noHistory });
			mLv_historyItemFreezeFrameData.setAdapter(mHistoryItemNothingAdapter);
		}
		OBDUtil.setListViewHeightBasedOnChildren(mLv_historyItemFreezeFrameData);

		if (mListCarpathMode.size() > 0) {
			mObdHistoryItemAdapter = new OBDHistoryItemAdapter(
					this, mListCarpathMode);
			mLv_historyItemCarpathMode.setAdapter(mObdHistoryItemAdapter);
		} else {
			mHistoryItemNothingAdapter = new OBDHistoryItemNothingAdapter(
					this, new String[] { TextString.noHistory });
			mLv_historyItemCarpathMode.setAdapter(mHistoryItemNothingAdapter);
		}
		OBDUtil.setListViewHeightBasedOnChildren(mLv_historyItemCarpathMode);

		if (mListCarPerformanceTestChartMode.size() > 0) {
			mObdHistoryItemAdapter = new OBDHistoryItemAdapter(this,
					mListCarPerformanceTestChartMode);
		} else {
			mHistoryItemNothingAdapter = new OBDHistoryItemNothingAdapter(this,
					new String[] { TextString.noHistory });
		}
	}

	/**
	 * Toggles the view it was built with between GONE and VISIBLE, the same rule as the anonymous
	 * listener in setHistoryItemTitleClick. Here the target view is held in a field.
	 */
	class HistoryItemTitleClick implements View.OnClickListener {

		private View view;

		public HistoryItemTitleClick(View view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (this.view.getVisibility() == View.GONE) {
				this.view.setVisibility(View.VISIBLE);
			} else if (this.view.getVisibility() == View.VISIBLE) {
				this.view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 确认后删除对应的历史记录
	 *
	 * @param flag
	 *            要删除记录的时间
	 * @param delID
	 *            判断是几项删除，1代表故障码，2代表数据流，3代表冻结帧，4怠速，5巡航，6运动，7属性，8轮迹历史，9性能测试
	 */
	public void setHintDialog(final String flag, final Context mContext,
			final int delID) {
		// flag is the timestamp key, or the saveTimeID for code 9. delID picks the store per the
		// list above. The built dialog is kept in mHintDialog so the cancel handler can dismiss
		// it, and each new call replaces the field.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(TextString.prompt);
		builder.setMessage(TextString.isDeleHistory);
		builder.setPositiveButton(TextString.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// result starts false. Cases 1 and 8 report true without reading any DAO
						// return value, while the other cases pass the DAO's boolean through. A
						// delID outside 1 to 9 matches no case and changes nothing.
						boolean result = false;
						switch (delID) {
						case 1:
							// 故障码
							CarDTCTitle mCarCheckReadFaultCodeEntity = new CarDTCTitle();
							mCarCheckReadFaultCodeEntity
									.setCarCheckTime(flag);
							OBDReadAllData.mCarCheckReadFaultDTCDAO
									.delCarDTCTitleByCarCheckTime(mCarCheckReadFaultCodeEntity);
							toastHint(true);
							break;
						case 2:
							// 数据流
							CarCheckDataStream mCarCheckDataStreamEntity = new CarCheckDataStream();
							mCarCheckDataStreamEntity.setCarCheckTime(flag);
							result = OBDReadAllData.mCarCheckItemDataStreamDAO
									.delCarCheckItemDataStreamByTime(mCarCheckDataStreamEntity);
							toastHint(result);
							break;
						case 3:
							// 冻结帧
							CarCheckFreezeFrameData carCheckFreezeFrameData = new CarCheckFreezeFrameData();
							carCheckFreezeFrameData.setCarCheckTime(flag);
							result = OBDReadAllData.mCarCheckFreezeFrameDataDao
									.delCarCheckFreezeFrameDataByTime(carCheckFreezeFrameData);
							toastHint(result);
							break;
						case 4:
							// 怠速
							CarMyHDashBoardIdlingData myHDashBoardIdlingData = new CarMyHDashBoardIdlingData();
							myHDashBoardIdlingData.setCarSaveTime(flag);
							result = OBDReadAllData.mCarRapidDataDAO
									.delCarRapidDataByTime(myHDashBoardIdlingData);
							toastHint(result);
							break;
						case 5:
							// 巡航
							CarMyHDashBoardCruiseData myHDashBoardCruiseData = new CarMyHDashBoardCruiseData();
							myHDashBoardCruiseData.setCarSaveTime(flag);
							result = OBDReadAllData.mCarCruiseDataDAO
									.delCarCruiseDataByTime(myHDashBoardCruiseData);
							toastHint(result);
							break;
						case 6:
							// 运动
							CarMyHDashBoardSportsData hDashBoardSportsData = new CarMyHDashBoardSportsData();
							hDashBoardSportsData.setCarSaveTime(flag);
							result = OBDReadAllData.mCarSportsDataDAO
									.delCarSportsDataByTime(hDashBoardSportsData);
							toastHint(result);
							break;
						case 7:
							// 属性
							CarMyHDashBoardPropertyData hDashBoardPropertyData = new CarMyHDashBoardPropertyData();
							hDashBoardPropertyData.setCarSaveTime(flag);
							result = OBDReadAllData.mCarPropertyDataDAO
									.delCarPropertyDataByTime(hDashBoardPropertyData);
							toastHint(result);
							break;
						case 8:
							// 轮迹
							CarGeoPoint mCarGeoPoint = new CarGeoPoint();
							mCarGeoPoint.setCarSaveTime(flag);

							CarPath mCarCarPath = new CarPath();

							mCarCarPath.setCarSaveTime(flag);

							OBDReadAllData.mGeoPointDAO
									.delGeoPointsByTime(mCarGeoPoint);

							OBDReadAllData.mGoogleGeoPointDAO.delGeoPointsByTime(mCarGeoPoint);

							OBDReadAllData.mCarPathDAO.delCarPathByTime(mCarCarPath);
							toastHint(true);
							break;
						case 9:
							// 性能测试
							CarPerformanceTestChart mCarPerformanceTestChartEntity = new CarPerformanceTestChart();
							mCarPerformanceTestChartEntity
									.setSaveTimeID(flag);
							CarPerformanceTestChartSaveTime mCarPerformanceTestChartSaveTimeEntity = new CarPerformanceTestChartSaveTime();
							mCarPerformanceTestChartSaveTimeEntity
									.setSaveTimeID(flag);
							boolean b1 = OBDReadAllData.mCarPerformanceTestChartDAO
									.delCarPerformanceTestChartByTime(mCarPerformanceTestChartEntity);
							boolean b2 = OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO
									.delCarPerformanceTestChartSaveTimeByTime(mCarPerformanceTestChartSaveTimeEntity);
							// Both deletes must report success before a refresh happens. For
							// example, b1 true and b2 false leads to toastHint(false), and the
							// lists stay as they were.
							if (b1 && b2) {
								toastHint(true);
							} else {
								toastHint(false);
							}

							break;
						}

					}
				});
		builder.setNegativeButton(TextString.cancle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Dismisses through the field, which by now refers to the dialog that owns
						// this button.
						mHintDialog.dismiss();
					}
				});
		mHintDialog = builder.create();
		mHintDialog.show();
	}

	/**
	 * Shows no message in either branch. false leaves the screen unchanged. true reloads every
	 * list from the database and rebuilds the adapters and list heights, so a deleted timestamp
	 * disappears.
	 */
	public void toastHint(boolean b) {
		if (!b) {
		} else {
			getData();
			setValue();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed on to the default
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single menu item with id 1, labelled TextString.cancle. onOptionsItemSelected
		// matches that id to close the screen.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only id 1 is handled. Any other item falls through to the default handling.
		case 1:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
