package com.bridavan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.Frame;
import com.bridavan.entity.CarCheckDataStream;
import com.bridavan.entity.CarCheckFreezeFrameData;
import com.bridavan.entity.CarCustomItem;
import com.bridavan.entity.CarDTC;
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
import com.bridavan.entity.CarSetting;
import com.bridavan.protocol.CurrentData;
import com.bridavan.setting.ui.OBDSettingCarManagActivity;
import com.bridavan.widget.CustomProgressDialog;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helpers the screens share: text size and colour, dialogs, the "no value" and hint views, unit
 * labels, notifications, screenshots, the language load and the car delete.
 */
public class OBDUtil {
	private static final String TAG = "OBDUtil";

	/** Alarm clips by OBDSpeechSoundsAlarmManager's order: water, speed, fatigue, water+fatigue,
	 * water+speed, speed+fatigue, all three. The placeholder tones serve both languages. */
	public static int[] mSoundAlarms_CN = { R.raw.alarm_water, R.raw.alarm_speed, R.raw.alarm_fatigue,
			R.raw.alarm_water_fatigue, R.raw.alarm_water_speed, R.raw.alarm_speed_fatigue, R.raw.alarm_all };
	/**
	 * The same array object as mSoundAlarms_CN, not a copy, so a change to one shows in the other.
	 */
	public static int[] mSoundAlarms_EN = mSoundAlarms_CN;

	/** True while the custom dashboard dialog is open; OBDDashBoardService stops its loop then. */
	public static boolean isSettingDash = false;
	/** Set by the about screen when an update download starts. */
	public static boolean isFirstUpdateProgress = false;

	/**
	 * A single id, so every notify replaces the one notification and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "obd_state";
	private static NotificationManager mNotificationManager;
	private static Notification.Builder mNotificationBuilder;

	/**
	 * Sizes and colours a text. The size follows the screen size (inches) times the level factor:
	 * level 1 titles and values (bold), 2 secondary, 3 list rows, 4 long texts. Colour codes: 0
	 * black, 1 normal, 2 secondary, 3 highlight (current car), 6 menu labels, 8 sub-titles, 9
	 * selected.
	 */
	public static void setTextAttr(TextView tv, double screenSize, int level, int color) {
		// The size is screenSize times the factor. A 5-inch screen gives 20 sp at level 1, 16 at
		// level 2, 13 at level 4, and 15 at level 3 or any other level.
		float factor;
		switch (level) {
		case 1:
			factor = 4.0f;
			break;
		case 2:
			factor = 3.2f;
			break;
		case 4:
			factor = 2.6f;
			break;
		default:
			factor = 3.0f;
			break;
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (screenSize * factor));
		// Only level 1 is bold.
		tv.setTypeface(null, level == 1 ? Typeface.BOLD : Typeface.NORMAL);
		tv.setTextColor(getTextColor(color));
	}

	private static int getTextColor(int color) {
		switch (color) {
		case 0:
			return Color.BLACK;
		case 2:
			return Color.rgb(0xB0, 0xB0, 0xB0);
		case 3:
			return Color.rgb(0xFF, 0xC1, 0x07);
		case 6:
			return Color.rgb(0x80, 0xD8, 0xFF);
		case 8:
			return Color.rgb(0xFF, 0x98, 0x00);
		case 9:
			return Color.rgb(0x4C, 0xAF, 0x50);
		// Code 1 and any unknown code give white.
		default:
			return Color.WHITE;
		}
	}

