/*
 * Runs a four-page vehicle dashboard (idle, cruise, sport and custom pages) in a swipeable pager
 * fed with live readings. onCreate starts a worker thread that builds the four mode managers and
 * loads their data, then posts message 100, which builds the pager, tabs, title bar and units on
 * the main thread. On two hardware types a polling thread (MyReadIdleData) reads DataStream
 * objects and posts them back through mHandler; on the others the page number goes out on a
 * "MyService" broadcast to the bound OBDDashBoardService and results come back on "MyActivity"
 * broadcasts. A HUD mode hides the pager behind an image snapshot of the current page, refreshed
 * each second by a Timer posting message 600. Leaving the screen saves a trip record on a pool
 * thread, and onDestroy unbinds services and cancels timers.
 */
package com.bridavan.mydashboard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.MyViewPagerAdapter;
import com.bridavan.alarm.AlarmEntity;
import com.bridavan.alarm.OBDAlarmService;
import com.bridavan.carpath.baidu.OBDApplication;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.chemi.function.Function;
import com.bridavan.comm.DataArray;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarPath;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.CanvasBitMap180;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDCustomViewPager;
import com.bridavan.widget.OBDTitleBarView;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OBDDashboardActivity extends Activity {
    /**
     * Set to the application context in onCreate and read later when PopwindowUtil and the alarm
     * service intent are built; being static, it outlives this activity instance.
     */
    public static Context mContext;

    private SharedPreferences sp;
    private OBDDashBoardParameterSetting mDashBoardParameterSetting;
    /**
     * Replaced by a new empty list every time initViewPager runs, so any earlier contents are
     * dropped on each page rebuild.
     */
    public static ArrayList<DataArray> mCommands;

    private OBDIdlingModeManager mIdlingModeManager;
    private OBDCruiseModeManager mCruiseModeManager;
    private OBDSportsModelManager mSportsModelManager;
    private OBDEditeModeManager mEditeModeManager;

    private ArrayList<View> mViews;
    /**
     * Ten twelfths of the display height, computed in getmScreenParameters and recomputed on
     * rotation.
     */
    public static int mScreenHeight;

    private String[] units;
    private ProgressDialog mProgressDialog;
    private MyActivityBroadcastReceiver myActivityBroadcastReceiver;
    OBDDashBoardService mBoardService;
    OBDAlarmService obdAlarmService;
    /**
     * True only between a successful bindService in startService and the unbind in stopService, so
     * unbinding happens at most once.
     */
    private boolean isStartDashboard = false;
    /**
     * Armed in startDashBoardActivity and cleared by exit(), so the trip is saved and finish()
     * called only once per arming.
     */
    private boolean isExit = false;
    /**
     * Gate for MyActivityBroadcastReceiver: while false, incoming results are dropped so they
     * don't reach views being rebuilt.
     */
    private boolean isReflesh = false;
    private String carInfoFlag;
    private String[] mNames;
    private int[] mImgs;
    private OBDDashBoardViewPagerTabManager mDashBoardViewPagerTabManager;
    private LinearLayout mDashBoardViewPagerTabLl;
    private OBDCustomViewPager mDashBoardViewPagerClassic;
    private OBDTitleBarView mTitleDashboard;
    /**
     * Tab count handed to the tab manager; it matches the four entries that initViewPager puts in
     * mImgs and mNames.
     */
    private int size = 4;
    private PopwindowUtil popwindowUtil;
    private PopupWindow myPopupWindow;
    private MyHudBroadcast hudBroadcast;
    private LinearLayout mMyDashLayout;
    private ImageView mHudImageView;
    private ImageButton isHudBtn;
    private ImageButton hudPopBtn;

    // 速度定时器最新更新时间
    private long lastTime;
    // 平均速度
    private int avgSpeed;
    // 距离
    private float distance;
    // 驾驶时长
    private long driveTime;
    // 开始驾驶的时间
    private long startTime;
    // 平均油耗
    private float avgFuel;
    // 总和
    private float totolFuel;
    // 计数
    private int fuelCount;

    /**
     * Static HUD state: isHud and isSimpleHud are set by the HUD button and reset by message 100;
     * hudColor is loaded from the "modeAndColor" preferences when HUD is switched on.
     */
    public static boolean isHud = false;
    public static int hudColor = Color.GREEN;
    public static boolean isSimpleHud = false;
    /**
     * Index of the selected page, 0 to 3, set in onPageSelected; updateData sends flag + 1, so
     * page indexes map onto the four refresh codes below.
     */
    private int flag;
    /**
     * Codes 1 to 4 serve both as handler message codes for poll results and as the "flag" value
     * sent to the service; they must stay clear of the handler's other codes 100 to 600.
     */
    private static final int IDLE_MODE_REFRESH = 1;
    private static final int CRUISE_MODE_REFRESH = 2;
    private static final int SPORT_MODE_REFRESH = 3;
    private static final int CUSTOM_MODE_REFRESH = 4;
    Timer timer = new Timer();
    int preItem = 0;
    /**
     * Loop condition of MyReadIdleData: onDestroy sets it so the polling thread ends at its next
     * check, onResume clears it.
     */
    private boolean isStop;
    /**
     * Set once the alarm service bind is requested; it lets checkAlrm run in the receiver and
     * tells stopService to unbind.
     */
    private boolean isStartAlarmService = false;

    /**
     * Only one HUD task is scheduled at a time: message 500 cancels the old task first, and the
     * timer is nulled when HUD is switched off and rebuilt lazily by the next 500.
     */
    Timer hudTimer = new Timer();
    MyTimerTask hudTask = new MyTimerTask();
    // 阈值
    private int speedAlarm;
    /**
     * Thresholds copied from AlarmEntity by initAlarm; a positive value turns on the matching
     * check in checkAlrm.
     */
    private int waterAlarm;
    private long fatgureAlarm;
    private boolean isWaterAlarm = false;
    private boolean isFatgureAlarm = false;
    private boolean isSpeedAlarm = false;
    /**
     * Set only when initAlarm finds at least one nonzero threshold, so startAlarm keeps retrying
     * initAlarm while all thresholds are zero.
     */
    private boolean hasInitAlarm = false;

    // 按钮触发点击时间
    private long preClickTime = 0;


    /**
     * Main-thread dispatcher for every UI change: 100 finishes loading, 1 to 4 carry polled
     * DataStream objects, 300 asks for the current page's data, 200 reloads the custom page, 400
     * starts alarms, 500 starts the HUD timer and 600 draws one HUD frame.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DataStream stream;
            switch (msg.what) {
                // Sent by the loader thread after getData, so the managers exist here. The order
                // matters: initViewPager fills mViews, mImgs and mNames that the next three calls
                // use, and setParamaters fills the units that saveCarPath appends later.
                case 100:
                    isHud = false;
                    isSimpleHud = false;
                    initViewPager();
                    setViewPagerValue();
                    initViewPagerTabs();
                    setValue();
                    setParamaters();
                    // These two hardware types are polled in-process; all others get data through
                    // broadcasts and the bound dashboard service, with alarms prepared first.
                    if (OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
                        new MyReadIdleData().start();
                    } else {
                        registerReceiver();
                        initAlarm();
                        startService();
                    }
                    // Closes the dialog opened in startDashBoardActivity now that the pages are
                    // ready.
                    mProgressDialog.dismiss();


                    break;
                case IDLE_MODE_REFRESH: // 怠速模式
                    // A null stream, from a failed read in the polling thread, is skipped so the
                    // page keeps its last values.
                    stream = (DataStream) msg.obj;
                    if (stream != null) {
                        mIdlingModeManager.refreshDataChemi(stream);
                    }
                    break;
                case CRUISE_MODE_REFRESH: // 巡航模式
                    stream = (DataStream) msg.obj;
                    if (stream != null) {
                        // Cruise and custom pages also get the trip figures the polling thread
                        // computes: driveTime in seconds, avgSpeed and avgFuel.
                        mCruiseModeManager.refreshChemiUI(stream, driveTime, avgSpeed, avgFuel);
                    }
                    break;
                case SPORT_MODE_REFRESH: // 运动模式
                    stream = (DataStream) msg.obj;
                    if (stream != null) {
                        mSportsModelManager.refreshChemiUI(stream);
                    }
                    break;
                case CUSTOM_MODE_REFRESH:// 自定义模式
                    stream = (DataStream) msg.obj;
                    if (stream != null) {
                        mEditeModeManager.refreshChemiUI(stream, driveTime, avgSpeed, avgFuel);
                    }
                    break;
                case 300:
                    // A refresh request is ignored while the sport page (index 2) is shown.
                    if (flag != 2) {
                        updateData();
                    }
                    break;
                case 200:
                    // Reload the custom page's data and values with the receiver muted, then ask
                    // the service for custom data (code 4) only when the connection is up.
                    isReflesh = false;
                    mEditeModeManager.getData();
                    mEditeModeManager.setValue();
                    if (CurrentData.isEnterSucc) {
                        sendBroadcastReceiverToService(CUSTOM_MODE_REFRESH);
                    }
                    isReflesh = true;

                    break;
                case 400:
                    startAlarm();
                    break;
                // A TimerTask cannot be scheduled twice and a cancelled Timer accepts no tasks,
                // hence the fresh task each time and the new Timer when the last one was nulled.
                case 500:
                    // 开启发送透视图（hud模式）定时器
                    if (hudTimer == null) {
                        hudTimer = new Timer();
                    }
                    if (hudTask != null) {
                        hudTask.cancel();
                        hudTask = null;
                    }
                    hudTask = new MyTimerTask();
                    // 每秒发送一帧数据
                    hudTimer.schedule(hudTask, 1000, 1000);
                    break;
                case 600:// 透视图定时器通知
                    // Runs here on the main thread because the timer thread that triggers 600 may
                    // not touch views.
                    updateSimpleHudView(isHudBtn);
                    break;
                default:
                    break;
            }

        }

        ;
    };
    boolean isFirst = true;
    /**
     * On connect, takes the service from its binder and starts its worker thread; on disconnect
     * the field is nulled, which onActivityResult checks before using it.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBoardService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mBoardService = ((OBDDashBoardService.MyDashBoardIBinder) binder).getFloatService();
            mBoardService.startThread();
        }
    };
    /**
     * Same pattern for the alarm service: its thread starts as soon as the bind completes.
     */
    ServiceConnection obdAlarmConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            obdAlarmService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OBDAlarmService.OBDAlarmIbinder obdAlarmIbinder = (OBDAlarmService.OBDAlarmIbinder) service;
            obdAlarmService = obdAlarmIbinder.getObdAlarmService();
            obdAlarmService.startThread();
        }
    };

    /**
     * Hold the page view and captured bitmap of the latest HUD frame between timer ticks.
     */
    Bitmap bitmap = null;
    View view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double mScreenSize = OBDUiActivity.mScreenSize;

        DebugInfo.debugLog("info", "我的屏幕尺寸为：" + mScreenSize);
        // Screen size is read from a static field that OBDUiActivity provides and decides the
        // orientation.
        OBDUtil.setScreenOrientation(this, mScreenSize);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dashboard);

        mMyDashLayout = (LinearLayout) findViewById(R.id.dash);
        mContext = this.getApplicationContext();
        getmScreenParameters();

        mHudImageView = (ImageView) this.findViewById(R.id.image_hud);

        // 代表是否停止发送和接收
        CurrentData.isStopSendReceive = false;

        startDashBoardActivity();
        if (!CurrentData.isEnterSucc) {

            unConnectionAttention(this);

        }
    }

    /**
     * The dialog can't be cancelled, so the only way out is OK, which finishes this activity.
     */
    public void unConnectionAttention(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(TextString.Logo);
        builder.setMessage(TextString.unConnectionAttention);
        builder.setCancelable(false);
        builder.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                OBDDashboardActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * 屏幕旋转监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the pages for the new orientation in place and restores the selected page and
        // the HUD timer.
        super.onConfigurationChanged(newConfig);
        getmScreenParameters();
        try {
            // The receiver registered before is replaced, not kept beside the new one.
            if (myActivityBroadcastReceiver != null) {
                // Unregistering a receiver that isn't registered throws, and the catch below
                // absorbs that case.
                unregisterReceiver(myActivityBroadcastReceiver);
            }
            myActivityBroadcastReceiver = new MyActivityBroadcastReceiver();
            ContextCompat.registerReceiver(this, myActivityBroadcastReceiver, new IntentFilter(
                    "MyActivity"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Before message 100 has built the pager there is nothing to rebuild; only the receiver
        // swap above has happened.
        if (mDashBoardViewPagerClassic == null) {
            return;
        }
        if (isHud) {
            // The HUD frame timer is stopped and the pager shown so the rebuilt pages can lay out;
            // message 500 at the end restarts the timer.
            if (hudTask != null) {
                hudTask.cancel();
            }
            mHudImageView.setVisibility(View.GONE);
            mDashBoardViewPagerClassic.setVisibility(View.VISIBLE);
        }
        popwindowUtil.initPopuptWindow();
        mDashBoardViewPagerClassic.removeAllViewsInLayout();
        // The pager keeps its current adapter position after its child views are cleared, so this
        // index is restored once the new adapter is in place.
        int index = mDashBoardViewPagerClassic.getCurrentItem();// 获取当前page
        // Results arriving mid-rebuild are dropped until the new views exist.
        isReflesh = false;
        // 重新读取布局资源
        getmScreenParameters();
        initViewPager();
        setViewPagerValue();
        setValue();
        mDashBoardViewPagerClassic.setCurrentItem(index);
        isReflesh = true;

        // HUD模式下重新开启定时器
        if (isHud) {
            mHandler.sendEmptyMessage(500);
        }
    }

    /**
     * On the HUD update action, rebuilds the pages on the current index so changed settings show;
     * registered only on the broadcast path in registerReceiver.
     */
    class MyHudBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bridavan.myhud.update".equals(action)) {
                DebugInfo.debugLog("hudvalue", "");
                initHudView();

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exit() first so the trip is saved before the default back handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * getData runs on a plain thread so building managers and reading their data doesn't block the
     * UI; message 100 then finishes the work on the main thread.
     */
    public void startDashBoardActivity() {
        isExit = true;
        isReflesh = true;

        mProgressDialog = OBDUtil.setProgressDialog2(this, TextString.reading);
        new Thread(new Runnable() {

            @Override
            public void run() {
                getData();
                mHandler.sendEmptyMessage(100);
            }
        }).start();
    }

    public void getmScreenParameters() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Multiplying before dividing keeps integer precision: a 1280-pixel height gives 12800 /
        // 12 = 1066, while dividing first would give 106 * 10 = 1060.
        mScreenHeight = dm.heightPixels * 10 / 12;
    }

    private void getData() {
        // carInfoFlag comes from the launching intent and is null when the extra is absent; every
        // manager and the parameter setting receive it.
        carInfoFlag = getIntent().getStringExtra("carInfoFlag");
        if (DebugInfo.isDebug())
            System.out.println("OBDDashboardActivity getData carInfoFlag = "
                    + carInfoFlag);
        mIdlingModeManager = new OBDIdlingModeManager(this, carInfoFlag);
        mCruiseModeManager = new OBDCruiseModeManager(this, carInfoFlag);
        mSportsModelManager = new OBDSportsModelManager(this, carInfoFlag);
        // Only the custom manager gets the handler, and its data is loaded in initViewPager
        // instead, because it is reloaded on every page rebuild.
        mEditeModeManager = new OBDEditeModeManager(this, carInfoFlag, mHandler);

        mIdlingModeManager.getData();
        mCruiseModeManager.getData();
        mSportsModelManager.getData();
    }

    /**
     * Rebuilds the page list from the managers on every call. Orientation is pushed to each
     * manager before getView so each builds the matching layout; the order of mViews fixes page
     * indexes 0 to 3, which flag, the polling switch and the refresh codes all rely on.
     */
    private void initViewPager() {
        mImgs = new int[]{R.drawable.tab1, R.drawable.tab2, R.drawable.tab3,
                R.drawable.tab6};
        mNames = new String[]{TextString.idleMode, TextString.cruiseMode,
                TextString.sportMode, TextString.customMode};

        mCommands = new ArrayList<DataArray>();
        mViews = new ArrayList<View>();

        mTitleDashboard = (OBDTitleBarView) findViewById(R.id.title_dashboard);
        mDashBoardViewPagerClassic = (OBDCustomViewPager) findViewById(R.id.vp_dashboard_classics);
        mDashBoardViewPagerClassic.setScrollable(true);
        mDashBoardViewPagerTabLl = (LinearLayout) findViewById(R.id.ll_dashboard_tab);
        // If the orientation is neither portrait nor landscape, setPort is skipped and the
        // managers keep their previous setting.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIdlingModeManager.setPort(true);
            mCruiseModeManager.setPort(true);
            mSportsModelManager.setPort(true);
            mEditeModeManager.setPort(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIdlingModeManager.setPort(false);
            mCruiseModeManager.setPort(false);
            mSportsModelManager.setPort(false);
            mEditeModeManager.setPort(false);
        }

        View mIdlingView = mIdlingModeManager.getView();
        View mCruiseView = mCruiseModeManager.getView();
        View mSportsView = mSportsModelManager.getView();
        View mEditeView = mEditeModeManager.getView();

        mEditeModeManager.getData();
        mEditeModeManager.setValue();

        mViews.add(mIdlingView);
        mViews.add(mCruiseView);
        mViews.add(mSportsView);
        mViews.add(mEditeView);
    }

    public void setViewPagerValue() {
        // A new adapter is made on every rebuild, since mViews is a new list each time.
        mDashBoardViewPagerClassic.setAdapter(new MyViewPagerAdapter(mViews));

        mDashBoardViewPagerClassic
                .setOnPageChangeListener(getOnPageChangeListener());

    }

    private void initViewPagerTabs() {
        // Called only from message 100, so tabs are built once; rebuilds after that reuse them,
        // and setClickListener ties tab taps to the pager. Tab 0 is highlighted first.
        mDashBoardViewPagerTabManager = new OBDDashBoardViewPagerTabManager(
                this, size, mImgs, mNames);

        mDashBoardViewPagerTabManager.initData();
        mDashBoardViewPagerTabManager.initView();
        mDashBoardViewPagerTabManager.setValue();
        mDashBoardViewPagerTabManager
                .setClickListener(mDashBoardViewPagerClassic);
        mDashBoardViewPagerTabManager.setViewBackground(0);

        mDashBoardViewPagerTabManager.addView(mDashBoardViewPagerTabLl);
    }


    /**
     * Re-links existing tabs to the pager and highlights tab 0; does nothing if the tabs were
     * never built.
     */
    public void setViewPagerTabs() {
        if (mDashBoardViewPagerTabManager != null) {
            mDashBoardViewPagerTabManager
                    .setClickListener(mDashBoardViewPagerClassic);
            mDashBoardViewPagerTabManager.setViewBackground(0);
        }
    }

    public void setValue() {
        // Fetches the HUD preferences and replaces the popup helper on each rebuild, then shows
        // both HUD buttons on the title bar.
        sp = getSharedPreferences("modeAndColor", Context.MODE_PRIVATE);
        popwindowUtil = new PopwindowUtil(mContext);
        isHudBtn = mTitleDashboard.getmIsHudBtn();
        hudPopBtn = mTitleDashboard.getmHudPopupButton();
        hudPopBtn.setVisibility(View.VISIBLE);
        isHudBtn.setVisibility(View.VISIBLE);
        mIdlingModeManager.setNameAndUnit();
        mCruiseModeManager.setNameAndUnit();
        mSportsModelManager.setNameAndUnit();
        mTitleDashboard.setTitleBarTvText(TextString.myDashBoard);
        mTitleDashboard.setTitleBarOKBtnVisibility(View.GONE);
        mTitleDashboard.setTitleBarCancelBtnVisibility(View.GONE);
        mTitleDashboard.setVisibility(View.VISIBLE);



        // New listeners are attached on each rebuild; the HUD listener parses the button's tag, so
        // the tag must hold 0 or 1.
        isHudBtn.setOnClickListener(new isHudClickListener());
        hudPopBtn.setOnClickListener(new PopupWindowClickListener());


        // With three offscreen pages on each side, all four pages stay alive, so the HUD capture
        // of mViews can use any page's laid-out view.
        mDashBoardViewPagerClassic.setOffscreenPageLimit(3);
    }

    private ViewPager.OnPageChangeListener getOnPageChangeListener() {
        // Each page change records the index in flag, updates the tab highlight and asks for data
        // for the new page.
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                flag = position;

                // Swiping is turned off on the custom page, so it is left through the tabs.
                if (position == 3) {
                    mDashBoardViewPagerClassic.setScrollable(false);
                } else {
                    mDashBoardViewPagerClassic.setScrollable(true);
                }
                mDashBoardViewPagerTabManager.setViewBackground(position);
                updateData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Codes match the refresh constants: page 2 sends 3, the same as SPORT_MODE_REFRESH. Nothing
     * is sent while not connected.
     */
    public void updateData() {
        if (CurrentData.isEnterSucc) {
            sendBroadcastReceiverToService(flag + 1);
        }
    }

    /**
     * 设置参数（包括英文->当地语言）
     */
    @SuppressLint("SimpleDateFormat")
    public void setParamaters() {

        // Three unit labels, translated through DataBaseBin; a failed lookup leaves its entry as
        // it was. saveCarPath uses index 0 for distance, 1 for speed and 2 for fuel.
        units = new String[]{"", "", ""};

        for (int i = 0; i < units.length; i++) {
            try {
                units[i] = DataBaseBin.searchText(units[i]).textORhelp();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The helper's list replaces the translated labels when it returns one; otherwise the
        // translated ones stay.
        String[] unit = OBDUtil.getUnits(units);
        if (unit != null) {
            units = unit;
        }

        // The parameter setting built here is what startAlarm reads, and its static mapInfo
        // supplies the trip figures saveCarPath stores.
        mDashBoardParameterSetting = new OBDDashBoardParameterSetting(carInfoFlag);
        mDashBoardParameterSetting.setDashBoardParameters();

    }

    public void exit() {
        // The trip is saved before the global alarm flags are cleared and the activity finishes.
        if (isExit) {
            isExit = false;
            CurrentData.isStopAlarm = true;
            saveCarPath();

            CurrentData.isWaterAlarm = false;
            CurrentData.isSpeedAlarm = false;
            CurrentData.isFatgureAlarm = false;

            finish();
        }

    }

    /**
     * 保存行车轨迹
     */
    @SuppressLint("SimpleDateFormat")
    private void saveCarPath() {
        // Runs on the application pool so database writes stay off the main thread. Saving needs a
        // live connection, a zero result from findcarPathParameter (any other value skips it), and
        // at least two geo points.
        OBDApplication.getInstance().getPool().submit(new Runnable() {
            public void run() {
                if (CurrentData.isEnterSucc) {
                    if (OBDReadAllData.mCarSettingUnitDAO.findcarPathParameter() != 0) {
                        return;
                    }
                    if (OBDUiActivity.mCarGeoPoints.size() >= 2) {
                        SimpleDateFormat df = new SimpleDateFormat("");
                        String date = df
                                .format(new Date(DataStream_STD.endTime));
                        // Every stored point gets the same end-time string, which links them to
                        // the trip record written below.
                        for (int i = 0; i < OBDUiActivity.mCarGeoPoints.size(); i++) {
                            OBDUiActivity.mCarGeoPoints.get(i).setCarSaveTime(date);
                        }
                        // 保存行车轨迹点
                        if ("".equals(Locale.getDefault()
                                .getLanguage())) {
                            OBDReadAllData.mGeoPointDAO
                                    .insertCarGeoPoints(OBDUiActivity.mCarGeoPoints);
                        } else {
                            OBDReadAllData.mGoogleGeoPointDAO
                                    .insertCarGeoPoints(OBDUiActivity.mCarGeoPoints);
                        }
                        // 保存行车基本参数
                        CarPath carPath = new CarPath();
                        carPath.setCarStartTime(df.format(new Date(DataStream_STD.startTime)));
                        carPath.setCarEndTime(date);
                        carPath.setCarDirveTime(OBDDashBoardParameterSetting.mapInfo.get("CarDriveTime"));
                        carPath.setCarDirveDistance(OBDDashBoardParameterSetting.mapInfo.get("CarDriveDistance")
                                + units[0]); // 保存单位
                        carPath.setCarAverageFuelConsumption(OBDDashBoardParameterSetting.mapInfo.get("CarAverageFuelConsumption")
                                + units[2]); // 保存单位
                        carPath.setCarAverageSpeed(OBDDashBoardParameterSetting.mapInfo.get("CarAverageSpeed")
                                + units[1]); // 保存单位
                        carPath.setCarSaveTime(date);
                        carPath.setCarInfoFlag(carInfoFlag);
                        OBDReadAllData.mCarPathDAO.insertCarPath(carPath);
                    }
                }
            }
        });
    }

    // 开启报警线程
    private void startAlarm() {
        // Runs only when the parameter setting enables alarms, and calls initAlarm until a nonzero
        // threshold has been loaded.
        if (mDashBoardParameterSetting.isStartAlarm) {
            mDashBoardParameterSetting.isStopAlarm = true;
            if (!hasInitAlarm) {
                initAlarm();
            }
        }
    }

    @Override
    protected void onResume() {
        // Cleared on every resume, so a polling loop started after resume keeps running until
        // onDestroy.
        isStop = false;
        super.onResume();
    }

    private void initAlarm() {
        // Thresholds come from a new AlarmEntity. If all are zero, the global flags are cleared
        // and hasInitAlarm stays false. Each positive value enables its check and a zero or
        // negative one clears the matching global flag; for example water 0, speed 120, fatigue 0
        // enables only the speed check and binds the alarm service.
        AlarmEntity entity = new AlarmEntity();
        waterAlarm = entity.getWaterAlarm();
        speedAlarm = entity.getSpeedAlarm();
        fatgureAlarm = entity.getFatgureAlarm();
        if (waterAlarm == 0 && speedAlarm == 0 && fatgureAlarm == 0) {
            CurrentData.isWaterAlarm = false;
            CurrentData.isSpeedAlarm = false;
            CurrentData.isFatgureAlarm = false;
            return;// 报警参数都没有，则报警服务不启动
        }
        if (waterAlarm > 0) {
            isWaterAlarm = true;
        } else {
            isWaterAlarm = false;
            CurrentData.isWaterAlarm = false;
        }
        if (speedAlarm > 0) {
            isSpeedAlarm = true;
        } else {
            isSpeedAlarm = false;
            CurrentData.isSpeedAlarm = false;
        }
        if (fatgureAlarm > 0) {
            isFatgureAlarm = true;
        } else {
            isFatgureAlarm = false;
            CurrentData.isFatgureAlarm = false;

        }
        hasInitAlarm = true;
        if (isWaterAlarm || isSpeedAlarm || isFatgureAlarm) {
            startAlarmService();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any request with RESULT_OK, receivers are registered again; service-side work (its
        // receiver, thread, alarms and custom page) is redone only when the dashboard service is
        // bound.
        if (resultCode == RESULT_OK) {
            // 注册广播接受者
            try {
                registerReceiver();
                if (mBoardService != null) {
                    mBoardService.registReceiver();
                    mBoardService.startThread();
                    initAlarm();
                    mEditeModeManager.getData();
                    mEditeModeManager.setValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // 开启报警Service
    public void startAlarmService() {
        // isStartAlarmService is set right after the bind request, before the connection callback
        // runs.
        Intent intent = new Intent(mContext, OBDAlarmService.class);
        bindService(intent, obdAlarmConnection, Context.BIND_AUTO_CREATE);
        isStartAlarmService = true;
    }

    public void startService() {
        // Binds only while connected; the service thread starts in onServiceConnected.
        if (CurrentData.isEnterSucc) {
            isStartDashboard = true;
            Intent intent = new Intent(OBDDashboardActivity.this,
                    OBDDashBoardService.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }


    }

    public void stopService() {
        // Each flag is cleared before unbinding, so a second call does nothing instead of
        // unbinding twice.
        if (isStartDashboard) {
            isStartDashboard = false;
            unbindService(mServiceConnection);
        }
        if (isStartAlarmService) {
            isStartAlarmService = false;
            if (obdAlarmConnection != null) {
                unbindService(obdAlarmConnection);
            }
        }
    }

    private void sendBroadcastReceiverToService(int data) {
        Intent intent = new Intent("MyService");
        // Limiting the broadcast to this package keeps the page code from going to other apps.
        intent.setPackage(getPackageName());
        intent.putExtra("flag", data);
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Setting isStop ends the polling loop at its next check. All cleanup shares one try, so
        // an exception in an earlier step skips the steps after it.
        isStop = true;
        try {
            stopService();
            unRegisterReceiver();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (hudTimer != null) {
                hudTimer.cancel();
            }
            if (hudTask != null) {
                hudTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void registerReceiver() {
        // 注册广播接受者
        myActivityBroadcastReceiver = new MyActivityBroadcastReceiver();
        // Both receivers are registered as not exported, so only broadcasts from inside the app
        // reach them.
        ContextCompat.registerReceiver(this, myActivityBroadcastReceiver, new IntentFilter(
                "MyActivity"), ContextCompat.RECEIVER_NOT_EXPORTED);

        hudBroadcast = new MyHudBroadcast();
        ContextCompat.registerReceiver(this, hudBroadcast, new IntentFilter("com.bridavan.myhud.update"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    public void unRegisterReceiver() {
        // Null checks cover the polled hardware path, where registerReceiver is never called.
        if (myActivityBroadcastReceiver != null) {
            unregisterReceiver(myActivityBroadcastReceiver);
        }
        if (hudBroadcast != null) {
            unregisterReceiver(hudBroadcast);
        }
    }

    /**
     * Result codes 100 to 400 select the page manager; a missing or non-numeric "flag" extra makes
     * parseInt throw, and that message is dropped.
     */
    class MyActivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isReflesh) {
                String flag = intent.getStringExtra("flag");
                String[] result = intent.getStringArrayExtra("ArrayData");

                int data;
                try {
                    data = Integer.parseInt(flag);
                } catch (NumberFormatException e) {
                    return;
                }
                // Alarm checks need a bound alarm service and exactly three entries, because
                // checkAlrm reads the unit at index 1 and the value at index 2.
                if (isStartAlarmService && result != null && result.length == 3) {
                    checkAlrm(data, result);
                }
                switch (data) {
                    case 100: // 怠速模式
                        mIdlingModeManager.refreshData(result);
                        break;
                    case 200: // 巡航模式
                        mCruiseModeManager.refreshData(result);
                        break;
                    case 300: // 运动模式
                        mSportsModelManager.refreshData(result);
                        break;
                    case 400:// 自定义模式
                        mEditeModeManager.refreshData(result);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the pages and restores the current page, but leaves the tabs and isReflesh as they
     * are.
     */
    private void initHudView() {
        // 进行提交操作时候需要动态更新数据
        int index = mDashBoardViewPagerClassic.getCurrentItem();
        initViewPager();
        setViewPagerValue();
        setValue();
        mDashBoardViewPagerClassic.setCurrentItem(index);

    }

    //切换到hud模式时自动更新界面
    public void updateHudView(View v) {
        // Snapshots the pager child at the current index, converts the bitmap and shows it in
        // place of the pager; if either bitmap step yields null, the pager stays as it is.
        int viewpage = mDashBoardViewPagerClassic.getCurrentItem();
        DebugInfo.debugLog("", "update.viewPage.item====" + viewpage);
        View oldview = mDashBoardViewPagerClassic.getChildAt(viewpage);
        Bitmap bitmap = CanvasBitMap180.getBitmapFromView(oldview);
        if (bitmap == null) {
            return;
        }
        Bitmap convertbitmap = CanvasBitMap180.convert(bitmap);
        if (convertbitmap != null) {
            DebugInfo.debugLog("", "convertbitmap===" + convertbitmap.toString());
            mDashBoardViewPagerClassic.setVisibility(View.GONE);
            mHudImageView.setImageBitmap(convertbitmap);
            mHudImageView.invalidate();
            mDashBoardViewPagerClassic.invalidate();
            mHudImageView.setVisibility(View.VISIBLE);
        }

    }

    /*透视图模式实时更新
     */
    public void updateSimpleHudView(View v) {
        // Called on each 600 tick. The current page's view comes from mViews, which the offscreen
        // limit keeps alive; only negative sizes return early, so a zero-sized view goes on to
        // capture, where a null bitmap stops it.
        int index = mDashBoardViewPagerClassic.getCurrentItem();
        DebugInfo.debugLog("", "updateSimpleHudView.viewPage.item====" + index);
        view = mViews.get(index);
        if (view == null) {
            return;
        }
        int viewwidth = view.getWidth();
        int viewheight =view.getHeight();
        if(viewwidth<0||viewheight<0){
            return;
        }
		bitmap = CanvasBitMap180.getBitmapFromView(view);
        if (bitmap == null) {
            return;
        }

		// A successful conversion hides the pager and shows the frame; a null result leaves the
		// screen unchanged.
		convertBitmap = CanvasBitMap180.convert(bitmap);
        if (convertBitmap != null) {
            DebugInfo.debugLog("", "convertbitmap===" + convertBitmap.toString());
            mDashBoardViewPagerClassic.setVisibility(View.GONE);
            mHudImageView.setImageBitmap(convertBitmap);
            mHudImageView.invalidate();
            mHudImageView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Holds the last converted HUD frame shown in mHudImageView.
     */
    Bitmap convertBitmap ;

    /**
     * Toggles HUD mode, ignoring clicks within 3000 ms of the last accepted one: the first click
     * passes because preClickTime is 0, and after a click at 10000 ms a click at 11500 ms is
     * ignored while one at 13100 ms is accepted. Ignored clicks don't move the window.
     */
    class isHudClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 在用户快速点击切换hud
            if (preClickTime == 0) { // hasn't been pressed, so pass.
            } else if (System.currentTimeMillis() - preClickTime < 3000) { // has been
                // pressed
                return;
            }
            preClickTime = System.currentTimeMillis();
            // 点击HUD模式按钮切换时，取消Hud定时任务
            if (hudTask != null) {
                hudTask.cancel();
            }
            //判断hud的状态（0表示非hud正在显示，1表示hud正在显示）
            int ishudstatus = Integer.parseInt(v.getTag().toString());
            // Tag 0 turns HUD on: settings are disabled, preferences are read (defaults: not
            // simple, green), the pages are rebuilt and message 500 starts the frame timer. Tag 1
            // restores the pager and drops the timer so the next 500 makes a new one.
            switch (ishudstatus) {
                case 0:
                    v.setTag(1);
                    v.setBackgroundResource(R.drawable.button_no_hud2x);
                    isHud=true;
                    hudPopBtn.setBackgroundResource(R.drawable.button_settings_no);
                    hudPopBtn.setEnabled(false);
                    isSimpleHud = sp.getBoolean("isSimpleHud", false);
                    DebugInfo.debugLog("info", "issimpleHud" + isSimpleHud);
                    hudColor = sp.getInt("hudColor", Color.GREEN);
                    initHudView();
                    mHandler.sendEmptyMessage(500);
                    break;
                case 1:
                    v.setTag(0);
                    v.setBackgroundResource(R.drawable.button_hud2x);
                    isHud = false;
                    isSimpleHud = false;
                    hudPopBtn.setBackgroundResource(R.drawable.button_settings);
                    hudPopBtn.setEnabled(true);
                    mHudImageView.setVisibility(View.GONE);
                    initHudView();
                    mDashBoardViewPagerClassic.setVisibility(View.VISIBLE);
                    if (hudTimer != null) {
                        hudTimer.cancel();
                        hudTimer = null;
                    }
                    break;
            }
        }
    }

    /**
     * Shows the settings popup under the pressed button; the button is disabled while HUD is on.
     */
    class PopupWindowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myPopupWindow = popwindowUtil.getPopupWindow();
            myPopupWindow.showAsDropDown(v);

        }
    }


    /**
     * Polls the reader until isStop is set: each pass reads the request for the visible page,
     * posts the stream to mHandler with the page's refresh code, sleeps 10 ms, then updates drive
     * time, average speed and average fuel. Without a Function the thread ends at once.
     */
    class MyReadIdleData extends Thread {

        public void run() {
            Function function = OBDConfig.getInstance().getFunction();

            if (function != null) {
                while (!isStop) {
                    long nowTime = 0;
                    // startTime is set on the first pass only, so driveTime counts from when
                    // polling began.
                    if (startTime == 0) {
                        nowTime = System.currentTimeMillis();
                        startTime = nowTime;
                    }
                    // The page index is read from this thread, so a page change takes effect on
                    // the next pass.
                    int viewPageIndex = mDashBoardViewPagerClassic.getCurrentItem();

                    DataStream dataStream = null;
                    try {
                        switch (viewPageIndex) {
                            case 0:
                                dataStream = function.readDataStream(new byte[]{});
                                mHandler.sendMessage(mHandler.obtainMessage(IDLE_MODE_REFRESH, dataStream));
                                break;
                            case 1:
                                dataStream = function.readDataStream(new byte[]{});
                                mHandler.sendMessage(mHandler.obtainMessage(CRUISE_MODE_REFRESH, dataStream));
                                break;
                            case 2:
                                dataStream = function.readDataStream(new byte[]{});
                                mHandler.sendMessage(mHandler.obtainMessage(SPORT_MODE_REFRESH, dataStream));
                                break;
                            case 3:
                                // The custom request is built from the custom manager's
                                // data-stream IDs: each ID adds the bytes of the branch it
                                // matches, if any, then two fixed bytes, so n IDs give at least 2n
                                // bytes.
                                List<Byte> list = new ArrayList<Byte>();
                                List<String> dsIds = mEditeModeManager.getDataDsId();
                                for (String string : dsIds) {
                                    if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x0D);
                                    }else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x14);
                                    }else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x0A);
                                    }else if (string.equalsIgnoreCase("")) {
                                        if (!list.contains(0x01)) {
                                            list.add((byte) 0x01);
                                        }
                                        if (!list.contains(0x0B)) {
                                            list.add((byte) 0x0B);
                                        }
                                    } else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x0B);
                                    }else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x0E);
                                    }else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x02);
                                    }else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x00);
                                    }else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x08);
                                    }else if (string.equalsIgnoreCase("")) {
                                        list.add((byte) 0x05);
                                    }
                                    list.add((byte) 0x01);
                                    list.add((byte) 0x0E);
                                }
                                // readDataStream takes a primitive array, so the boxed list is
                                // copied out.
                                byte dateMode[] = new byte[list.size()];
                                for (int h = 0; h < list.size(); h++) {
                                    dateMode[h] = list.get(h);
                                }
                                dataStream = function.readDataStream(dateMode);
                                mHandler.sendMessage(mHandler.obtainMessage(CUSTOM_MODE_REFRESH, dataStream));
                                break;
                            default:
                                break;
                        }
                        // The short sleep paces the loop; an interrupt lands in the catch below
                        // and the loop continues.
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 驾驶时长
                    long current = System.currentTimeMillis();
                    // Whole seconds since startTime: 125400 ms gives 125.
                    driveTime = (current - startTime) / 1000;
                    // 计算平均速度
                    if (lastTime != 0) {
                        // Distance grows by speed times the elapsed hours; at speed 60 over 0.5 s
                        // that adds 60 * 0.5 / 3600 = 0.0083. The first pass is skipped because
                        // lastTime is still 0.
                        float differentTime = (current - lastTime) / 1000f;
                        if (dataStream != null && dataStream.isReadSpeed()) {
                            float speed = dataStream.getSpeed();

                            distance = distance + speed * differentTime / 3600;
                            // 驾驶时长为0时无法求平均值
                            if (driveTime > 0) {
                                // Average speed is distance over hours driven: distance 1.0 after
                                // 120 s gives 1.0 / (120 / 3600) = 30.
                                avgSpeed = (int) (distance / (driveTime / 3600f));
                            }
                        }
                    }
                    // Updated on every pass, even without a speed reading, so each step spans a
                    // single pass.
                    lastTime = current;
                    // 计算平均油耗
                    if (dataStream != null && dataStream.isReadDynamicFuel()) {
                        // A plain mean of fuel samples, not weighted by time: samples 5.0 and 7.0
                        // give 6.0.
                        float dynamicFuel = dataStream.getDynamicFuel();
                        totolFuel = totolFuel + dynamicFuel;
                        fuelCount++;
                        avgFuel = totolFuel / fuelCount;
                    }
                }

            }
            // This thread has no Runnable target, so Thread.run adds no work here.
            super.run();
        }

    }

    @SuppressLint("SimpleDateFormat")
    private void checkAlrm(int data, String[] result) {
        String  unit = result[1];
        try {
            if ("".equalsIgnoreCase(result[2])) {
                return;
            }
            // Mode codes match the receiver's: 100 and 300 check speed and water, 200 checks speed
            // and fatigue, 400 checks all three; each check runs only when the unit string
            // matches.
            switch (data) {
                case 100: // 怠速模式
                case 300: // 运动模式
                    if (isSpeedAlarm) {
                        if ("".equals(unit)) {
                            CurrentData.isSpeedAlarm = (int) Float.parseFloat(result[2]) > speedAlarm;
                        }
                    }
                    if (isWaterAlarm) {
                        if ("".equals(unit)) {
                            CurrentData.isWaterAlarm = (int) Float.parseFloat(result[2]) > waterAlarm;
                        }
                    }
                    break;
                case 200: // 巡航模式
                    if (isSpeedAlarm) {
                        if ("".equals(unit)) {
                            CurrentData.isSpeedAlarm = (int) Float.parseFloat(result[2]) > speedAlarm;
                        }
                    }
                    if (isFatgureAlarm) {
                        if ("".equals(unit)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("");
                            Date date = sdf.parse(result[2]);
                            if (date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds() > fatgureAlarm) {
                                CurrentData.isFatgureAlarm = true;
                            } else {
                                CurrentData.isFatgureAlarm = false;
                            }
                        }
                    }
                    break;
                case 400: // 自定义模式
                    if (isSpeedAlarm) {
                        if ("".equals(unit)) {
                            CurrentData.isSpeedAlarm = (int) Float.parseFloat(result[2]) > speedAlarm;
                        } else if ("".equals(unit)) {
                            CurrentData.isSpeedAlarm = (int) Float.parseFloat(result[2]) > speedAlarm;
                        }
                    }
                    if (isWaterAlarm) {
                        if ("".equals(unit)) {
                            CurrentData.isWaterAlarm = (int) Float.parseFloat(result[2]) > waterAlarm;
                        }
                    }
                    if (isFatgureAlarm) {
                        if ("".equals(unit)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("");
                            Date date = sdf.parse(result[2]);
                            if (date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds() > fatgureAlarm) {
                                CurrentData.isFatgureAlarm = true;
                            } else {
                                CurrentData.isFatgureAlarm = false;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer thread and only posts 600, so the frame is drawn on the main thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(600);

        }
    }

}
