/*
 * Builds the about screen: after the layout is set, init() labels each item view and routes every
 * click through one listener. That listener opens a detail activity, starts a system share
 * chooser, opens feedback, or runs a version check. The check and the later download run on
 * background threads inside the update manager, which reports back through handler; pd is the
 * progress dialog those messages close. A key pressed while the check dialog shows, followed by
 * its dismissal, sets isStopThread so the handler ignores later results. isDownloading is static,
 * so every instance of this activity sees it.
 */
package com.bridavan.about;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldatro.chemi.check.ui.TextUtil;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.manual.ManualBleActivity;
import com.bridavan.about.manual.ManualBlueActivity;
import com.bridavan.about.manual.ManualWifiActivity;
import com.bridavan.carpath.google.OBDLocationUtil;
import com.bridavan.email.OBDAboutIdeaFeedBack;
import com.bridavan.entity.CarAboutEmailAttachmentData;
import com.bridavan.entity.CarInfo;
import com.bridavan.protocol.EnterSystem;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.CustomProgressDialog;
import com.bridavan.widget.OBDAboutItemView;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * "关于我们"模块的主界面
 */
public class OBDAboutActivity extends Activity {
	/**
	 * Progress dialog for the current check or download; it is replaced on each version check and
	 * in downFile(), and closed by the handler.
	 */
	private CustomProgressDialog pd;
	private Context mContext;
	private OBDAboutItemView mAIAboutUs;
	private OBDAboutItemView mAIFeedback;
	private OBDAboutItemView mAIBuy;
	private OBDAboutItemView mAISoftShare;
	private OBDAboutItemView mAIBlueMFI;
	private OBDAboutItemView mAIBle;
	private OBDAboutItemView mAIWiFi;
	private OBDAboutItemView mAIVerCheck;
	private OBDAboutItemView mAIHardware;
	private TextView mTvAboutTitle;
	private TextView mTvAboutChildTitle;
	private TextView mTvBuyChildTitle;
	private TextView mTvManualChildTitle;
	private TextView mTvFeedbackChildTitle;
	private TextView mTvAboutURL;
	private ImageView mIvAbouteIcon;
	private boolean isStopThread = false; // 监听用户是否点击CANCEL强制停止进度对话框
	private OBDAboutUpdateManager mAboutUpdateManager; // 检查并更新新版本
	// 下载进度条
	private ProgressBar mProgressBar;
	private int mCurrentVerCode; // 当前版本号
	private String mCurrentVerName; // 当前版本名称
	private String mNewVerName; // 最新版本名称
	private TextView mTvProgress;
	/**
	 * Static, so it outlives this activity instance; set in downFile() and cleared only when the
	 * handler gets message 300. While it is true, the version item shows a toast instead of
	 * checking.
	 */
	private static boolean isDownloading = false;
	private boolean isKey = false; // 为true表示用户在pd上按了按键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		// requestWindowFeature must run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		mContext = this;
		init(); // 初始化各种资源

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化各种资源
	 */
	private void init() {
		// The manager gets this activity's handler, so results from its check and download threads
		// arrive on the main thread through handleMessage. handler is a field initializer, so it
		// already exists when onCreate calls init().
		mAboutUpdateManager = new OBDAboutUpdateManager(this, handler); // 初始化版本更新对象

		// These values gate the version check in the click listener: the check runs only when the
		// code is not -1.
		mCurrentVerCode = mAboutUpdateManager.getVerCode(); // 取得当前版本号
		mCurrentVerName = mAboutUpdateManager.getVerName(); // 取得当前版本名称


		mTvAboutTitle = (TextView) findViewById(R.id.tv_aboutTitle);
		OBDUtil.setTextAttr(mTvAboutTitle, OBDUiActivity.mScreenSize, 1, 1);
		mAIBuy = (OBDAboutItemView) findViewById(R.id.v_about_buy);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mTvProgress = (TextView) findViewById(R.id.tv_progressValue);
		mAIAboutUs = (OBDAboutItemView) findViewById(R.id.v_about_us);
		mAIFeedback = (OBDAboutItemView) findViewById(R.id.v_about_feedback);
		mAISoftShare = (OBDAboutItemView) findViewById(R.id.v_about_software_sharing);
		mAIVerCheck = (OBDAboutItemView) findViewById(R.id.v_about_version_checking);

		mTvBuyChildTitle = (TextView) findViewById(R.id.tv_about_buy_title);
		OBDUtil.setTextAttr(mTvBuyChildTitle, OBDUiActivity.mScreenSize, 3, 1);
		// Some labels come from hex strings resolved through TextUtil, and the rest come from
		// TextString fields.
		mTvBuyChildTitle.setText(TextUtil.getTextString("0x00,0x00,0x00,0x00,0x01,0x64"));

		mTvAboutChildTitle = (TextView) findViewById(R.id.tv_about_child_title);
		OBDUtil.setTextAttr(mTvAboutChildTitle, OBDUiActivity.mScreenSize, 3, 1);

		mTvManualChildTitle = (TextView) findViewById(R.id.tv_about_manual_title);
		OBDUtil.setTextAttr(mTvManualChildTitle, OBDUiActivity.mScreenSize, 3, 1);
		mTvManualChildTitle.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x42"));

		mAIHardware = (OBDAboutItemView) findViewById(R.id.v_about_iobd2_hanrdware);
		mAIHardware.setName(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x46"));

		mAIBlueMFI = (OBDAboutItemView) findViewById(R.id.v_about_mfi_manual);
		mAIBlueMFI.setName(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x43"));

		mAIBle = (OBDAboutItemView) findViewById(R.id.v_about_ble_manual);
		mAIBle.setName(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x44"));
		mAIWiFi = (OBDAboutItemView) findViewById(R.id.v_about_wifi_manual);
		mAIWiFi.setName(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x45"));


		mTvFeedbackChildTitle = (TextView) findViewById(R.id.tv_about_feedback_title);
		OBDUtil.setTextAttr(mTvFeedbackChildTitle, OBDUiActivity.mScreenSize, 3, 1);
		mTvAboutURL = (TextView) findViewById(R.id.tv_aboutURL);
		OBDUtil.setTextAttr(mTvAboutURL, OBDUiActivity.mScreenSize, 3, 1);
		mIvAbouteIcon = (ImageView) findViewById(R.id.iv_abouteIcon);
		mTvAboutTitle.setText(TextString.aboutTitle);
		mTvAboutChildTitle.setText(TextString.mAbout);
		mAIFeedback.setName(TextString.opinionsFeedback);

		mTvAboutURL.setText(TextString.aboutURL);
		mAIVerCheck.setName(TextString.checkUpdate);
		mAIBuy.setName(TextString.aboutBuyiOBD2);
		mAIAboutUs.setName(TextString.aboutUS);
		mAISoftShare.setName(TextString.softShare);
		mTvFeedbackChildTitle.setText(TextString.opinionsFeedback);
		// All item views and the icon share mClickListener, which tells them apart by view id.
		mAIBuy.setOnClickListener(mClickListener);

		mAIAboutUs.setOnClickListener(mClickListener);

		mAIFeedback.setOnClickListener(mClickListener);
		mIvAbouteIcon.setOnClickListener(mClickListener);

		mAIVerCheck.setOnClickListener(mClickListener);

		mAISoftShare.setOnClickListener(mClickListener);

		mAIHardware.setOnClickListener(mClickListener);
		mAIBlueMFI.setOnClickListener(mClickListener);
		mAIBle.setOnClickListener(mClickListener);
		mAIWiFi.setOnClickListener(mClickListener);
	}


	/**
	 * Dispatches by view id: most items just start a detail activity, while feedback, sharing and
	 * version checking have their own logic below.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.iv_abouteIcon: // 关于iOBD2信息
				intent = new Intent(OBDAboutActivity.this, OBDAboutIcon.class);
				startActivity(intent);
				break;
			case R.id.v_about_us: // "关于我们"
				intent = new Intent(OBDAboutActivity.this, OBDAboutUs.class);
				startActivity(intent);
				break;
			case R.id.v_about_buy: // 购买iOBD2
				intent = new Intent(OBDAboutActivity.this, OBDAboutBuyIOBD2.class);
				startActivity(intent);
				break;
			case R.id.v_about_iobd2_hanrdware: // 组装硬件
				intent = new Intent(OBDAboutActivity.this, OBDHanrdwareActivity.class);
				startActivity(intent);

				break;
			case R.id.v_about_mfi_manual: // MFI说明书
				intent = new Intent(OBDAboutActivity.this, ManualBlueActivity.class);
				startActivity(intent);

				break;
			case R.id.v_about_ble_manual: // BLE说明书
				intent = new Intent(OBDAboutActivity.this, ManualBleActivity.class);
				startActivity(intent);
				break;
			case R.id.v_about_wifi_manual: // WiFi说明书
				intent = new Intent(OBDAboutActivity.this, ManualWifiActivity.class);
				startActivity(intent);
				break;
			case R.id.v_about_feedback: // 意见建议
				List<CarInfo> list = OBDReadAllData.mCarInfoDAO.findAllCarInfo();
				// Collects attachment file names from the files directory under the package path.
				ArrayList<String> zipFile = OBDUtil.getAttachementFileName(OBDVersionControl.PACKAGE_ADDR + "files");

				// The car-type selection step is only used when there is both stored car info and
				// at least one attachment file. Otherwise feedback opens directly with an empty
				// attachment list. The DAO gives null when no car is stored.
				if (list != null && list.size() > 0 && zipFile.size() > 0) {
					intent = new Intent(OBDAboutActivity.this, OBDAboutCartypeSelectActivity.class);
					startActivity(intent);
				} else {
					CarAboutEmailAttachmentData mCarAboutEmailAttachmentData = new CarAboutEmailAttachmentData();
					mCarAboutEmailAttachmentData.setmEmailAttachmentList(new ArrayList<HashMap<String, Object>>());
					intent = new Intent(OBDAboutActivity.this, OBDAboutIdeaFeedBack.class);
					intent.putExtra("mEmailAttachement", mCarAboutEmailAttachmentData);
					startActivity(intent);
				}

				break;
			case R.id.v_about_software_sharing: // 软件分享
				share();
				break;
			case R.id.v_about_version_checking: // 版本检测
				// The check runs only when no download is in progress, the network is connected
				// and the local version was read; each failed condition shows its own toast.
				if (!isDownloading) {
					if (OBDLocationUtil.isNetworkConnected(OBDAboutActivity.this)) {
						if (mCurrentVerCode != -1 && mCurrentVerName != "") { // 已取得本地版本号
							pd = mAboutUpdateManager.setUpdateDialogHint(OBDAboutActivity.this, TextString.checking,
									TextString.progressDialogInfo, getKeyListener(), getDismissListener());
							pd.show();
							// Cleared before the thread starts, so a dialog cancelled earlier does
							// not make this check's results be ignored.
							isStopThread = false;
							// checkUpdate runs off the main thread and reports its outcome to
							// handler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									mAboutUpdateManager.checkUpdate(mCurrentVerCode, mCurrentVerName);
								}
							}).start();
						} else {
							Toast.makeText(OBDAboutActivity.this, TextString.getVersionError, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(OBDAboutActivity.this, TextString.checkNet, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), TextString.downloading, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					// Puts a waiting image at index 0 of the toast's layout, above its text.
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.waitdownloading);
					toastView.addView(imageCodeProject, 0);
					toast.show();
				}

				break;
			}
		}
	};

	/**
	 * get activity context
	 * 
	 * @return
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * Each case first checks isStopThread, so after the user cancels the dialog with a key, the
	 * remaining messages are dropped.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (isStopThread)
					return;
				pd.dismiss();
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				// Message 100 carries a map whose verName entry is the new version name; the
				// prompt's button listener calls downFile().
				mNewVerName = map.get("verName");
				mAboutUpdateManager.doNewVersionUpdate(mNewVerName, getDialogClickListener());
				break;
			case 200:
				if (isStopThread)
					return;
				pd.dismiss();
				mAboutUpdateManager.notNewVersionUpdate(); // 提示当前为最新版本
				break;
			case 300:
				if (isStopThread)
					return;
				// Message 300 ends the download: the flag is cleared so a new check is allowed,
				// then update() is called.
				isDownloading = false;
				pd.dismiss();
				mAboutUpdateManager.update();
				break;
			case 400:
				if (isStopThread)
					return;
				// Message 400 only closes the dialog.
				pd.dismiss();
				break;
			case 500:
				if (isStopThread)
					return;
				String value = (String) msg.obj;
				if (pd != null) {
					OBDUtil.updateDoloadTv(pd, value);
				}
				// The text holds a percentage between the first colon and the last percent sign.
				// For example, "Progress:42.5%" gives 42.5, temp becomes 42, and the label shows
				// "42.5%".
				int start = value.indexOf(":") + 1; // 取得:的索引
				int end = value.lastIndexOf("%");
				float f = Float.parseFloat(value.substring(start, end));
				int temp = (int) f;

				mProgressBar.setProgress(temp);
				mTvProgress.setText(value.substring(start));
				// The raw text is also stored in EnterSystem.connectProgressBar. It is replaced by
				// the download-done text once the truncated value reaches 100, so 99.9 still
				// counts as not done.
				EnterSystem.connectProgressBar = value;
				if (temp == 100) {
					EnterSystem.connectProgressBar = TextString.downloadOk;
				}
				OBDUIManager.setCarpath("floatingUpdate");
				break;
			}
		}
	};

	public void share() {
		// Builds a plain-text ACTION_SEND intent carrying the download link and lets the user pick
		// the target app in a chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, TextString.share);
		intent.putExtra(Intent.EXTRA_TEXT, "http://www.vendor.example/Upload/Soft/Android/iOBD2.apk");
		intent.putExtra(Intent.EXTRA_TITLE, TextString.iOBD2);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, TextString.pleaseChoose));

	}

	protected void showShare() {
		// The share SDK is initialized with this context before OnekeyShare is built and shown
		// with the fixed fields below.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

	protected void onRestart() {
		super.onRestart();
	}

	public OnKeyListener getKeyListener() {
		// Any key event on the dialog only marks isKey and returns false, so the dialog's normal
		// key handling still happens.
		return new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				isKey = true;
				return false;
			}

		};
	}

	public OnDismissListener getDismissListener() {

		// A dismissal becomes a stop only when a key was pressed first, so a dismissal by the
		// handler after a result leaves isStopThread unchanged. isKey is then reset for the next
		// dialog.
		return new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isKey) {
					isStopThread = true;
					isKey = false;
				}
			}
		};
	}

	/**
	 * 下载新版本的监听
	 * 
	 * @return
	 */
	public DialogInterface.OnClickListener getDialogClickListener() {
		// Passed to the new-version prompt; a click on a button wired to it starts the download.
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downFile();// 下载最新的版本程序
			}
		};
	}

	/**
	 * 下载新版本
	 */
	public void downFile() {
		// Set before the dialog and thread start, so a second tap on the version item shows the
		// downloading toast instead of starting another check.
		isDownloading = true;
		pd = mAboutUpdateManager.setUpdateDialogHint(this, TextString.downloading, TextString.progressDialogInfo,
				getKeyListener(), new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						pd.dismiss();
						mProgressBar.setVisibility(View.VISIBLE);
						mTvProgress.setVisibility(View.VISIBLE);
					}
				});
		pd.show();
		OBDUtil.isFirstUpdateProgress = true;
		new Thread() {
			@Override
			public void run() {
				// isStopThread is cleared inside the thread, and setBooleanValue(false) is called
				// before downFilLoader() runs the download on this thread.
				isStopThread = false;
				mAboutUpdateManager.setBooleanValue(false);
				mAboutUpdateManager.downFilLoader();
			}
		}.start();
	}
}