	/**
	 * Phones (under 7 inches) stay in portrait; larger screens show landscape.
	 */
	public static void setScreenOrientation(Activity activity, double screenSize) {
		// Exactly 7.0 inches counts as large and goes to landscape.
		if (screenSize < 7.0) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Replaces the list area with one "no data" line.
	 */
	public static void setNoValue(LinearLayout layout, Context context) {
		layout.removeAllViews();
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 40, 0, 40);
		setTextAttr(tv, OBDUiActivity.mScreenSize, 3, 3);
		tv.setText(TextString.noDataStreamDataExist);
		layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces a chart or gauge area with a centred hint such as "not supported".
	 */
	public static void setHintView(Context context, ViewGroup group, String hint) {
		group.removeAllViews();
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		setTextAttr(tv, OBDUiActivity.mScreenSize, 1, 3);
		tv.setText(hint);
		group.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A shown spinner dialog; Back closes it.
	 */
	public static ProgressDialog setProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * A shown spinner dialog that stays until the work behind it dismisses it.
	 */
	public static ProgressDialog setProgressDialog2(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void updateProgressTextValue(ProgressDialog dialog, String msg) {
		dialog.setMessage(msg);
	}

	/**
	 * Shows the download progress; value looks like "...:45.5%" and the dialog shows "45.5%".
	 */
	public static void updateDoloadTv(CustomProgressDialog dialog, String value) {
		// With no ':' indexOf gives -1, so the whole text shows. With several colons, the text
		// after the first one shows.
		dialog.setMessage(value.substring(value.indexOf(":") + 1));
	}

	/**
	 * True for a whole number ("Int") or a decimal number ("Float", '.' as separator), with an
	 * optional minus sign.
	 */
	public static boolean isNumber(String str, String type) {
		if (str == null) {
			return false;
		}
		if ("Int".equals(type)) {
			// matches needs the whole string to fit. "", "+3", ".5" and "12." are false, and "Int"
			// also rejects "1.5".
			return str.matches("-?\\d+");
		}
		// Any type other than "Int", including null, takes the decimal rule.
		return str.matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean isNumber(String str) {
		return isNumber(str, "Float");
	}

	/**
	 * The unit labels in the user's unit system (CurrentData.unitChoose), or null when no label
	 * changes.
	 */
	public static String[] getUnits(String[] units) {
		// null tells callers to keep their own labels. A label mapped to null stays null in the
		// array but does not count as a change.
		String[] newUnits = new String[units.length];
		boolean isChange = false;
		try {
			for (int i = 0; i < units.length; i++) {
				newUnits[i] = CurrentData.unitChoose(units[i]);
				if (newUnits[i] != null && !newUnits[i].equals(units[i])) {
					isChange = true;
				}
			}
		} catch (UnsupportedEncodingException e) {
			DebugInfo.errorLog(TAG, "getUnits " + e);
			// An encoding failure also returns null, so callers keep their labels.
			return null;
		}
		return isChange ? newUnits : null;
	}

	/**
	 * Opens the management screen of a car (long press on a gauge).
	 */
	public static void gotoSettingActivity(Context context, String carInfoFlag) {
		Intent intent = new Intent(context, OBDSettingCarManagActivity.class);
		intent.putExtra("carInfoFlag", carInfoFlag);
		context.startActivity(intent);
	}

	/**
	 * Back to the main screen, closing the screens above it.
	 */
	public static void gotoMainUi(Context context) {
		Intent intent = new Intent(context, OBDUiActivity.class);
		// CLEAR_TOP finishes the screens above the existing main screen instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * A dialog that can only be closed with its button.
	 */
	public static void toastBackMainUiHint(Context context, String title, String msg, String okText,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Back and touches outside do nothing, so the listener decides what follows.
		builder.setCancelable(false);
		builder.setPositiveButton(okText, listener);
		builder.show();
	}

	/**
	 * Makes a ListView inside a scrolling row as tall as all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Passing null builds each row fresh. measure(0, 0) is UNSPECIFIED both ways, so a row
		// takes its wanted height.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Rows plus the dividers between them. Three rows of 50 px with 2 px dividers give 150 + 2
		// * 2 = 154 px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Asks the box for its ADC reading, which the box answers itself. No answer means the link to
	 * the box is lost.
	 */
	public static boolean isBoxWorkFail() {
		try {
			// A false reading counts as a failure as well as a timeout.
			return !Commbox.readADC(new Frame());
		} catch (CommTimeOut e) {
			DebugInfo.errorLog(TAG, "box does not answer: " + e.getMessage());
			return true;
		}
	}

	public static void changeTextViewColor(TextView[] views, int color) {
		for (int i = 0; i < views.length; i++) {
			views[i].setTextColor(color);
		}
	}

	public static void changeSingleTextViewColor(TextView view, int color) {
		view.setTextColor(color);
	}

	/**
	 * The input of an alarm value: digits only, showing the stored value when there is one.
	 */
	public static EditText getAlarmEditText(Context context, int value) {
		EditText editText = new EditText(context);
		// The number keyboard is used for the input.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setSingleLine(true);
		if (value > 0) {
			editText.setText(String.valueOf(value));
		}
		return editText;
	}

	/**
	 * A shown dialog with the message, the value input and OK/Cancel buttons.
	 */
	public static Dialog setAlarmHintDialog(Context context, String msg, EditText editText,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Back does not close the dialog. The button listeners must dismiss it themselves.
		dialog.setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		TextView tv = new TextView(context);
		setTextAttr(tv, OBDUiActivity.mScreenSize, 3, 1);
		tv.setText(msg);
		layout.addView(tv);
		layout.addView(editText);
		LinearLayout buttons = new LinearLayout(context);
		Button ok = new Button(context);
		ok.setText(TextString.ok);
		ok.setOnClickListener(okListener);
		Button cancel = new Button(context);
		cancel.setText(TextString.cancle);
		cancel.setOnClickListener(cancelListener);
		// Width 0 with weight 1 splits the row evenly between the buttons.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(ok, lp);
		// A copy of the params, so each button holds its own.
		buttons.addView(cancel, new LinearLayout.LayoutParams(lp));
		layout.addView(buttons);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	/**
	 * Lists the data streams of OBDReadAllData.mCommandSets ("id", "name", "unit"); the one picked
	 * becomes a custom dashboard item of the car. The dashboard loop pauses while the list is open,
	 * and message 200 tells the dashboard to rebuild. Runs on the caller's looper thread, which is
	 * quit when the list closes.
	 */
	public static void setDashboardCustomDailog(Context context, String title, final String carInfoFlag,
			final Handler handler) {
		// A picked position indexes straight into mCommandSets, so the list must not change while
		// the dialog is open.
		final ArrayList<HashMap<String, String>> commands = OBDReadAllData.mCommandSets;
		String[] names = new String[commands.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = commands.get(i).get("name");
		}
		// Set before showing and cleared in onDismiss. That runs on a pick, Cancel or Back,
		// because a picked item also dismisses the list.
		isSettingDash = true;
		final Looper looper = Looper.myLooper();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CarCustomItem item = new CarCustomItem();
				// The command id is stored as both the name and the id.
				item.setCarCustomSettingName(commands.get(which).get("id"));
				item.setCarCustomSettingUnit(commands.get(which).get("unit"));
				item.setCarCustomSettingID(commands.get(which).get("id"));
				// The current time in milliseconds keeps each inserted item's flag distinct.
				item.setCarCustomItemFlag(String.valueOf(System.currentTimeMillis()));
				item.setCarInfoFlag(carInfoFlag);
				OBDReadAllData.mCarCustomItemDAO.insertCarCustomItem(item);
			}
		});
		builder.setNegativeButton(TextString.cancle, null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isSettingDash = false;
				// Sent on every close, Cancel included, so the dashboard always rebuilds and its
				// loop resumes.
				handler.sendEmptyMessage(200);
				// Only a background looper is quit, because quitting the main looper throws. null
				// means the caller had none.
				if (looper != null && looper != Looper.getMainLooper()) {
					looper.quit();
				}
			}
		});
		dialog.show();
	}

	public static int initPopupHeight() {
		// Half the full display height in pixels.
		return Resources.getSystem().getDisplayMetrics().heightPixels / 2;
	}

	/**
	 * Loads the texts of the language picked in the list of OBDUiActivity.mLanguageArray (0
	 * English, 1 simplified Chinese, 2 traditional Chinese) and refills TextString.
	 */
	public static boolean readDataToMemory(Context context, int languageIndex) {
		// List index 0 loads language 3. Indexes 1 and 2 are passed unchanged.
		int language = languageIndex == 0 ? 3 : languageIndex;
		if (!DataBaseBin.readDataBase(context, language)) {
			return false;
		}
		// TextString is refilled only after a successful read, so on failure the current texts
		// stay.
		TextString.initTextString();
		return true;
	}

	/**
	 * Deletes a car and everything saved for it. True when the car itself was deleted.
	 */
	public static boolean delAllCarData(CarInfo carInfo) {
		// Every table keyed by the car's flag is cleared first. The car row goes last, and only
		// that delete decides the result.
		String flag = carInfo.getCarInfoFlag();
		CarSetting setting = new CarSetting();
		setting.setCarInfoFlag(flag);
		OBDReadAllData.mCarSettingDAO.delCarSetting(setting);
		CarDTCTitle dtcTitle = new CarDTCTitle();
		dtcTitle.setCarInfoFlag(flag);
		OBDReadAllData.mCarCheckReadFaultDTCDAO.delCarDTCTitle(dtcTitle);
		CarDTC dtc = new CarDTC();
		dtc.setCarInfoFlag(flag);
		OBDReadAllData.mCarCheckReadFaultDTCDAO.delCarDTC(dtc);
		CarCheckDataStream dataStream = new CarCheckDataStream();
		dataStream.setCarInfoFlag(flag);
		OBDReadAllData.mCarCheckItemDataStreamDAO.delCarCheckItemDataStream(dataStream);
		CarCheckFreezeFrameData freezeFrame = new CarCheckFreezeFrameData();
		freezeFrame.setCarInfoFlag(flag);
		OBDReadAllData.mCarCheckFreezeFrameDataDao.delCarCheckFreezeFrameData(freezeFrame);
		CarCustomItem customItem = new CarCustomItem();
		customItem.setCarInfoFlag(flag);
		OBDReadAllData.mCarCustomItemDAO.delCarCustomItemByCarInfoFlag(customItem);
		CarMyHDashBoardIdlingData idling = new CarMyHDashBoardIdlingData();
		idling.setCarInfoFlag(flag);
		OBDReadAllData.mCarRapidDataDAO.delCarRapidData(idling);
		CarMyHDashBoardCruiseData cruise = new CarMyHDashBoardCruiseData();
		cruise.setCarInfoFlag(flag);
		OBDReadAllData.mCarCruiseDataDAO.delCarCruiseData(cruise);
		CarMyHDashBoardSportsData sports = new CarMyHDashBoardSportsData();
		sports.setCarInfoFlag(flag);
		OBDReadAllData.mCarSportsDataDAO.delCarSportsData(sports);
		CarMyHDashBoardPropertyData property = new CarMyHDashBoardPropertyData();
		property.setCarInfoFlag(flag);
		OBDReadAllData.mCarPropertyDataDAO.delCarPropertyData(property);
		CarPath carPath = new CarPath();
		carPath.setCarInfoFlag(flag);
		OBDReadAllData.mCarPathDAO.delCarPath(carPath);
		CarGeoPoint geoPoint = new CarGeoPoint();
		geoPoint.setCarInfoFlag(flag);
		OBDReadAllData.mGeoPointDAO.delGeoPoints(geoPoint);
		// Both point stores are cleared with the same key entity.
		OBDReadAllData.mGoogleGeoPointDAO.delGeoPoints(geoPoint);
		CarPerformanceTestChart chart = new CarPerformanceTestChart();
		chart.setCarInfoFlag(flag);
		OBDReadAllData.mCarPerformanceTestChartDAO.delCarPerformanceTestChart(chart);
		CarPerformanceTestChartSaveTime chartTime = new CarPerformanceTestChartSaveTime();
		chartTime.setCarInfoFlag(flag);
		OBDReadAllData.mCarPerformanceTestChartSaveTimeDAO.delAllCarPerformanceTestChartSaveTime(chartTime);
		boolean isDel = OBDReadAllData.mCarInfoDAO.delCarInfoByCarInfoFlag(flag);
		DebugInfo.debugLog(TAG, "delAllCarData " + flag + " " + isDel);
		return isDel;
	}

	/**
	 * The names of the files in a folder (the communication logs kept per car for feedback).
	 */
	public static ArrayList<String> getAttachementFileName(String dir) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null for a missing path or a non-folder, which yields an empty list.
		// Sub-folders are skipped.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		return names;
	}

