package com.bridavan.about;

import com.ralmezo.ui.OBDUiActivity;

/**
 * 版本控制：包名、数据目录、版本号和关于页面用到的网址、反馈邮箱
 */
public class OBDVersionControl {
	public static final String PACKAGE_NAME = "com.ralmezo.ui";
	/**
	 * The app's data directory with a trailing "/"; openFileOutput writes into its "files"
	 * folder. Read once, when this class is first used.
	 */
	public static final String PACKAGE_ADDR = getPackageDir();
	public static final String VERSION = "3.0";
	public static final String COMPANY_URL = "http://www.vendor.example/";
	public static final String BUY_URL = "http://www.vendor.example/buy/";
	// The address shown on the feedback form is the one the mail is sent to.
	public static final String FEEDBACK_MAIL = "feedback.to@mail.example";
	public static final String FEEDBACK_RECEIVE = FEEDBACK_MAIL;

	/**
	 * 取得本程序的数据目录，如 /data/data/com.ralmezo.ui/
	 */
	public static String getPackageDir() {
		// PACKAGE_ADDR calls this while the class initializes, so OBDUiActivity's context must be
		// set before PACKAGE_ADDR or this method is first used.
		return OBDUiActivity.getContext().getApplicationInfo().dataDir + "/";
	}
}
