/*
 * Turns each trip record into one list row. Each row shows the start time, ID, distance in km,
 * duration, average and total fuel, and a count of gSensor events. The adapter holds the same list
 * that the history activity changes, so a new row appears after that activity calls
 * notifyDataSetChanged. Inflated rows keep their TextViews in a HolderView that is stored as the
 * view tag, so they can be reused.
 */
package com.bridavan.chemi.history.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.chemi.function.FlashData;
import com.bridavan.chemi.function.GsensorData;
import com.bridavan.chemi.function.Route;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: MIRouteHistoryAdapter
 * @Description:提供历史记录数据。（1.填充listView item，2.提供数据超简单）【适配器】
 */

public class MIRouteHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<FlashData> flashDatas;
	private SimpleDateFormat sdf;

	@SuppressLint("SimpleDateFormat")
	public MIRouteHistoryAdapter(Context context, List<FlashData> flashDatas) {
		super();
		this.context = context;
		// The list is stored by reference, not copied, so changes the caller makes show up on the
		// next refresh.
		this.flashDatas = flashDatas;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return flashDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return flashDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are just positions, so they change when a trip is inserted at the top.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		View view;
		if (convertView == null) {
			holderView = new HolderView();
			view = View.inflate(context, R.layout.chemi_history_item, null);
			// 本次里程 历史记录上显示
			holderView.mTvRouteId = (TextView) view.findViewById(R.id.tv_route_id);
			holderView.mTvRouteStartTime = (TextView) view.findViewById(R.id.tv_route_start_time);
			holderView.mTvRouteMileage = (TextView) view.findViewById(R.id.tv_chemi_history_route_mileage);
			holderView.mTvRouteTime = (TextView) view.findViewById(R.id.tv_chemi_route_time);
			holderView.mTvRouteAvgFuel = (TextView) view.findViewById(R.id.tv_chemi_history_route_avg_fuel);
			holderView.mTvRouteFuel = (TextView) view.findViewById(R.id.tv_chemi_history_route_fuel);
			holderView.mTvRouteAcce = (TextView) view.findViewById(R.id.tv_chemi_history_route_acceleration);

			holderView.mTvCurrMileageTitle = (TextView) view.findViewById(R.id.tv_chemi_history_curr_trip_mileage);
			// Label texts that do not depend on the position are set only when a row is inflated.
			// Reused rows keep them.
			holderView.mTvCurrMileageTitle.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x01"));
			// 设置KM单位
			holderView.mtvKMUnit = (TextView) view.findViewById(R.id.tv_chemi_history_km);
			holderView.mtvKMUnit.setText(TextString.Km);

			holderView.mTvCurrFuel = (TextView) view.findViewById(R.id.tv_chemi_history_curr_fuel);
			holderView.mTvCurrFuel.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x05"));
			// 提速次数
			holderView.mTvAcceleraction = (TextView) view.findViewById(R.id.tv_chemi_history_acceleration);
			holderView.mTvAcceleraction.setText(getTextString("0x02,0x00,0x00,0x00,0x00,0x06"));
			view.setTag(holderView);
		} else {
			view = convertView;
			// Reused rows get their holder back from the tag set at inflation.
			holderView = (HolderView) view.getTag();
		}

		Route mRoute = flashDatas.get(position).getRoute();

		// Start time
		holderView.mTvRouteStartTime.setText(sdf.format(new Date(mRoute.getRouteStartTime() * 1000L)));

		// ID
		String routeID = String.valueOf(mRoute.getRouteID());
		holderView.mTvRouteId.setText(routeID);

		// route mileage
		holderView.mTvRouteMileage.setText(String.format("%.2f", mRoute.getRouteMileage() / 1000f));

		// 出行时长
		int totalTime = (int) (mRoute.getRouteOverTime() - mRoute.getRouteStartTime());
		// Splits the duration in seconds into parts, for example 90061 gives 1 day, 1 hour, 1
		// minute and 1 second.
		int tempDay = totalTime / (24 * 60 * 60);// 天
		int tempTime1 = totalTime % (24 * 60 * 60);
		int tempHour = tempTime1 / (3600);// 时
		int tempTime2 = tempTime1 % (3600);
		int tempMinute = tempTime2 / (60);// 分
		int tempSecond = tempTime2 % (60);// 秒
		StringBuffer timeTemp = new StringBuffer();
		// Zero days, hours or minutes are left out, but seconds are always added. So 3600 prints
		// "1h0s" and 65 prints "1min5s".
		if (tempDay > 0)
			timeTemp.append(String.format("%dd", tempDay));
		if (tempHour > 0)
			timeTemp.append(String.format("%dh", tempHour));
		if (tempMinute > 0)
			timeTemp.append(String.format("%dmin", tempMinute));
		timeTemp.append(String.format("%ds", tempSecond));
		holderView.mTvRouteTime.setText(timeTemp.toString());

		// setRouteAverageFuel((fuel(ml)/1000*100)/mileage(m)/1000)
		holderView.mTvRouteAvgFuel.setText(String.format("%.1f L/100KM",
				mRoute.getRouteMileage() == 0 ? 0f
						: (float) (mRoute.getRouteFuel() / 1000f * 100 / (mRoute.getRouteMileage() * 1.0 / 1000))));

		// setRouteFuel
		holderView.mTvRouteFuel.setText(String.format("%.3f", mRoute.getRouteFuel() / 1000f));

		// gSensor transType
		int transCount = 0;
		List<GsensorData> gsensorDatas = flashDatas.get(position).getgSensor();
		// A null gSensor list counts as zero events. Only entries of type 1 are counted.
		if (gsensorDatas != null) {
			for (int i = 0; i < gsensorDatas.size(); i++) {
				if (gsensorDatas.get(i).getgSensorType() == 1)
					++transCount;
			}
		}
		holderView.mTvRouteAcce.setText(transCount + "");

		return view;
	}

	/**
	 * Looks up localized text by parameter string. It returns null when decoding throws.
	 */
	public String getTextString(String param) {
		try {
			return DataBaseBin.searchText(param).textORhelp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 存放view
	static class HolderView {
		TextView mTvRouteId;
		TextView mTvRouteStartTime;
		TextView mTvRouteMileage;
		TextView mTvRouteTime;
		TextView mTvRouteAvgFuel;
		TextView mTvRouteFuel;
		TextView mTvRouteAcce;

		TextView mTvCurrMileageTitle;// 本次里程
		TextView mtvKMUnit;// km单位

		TextView mTvCurrFuel;// 油耗
		TextView mTvAcceleraction;// 提速次数
	}
}