	/**
	 * The log file name of a car, from its type and creation time; characters a file name
	 * cannot hold become '_'.
	 */
	public static String getFileName(String carType, String time) {
		// E.g. "My car" and "12:30:05" give "My_car_12_30_05.txt". Letters, digits, '_', '-' and
		// common CJK characters are kept.
		return (carType + "_" + time).replaceAll("[^0-9A-Za-z_\\-\\u4e00-\\u9fa5]", "_") + ".txt";
	}

	/**
	 * The ongoing notification with the link state icon.
	 */
	public static void initNotification(Context context) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, OBDUiActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Android 12 and later require a mutability flag on a PendingIntent. UPDATE_CURRENT reuses
		// the same one on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Notification channels exist from API 26, and from there a builder needs a channel id.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			mNotificationBuilder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			mNotificationBuilder = new Notification.Builder(context);
		}
		mNotificationBuilder.setSmallIcon(R.drawable.close_connection)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentIntent(pendingIntent).setOngoing(true);
		// Ongoing, so the user cannot swipe it away.
		mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
	}

	public static void updateNotificationPic(Context context, int drawableId) {
		// The first icon update creates the notification when none exists yet.
		if (mNotificationBuilder == null) {
			initNotification(context);
		}
		mNotificationBuilder.setSmallIcon(drawableId);
		mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
	}

	public static void clearNotification() {
		// Before initNotification there is nothing to cancel.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * The picture of the activity's window.
	 */
	public static Bitmap getBitmap(Activity activity) {
		return CanvasBitMap180.getBitmapFromView(activity.getWindow().getDecorView());
	}

	/**
	 * Saves a picture as PNG under <external storage>/iOBD2/share; the path, or null when it
	 * cannot be written.
	 */
	public static String save(Context context, Bitmap bitmap) {
		// The millisecond timestamp gives each picture its own name.
		File file = new File(Environment.getExternalStorageDirectory(), "iOBD2/share/"
				+ System.currentTimeMillis() + ".png");
		return writePng(file, bitmap) ? file.getAbsolutePath() : null;
	}

	/**
	 * Saves the floating window's picture where the feedback mail collects its screenshots.
	 */
	public static void screenShot(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "obd2ShotFile/"
				+ System.currentTimeMillis() + ".png");
		writePng(file, bitmap);
	}

	private static boolean writePng(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		// The folders are made if missing. A failure here shows up as an IOException when the file
		// opens.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			DebugInfo.errorLog(TAG, "save " + file + " " + e);
			return false;
		}
	}

	/**
	 * Offers a saved picture to the apps that can send it.
	 */
	public static void showShareSystem(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(context, "com.ralmezo.ui.fileProvider", file));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		// The chooser lets the user pick an app each time.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}
}
