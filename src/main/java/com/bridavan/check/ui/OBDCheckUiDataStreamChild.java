/*
 * Builds paged Android views for live data stream items and keeps them up to date, with each page
 * being a ScrollView that holds one inflated row (name, value, unit) per item. initView splits the
 * id, name and value arrays into pages of count entries through splitAry and caches each page's
 * rows and text views by page index. refreshValueData, setUnitsData, setOnClickListener and
 * saveData then look up those caches, so initView must run first, and setUnitsData must run before
 * setOnClickListener because the click handlers read the page's units. Clicking a row opens the
 * chart activity and sets a flag that makes the next getItemValue read wait 2 seconds. saveData
 * writes the page's shown texts to the database, and setDialog closes the connection and offers a
 * way back to the main screen.
 */
package com.bridavan.check.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.diagnostic.std.DiagnosticDS;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDDataUtil;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OBDCheckUiDataStreamChild {
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * One ScrollView per page, in page order; this is the array that initView returns.
	 */
	private ScrollView[] mScrollViews;
	/**
	 * Scratch arrays for the page last built or last handled; several methods reassign them, so
	 * they only ever hold one page, while the per-page caches below keep every page.
	 */
	private LinearLayout[] mLLItem;
	private LinearLayout[] mLayouts;
	private TextView[] mNameTvs, mValueTvs, mUnitTvs;
	/**
	 * Each holds one String[] per page, as made by splitAry; initView sets mIds and mNames,
	 * setUnitsData sets mUnits, and page j of each lines up with page j of the cached views.
	 */
	public Object[] mIds, mNames, mUnits;
	// 这里记录的是同一页的value值
	private Object[] mValueCounts, mNameCounts, mUnitCounts, mLayoutCounts;
	/**
	 * Text of the page index whose value views refreshValueData last loaded into mValueTvs.
	 */
	private String mFlag = "mFlag";
	/**
	 * Set when the chart screen is opened; the next getItemValue call waits and then clears it.
	 */
	private boolean isStopThread = false;

	public OBDCheckUiDataStreamChild(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 根据id读取数据流的值
	 * 
	 * @param id
	 * @return 读取到的数据流项
	 */
	public DataStreamItem_DataType_STD getItemValue(String id)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		// After a row click has opened the chart screen, the next read pauses once for 2000 ms and
		// then reads normally.
		if (isStopThread) {
			Thread.sleep(2000);
			isStopThread = false;
		}
		DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD();
		// The result comes from DiagnosticDS.dataStreamRead for the given id; an
		// InterruptedException from the sleep and any exception from the read pass straight to the
		// caller.
		item = DiagnosticDS.dataStreamRead(id);
		return item;
	}

	/**
	 * 初始化数据流数据显示界面
	 */
	public View[] initView(String[] ids, String[] names, String[] values,
			int count) {

		// ids, names and values must have the same length and be split with the same count, so
		// that row i of page j in each describes one item; for 7 items and count 3 the pages hold
		// 3, 3 and 1 rows.
		mIds = splitAry(ids, count);
		mNames = splitAry(names, count);
		Object datas[] = splitAry(values, count);
		// The cached value views are about to be replaced, so refreshValueData must look them up
		// again.
		mFlag = "mFlag";

		mScrollViews = new ScrollView[mIds.length];
		mLayouts = new LinearLayout[mIds.length];
		mValueCounts = new Object[mIds.length];
		mNameCounts = new Object[mIds.length];
		mUnitCounts = new Object[mIds.length];
		mLayoutCounts = new Object[mIds.length];

		for (int j = 0; j < mLayouts.length; j++) {
			String[] sIDs = (String[]) mIds[j];
			String[] sNames = (String[]) mNames[j];
			String[] sDatas = (String[]) datas[j];

			// New arrays for each page; they are stored in the per-page caches below, so each page
			// keeps its own views even though these fields are reused.
			mLLItem = new LinearLayout[sIDs.length];
			mNameTvs = new TextView[sIDs.length];
			mValueTvs = new TextView[sIDs.length];
			mUnitTvs = new TextView[sIDs.length];

			mScrollViews[j] = new ScrollView(mContext);
			mScrollViews[j].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mLayouts[j] = new LinearLayout(mContext);
			mLayouts[j].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mLayouts[j].setOrientation(LinearLayout.VERTICAL);
			mLayouts[j].setPadding(10, 20, 10, 0);

			for (int i = 0; i < sIDs.length; i++) {
				mLLItem[i] = (LinearLayout) mInflater.inflate(
						R.layout.check_ui_datastream_child_item, null);
				// View ids run 200, 201, and so on within a page, and the same ids repeat on every
				// page.
				mLLItem[i].setId(200 + i);
				// The item id is the tag on the row and on its value and unit views;
				// refreshValueData and setUnitsData find views by comparing this tag with an id,
				// ignoring case.
				mLLItem[i].setTag(sIDs[i]);

				mNameTvs[i] = (TextView) mLLItem[i]
						.findViewById(R.id.tvCheckDataStreamChildItemId);
				mValueTvs[i] = (TextView) mLLItem[i]
						.findViewById(R.id.tvCheckDataStreamChildItemValue);
				mUnitTvs[i] = (TextView) mLLItem[i]
						.findViewById(R.id.tvCheckDataStreamChildItemUnit);

				OBDUtil.setTextAttr(mNameTvs[i], OBDUiActivity.mScreenSize, 3,
						1);
				OBDUtil.setTextAttr(mValueTvs[i], OBDUiActivity.mScreenSize, 3,
						2);
				OBDUtil.setTextAttr(mUnitTvs[i], OBDUiActivity.mScreenSize, 3,
						2);

				mNameTvs[i].setText(sNames[i]);
				mValueTvs[i].setText(sDatas[i]);
				mValueTvs[i].setTag(sIDs[i]);
				// Units are not known yet; setUnitsData fills them in later.
				mUnitTvs[i].setText(" ");
				mUnitTvs[i].setTag(sIDs[i]);
				mLayouts[j].addView(mLLItem[i]);
				mScrollViews[j].setEnabled(false);
			}

			// Caches this page's views under index j so later calls can find them by page number.
			mValueCounts[j] = mValueTvs;
			mUnitCounts[j] = mUnitTvs;
			mNameCounts[j] = mNameTvs;
			mLayoutCounts[j] = mLLItem;

			mScrollViews[j].addView(mLayouts[j]);
		}

		return mScrollViews;
	}

	/**
	 * Splits strAry into consecutive chunks of at most count strings and returns them as an
	 * Object[] of String[]. The number of chunks is the ceiling of length / count, so 10 items
	 * with count 4 give 3 chunks of 4, 4 and 2. An empty array gives an empty result, and a count
	 * of 0 throws ArithmeticException from the modulo.
	 */
	public Object[] splitAry(String[] strAry, int count) {
		int remainder = strAry.length % count == 0 ? strAry.length / count
				: (strAry.length / count + 1);
		List<List<String>> list = new ArrayList<List<String>>();
		for (int i = 0; i < remainder; i++) {
			List<String> list2 = new ArrayList<String>();
			// index walks the source from the chunk's start, i * count, and stops after count
			// items or at the end of the array, which makes the last chunk shorter.
			for (int j = 0, index = (i * count); j < count
					&& index < strAry.length; j++, index++) {
				list2.add(strAry[index]);
			}
			list.add(list2);
		}

		// Converts the lists to String[] so callers can cast each entry to String[].
		Object[] strAry2 = new Object[list.size()];
		for (int i = 0; i < list.size(); i++) {
			List<String> list2 = list.get(i);
			String[] str2 = new String[list2.size()];
			for (int j = 0; j < list2.size(); j++) {
				str2[j] = list2.get(j);
			}
			strAry2[i] = str2;
		}

		return strAry2;
	}

	/**
	 * Shows value in the row of page currentItem whose value view is tagged with id. Only the
	 * first match is updated, and if no row has that id nothing changes. currentItem must be a
	 * valid page index from initView.
	 */
	public void refreshValueData(String id, String value, int currentItem) {
		String flag = String.valueOf(currentItem);
		
		// mFlag starts as a string that never equals a page number, so the first call always loads
		// the page's views. After that, the lookup is redone when the page changes or when
		// initView or saveData has replaced the cached views.
		if(!mFlag.equals(flag)){
			mValueTvs = (TextView[])mValueCounts[currentItem];
			mFlag = flag;	
		}
		
		for (int i = 0; i < mValueTvs.length; i++) {
			if (mValueTvs[i].getTag().toString().equalsIgnoreCase(id)) {
				mValueTvs[i].setText(value);
				break;
			}
		}
	}
	
	/**
	 * Splits units with count into pages the same way initView does, so units must line up with
	 * the ids passed there. For page i and row m, the unit text is set only when the unit view's
	 * tag equals the id at the same position.
	 */
	public void setUnitsData(String []units, int count){
		mUnits = splitAry(units, count);
		
		for(int i = 0; i < mUnitCounts.length; i++){
			mUnitTvs = (TextView[])mUnitCounts[i];
			String []strArys = (String[])mUnits[i];
			String []strAry = (String[])mIds[i];
			for(int m = 0; m < mUnitTvs.length; m++){
				if(mUnitTvs[m].getTag().toString().equalsIgnoreCase(strAry[m])){
					mUnitTvs[m].setText(strArys[m]);
				}
			}
		}
	}
	
	/**
	 * Attaches a click handler to each row of page currentItem that opens the chart for that row's
	 * id, name and unit. Units come from mUnits, so setUnitsData must have run first. Only the
	 * first 20 rows get a handler, so a page of 25 rows leaves rows 20 to 24 without one.
	 */
	public void setOnClickListener(int currentItem) {
		// Final locals so that the anonymous handlers can capture this page's arrays.
		final String IDs[] = (String[]) mIds[currentItem];
		final String names[] = (String[]) mNames[currentItem];
		final String units[] = (String[]) mUnits[currentItem];

		List<LinearLayout> lst = new ArrayList<LinearLayout>();
		mLLItem = (LinearLayout[])mLayoutCounts[currentItem];
		
		for (int i = 0; i < mLLItem.length; i++) {
			lst.add(mLLItem[i]);
		}
		
		// Each nested check adds the handler for the next row, so a page of 3 rows stops after
		// index 2.
		int count = lst.size();
		if(count >= 1){
			lst.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoDataStreamChartActivity(IDs[0], names[0], units[0]);
				}
			});
			
			if(count >= 2){
				lst.get(1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoDataStreamChartActivity(IDs[1], names[1], units[1]);
					}
				});
				
				if(count >= 3){
					lst.get(2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoDataStreamChartActivity(IDs[2], names[2], units[2]);
						}
					});
					
					if(count >= 4){
						lst.get(3).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoDataStreamChartActivity(IDs[3], names[3], units[3]);
							}
						});
						
						if(count >= 5){
							lst.get(4).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									gotoDataStreamChartActivity(IDs[4], names[4], units[4]);
								}
							});
							
							if(count >= 6){
								lst.get(5).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										gotoDataStreamChartActivity(IDs[5], names[5], units[5]);
									}
								});
								
								if(count >= 7){
									lst.get(6).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											gotoDataStreamChartActivity(IDs[6], names[6], units[6]);
										}
									});
									
									if(count >= 8){
										lst.get(7).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												gotoDataStreamChartActivity(IDs[7], names[7], units[7]);
											}
										});
										
										if(count >= 9){
											lst.get(8).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													gotoDataStreamChartActivity(IDs[8], names[8], units[8]);
												}
											});
											
											if(count >= 10){
												lst.get(9).setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														gotoDataStreamChartActivity(IDs[9], names[9], units[9]);
													}
												});
												
												if(count >= 11){
													lst.get(10).setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															gotoDataStreamChartActivity(IDs[10], names[10], units[10]);
														}
													});
													
													if(count >= 12){
														lst.get(11).setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																gotoDataStreamChartActivity(IDs[11], names[11], units[11]);
															}
														});
														
														if(count >= 13){
															lst.get(12).setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	gotoDataStreamChartActivity(IDs[12], names[12], units[12]);
																}
															});
															
															if(count >= 14){
																lst.get(13).setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		gotoDataStreamChartActivity(IDs[13], names[13], units[13]);
																	}
																});
																
																if(count >= 15){
																	lst.get(14).setOnClickListener(new View.OnClickListener() {
																		@Override
																		public void onClick(View v) {
																			gotoDataStreamChartActivity(IDs[14], names[14], units[14]);
																		}
																	});
																	
																	if(count >= 16){
																		lst.get(15).setOnClickListener(new View.OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				gotoDataStreamChartActivity(IDs[15], names[15], units[15]);
																			}
																		});
																		
																		if(count >= 17){
																			lst.get(16).setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View v) {
																					gotoDataStreamChartActivity(IDs[16], names[16], units[16]);
																				}
																			});
																			
																			if(count >= 18){
																				lst.get(17).setOnClickListener(new View.OnClickListener() {
																					@Override
																					public void onClick(View v) {
																						gotoDataStreamChartActivity(IDs[17], names[17], units[17]);
																					}
																				});
																				
																				if(count >= 19){
																					lst.get(18).setOnClickListener(new View.OnClickListener() {
																						@Override
																						public void onClick(View v) {
																							gotoDataStreamChartActivity(IDs[18], names[18], units[18]);
																						}
																					});
																					
																					if(count >= 20){
																						lst.get(19).setOnClickListener(new View.OnClickListener() {
																							@Override
																							public void onClick(View v) {
																								gotoDataStreamChartActivity(IDs[19], names[19], units[19]);
																							}
																						});
																						
																					}
																					
																				}
																				
																			}
																			
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
	}

	/**
	 * Opens the chart screen for one item unless its id is listed in OBDDataUtil.commandIDs, in
	 * which case the click does nothing. Ids are compared case-sensitively with equals here,
	 * unlike the tag matches elsewhere.
	 */
	public void gotoDataStreamChartActivity(String id, String name, String unit) {
		// commandIDs 中的数据流不打开图表界面
		boolean flag = false;
		for(int i = 0; i < OBDDataUtil.commandIDs.length; i++){
			if(id.equals(OBDDataUtil.commandIDs[i])){
				flag = true;
			}
		}
		
		if(!flag){
			// Makes the next getItemValue call pause before it reads.
			isStopThread = true;
			// The chart screen receives id, name and unit as extras and is started for a result
			// with request code 1; mContext must be an Activity for the cast to work.
			Intent intent = new Intent(mContext,
					OBDCheckUiDataStreamChildChartActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("unit", unit);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
		
		
	}

	/**
	 * 保存当前页的数据流数据
	 */
	public void saveData(int i, String title, String flag) {
		// i is the page index, and title and flag are copied into every record; row j of the name,
		// value and unit arrays together form one CarCheckDataStream.
		mNameTvs = (TextView[]) mNameCounts[i];
		mValueTvs = (TextView[]) mValueCounts[i];
		// mValueTvs now points at page i, so resetting mFlag makes refreshValueData look its page
		// up again.
		mFlag = "mFlag";
		mUnitTvs = (TextView[]) mUnitCounts[i];
		List<CarCheckDataStream> lst = new ArrayList<CarCheckDataStream>();

		// Every record of one save shares this single timestamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		String dateTime = sdf.format(new Date());
		for (int j = 0; j < mNameTvs.length; j++) {
			CarCheckDataStream cc = new CarCheckDataStream();
			cc.setEcuIdTitle(title);
			cc.setCarCheckItemDataStreamName(mNameTvs[j].getText().toString());
			cc.setCarCheckItemDataStreamValues(mValueTvs[j].getText()
					.toString());
			cc.setCarCheckItemDataSteamUnit(mUnitTvs[j].getText().toString());
			cc.setCarInfoFlag(flag);
			cc.setCarCheckTime(dateTime);
			lst.add(cc);
		}
		
		// 批量处理保存
		boolean isInsert = OBDReadAllData.mCarCheckItemDataStreamDAO.insertCarCheckItemDataStream(lst);
		// A toast reports whether the DAO insert of the whole list succeeded.
		if(isInsert){
			Toast.makeText(mContext, mContext.getString(R.string.save_success),
					Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(mContext, mContext.getString(R.string.save_fail),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Closes the Wi-Fi socket and, if present, the file manager's writer, then shows a
	 * communication-failure prompt whose OK button clears the connection flags and returns to the
	 * main screen.
	 */
	public void setDialog() {
		try {
			OBDUiActivity.closeWifisocket();
			if(OBDUiActivity.mFileManager != null && OBDUiActivity.mFileManager.outWriter != null){
				OBDUiActivity.mFileManager.outWriter.close();	
			}
		} catch (IOException e) {
			// If either close throws IOException, the rest of the try is skipped, two flags are
			// cleared and the car path is reset; the prompt below is shown in either case.
			e.printStackTrace();
			CurrentData.isEnterSucc = false;
			CurrentData.isExsit = false;
			OBDUIManager.setCarpath("floatingUpdate");
		}
		
		OBDUtil.toastBackMainUiHint(mContext, TextString.prompt, TextString.communicationFailure,
				TextString.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears all three state flags, including isConnectDevice, before leaving
						// for the main screen.
						CurrentData.isExsit = false;
						CurrentData.isEnterSucc = false;
						CurrentData.isConnectDevice = false;
						OBDUIManager.setCarpath("floatingUpdate");
						OBDUtil.gotoMainUi(mContext);
					}
				});
	}
}
