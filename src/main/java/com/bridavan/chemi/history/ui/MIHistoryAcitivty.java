/*
 * Shows a list of trip records: it first shows the trips already saved in the local database, then
 * a background thread fetches newer trips from the vehicle and passes each one to a main-thread
 * Handler. That Handler adds the trip to the top of the list the adapter shows and saves it. The
 * saved "routeId" preference marks where the next fetch starts. Fetching stops when the activity
 * pauses, and the database closes on destroy.
 */
package com.bridavan.chemi.history.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldatro.chemi.dao.FlashDataUtil;
import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.chemi.function.FlashData;
import com.bridavan.chemi.function.Function;
import com.bridavan.chemi.history.ui.adapter.MIRouteHistoryAdapter;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @ClassName: MIHistoryAcitivty.java
 * @Description:启动读取历史数据的过程。获取value,找DataBase，初始化界面，读取到的数据保存到list后在listview上显示(ListView).
 */
public class MIHistoryAcitivty extends Activity {
    /**
     * 日志
     */
    private final static String TAG = MIHistoryAcitivty.class.getSimpleName();

    private Function func;
    /**
     * Set in onPause and cleared in onResume; the read loop checks it once per trip and stops when
     * it is true.
     */
    private boolean isStopReadRoute=false;
    // listView用于显示历史记录
    private ListView mListView;
    // 读历史记录的线程
    private Thread mReadThrad;
    // 显示获取到的翻译数据
    private TextView tvTitle;

    //listView适配器
    private MIRouteHistoryAdapter mHistoryAdapter;
    // 数据库帮助类
    private FlashDataUtil flashDataUtil;
    // 历史数据
    private List<FlashData> mHistoryDatas;
    // Handler更新UI的标志
    private static final int REFRESH_ROUTE_DATA = 1;
    private static final int LOAD_DATA_FINISH = 2;

    private LinearLayout mLLRouteData;
    private SharedPreferences sp;

    /**
     * Runs on the main looper, so the list the adapter shows is only changed on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ROUTE_DATA:// 刷新显示历史记录
                    FlashData tempData = (FlashData) msg.obj;
                    // Inserting at index 0 puts each newly fetched trip above the ones loaded from
                    // the database.
                    mHistoryDatas.add(0, tempData);
                    mHistoryAdapter.notifyDataSetChanged();
                    break;

                case LOAD_DATA_FINISH:
                    // Only shows the empty placeholder when neither the database nor the device
                    // produced any trip.
                    if(mHistoryDatas.size() == 0){
                        OBDUtil.setNoValue(mLLRouteData, MIHistoryAcitivty.this);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chemi_history);

        // initData must run before initView, because the adapter is built on the list that
        // initData loads.
        initData();
        initView();

        // sp must be assigned before the thread starts, since readHistoryData reads the start
        // index from it.
        sp = getSharedPreferences("config",MODE_PRIVATE);
        // 开启线程读取历史记录
        mReadThrad = new Thread() {
            public void run() {
                readHistoryData();
            }
        };
        mReadThrad.start();
    }

    @Override
    protected void onResume() {
        isStopReadRoute = false;
        super.onResume();
    }

    /**
     * <p>
     * Title:initData
     * </p>
     * <p>
     * Description:从数据库加载已保存的历史数据
     * </p>
     *
     */
    private void initData() {
        flashDataUtil = FlashDataUtil.getInstance(this);
        mHistoryDatas = flashDataUtil.findFlashDataAll();
    }

    /**
     * <p>
     * Title:initView
     * </p>
     * <p>
     * Description:初始化控件
     * </p>
     *
     */
    private void initView() {
        mLLRouteData = (LinearLayout) findViewById(R.id.ll_route_data);
        tvTitle = (TextView) findViewById(R.id.tv_chemi_history_title);
        mListView = (ListView) findViewById(R.id.lv_history_chemi_list);
        mHistoryAdapter = new MIRouteHistoryAdapter(this, mHistoryDatas);
        mListView.setAdapter(mHistoryAdapter);
        // 获取标题文本
        try {
            String param = "0x02,0x00,0x00,0x00,0x00,0x00";
            // If the text lookup throws, the title is left unset and the list still loads.
            String textTitle = DataBaseBin.searchText(param).textORhelp();
            OBDUtil.setTextAttr(tvTitle, OBDUiActivity.mScreenSize, 1, 1);
            tvTitle.setText(textTitle);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Title: readHistoryData
     * </p>
     * <p>
     * Description:读取历史出行的历史记录
     * </p>
     *
     * @return void
     */
    private void readHistoryData() {
        func = OBDConfig.getInstance().getFunction();
        if (func == null) {// 无ECU则Function对象不存在
            return;
        }

        // Starts at the last index that was saved. That trip is read again but skipped by the
        // isExist check. For example, with a saved 3 and a last ID of 5, IDs 3, 4 and 5 are read,
        // and the loop returns at 6.
        int routeIndex = sp.getInt("routeId", 0);

        try {
            long lastRouteId = getLastRouteId();
            // LOAD_DATA_FINISH is sent only here. If the loop ends or an exception occurs, the
            // placeholder check never runs.
            if(lastRouteId == -1){//读取不到数据
                mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                return;
            }
            while(!isStopReadRoute){
                if(routeIndex > lastRouteId)
                    return;

                // 读取第id次出行数据
                List<FlashData> originList = func.readFlashDataByID(routeIndex, 1, 1);
                // If reading by index fails, the reader falls back to the most recent trip. If
                // that also fails, reading ends.
                if (originList == null || originList.size() == 0) { // 读取失败时改读最后一次出行数据
                    originList = func.readFlashDataByID(-1, 0, 1);
                    if (originList == null || originList.size() == 0){
                        return;
                    }
                }

                // 读取数据
                FlashData flashData = originList.get(0);

                if (!flashDataUtil.isExist(flashData.getRoute().getRouteID())) {// 判断一下是否已经添加过
                    // The UI gets the trip before it is saved, so it appears even if the database
                    // insert fails.
                    Message msg = mHandler.obtainMessage(REFRESH_ROUTE_DATA, flashData);
                    mHandler.sendMessage(msg);
                    if (flashDataUtil.isOpen()) {// 检查数据库是否打开
                        // 保存数据
                        if (flashDataUtil.insertFlashData(flashData)) {
                            // 打印日志
                            DebugInfo.infoLog(TAG, "Insert FlashData Success!");
                            SharedPreferences.Editor edit = sp.edit();
                            // The index is saved only after a successful insert, so a failed
                            // insert is fetched again on the next launch.
                            edit.putInt("routeId", routeIndex);
                            edit.commit();
                        }
                    }
                }
                routeIndex ++;
            }
        } catch (CommTimeOut e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取最后一次的路段ID
     */
    private long getLastRouteId() throws CommTimeOut, IOException {
        // Uses the same device call as the fallback read. An empty or null result is reported as
        // -1, meaning no trips.
        func = OBDConfig.getInstance().getFunction();

        List<FlashData> flashDatas = func.readFlashDataByID(-1, 0, 1);
        if(flashDatas == null || flashDatas.size() ==  0 ){
            return -1;
        }
        return flashDatas.get(0).getRoute().getRouteID();
    }

    @Override
    protected void onPause() {
        isStopReadRoute = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mReadThrad != null) {
            // Interrupting the thread does not end a read that is blocked. The loop itself exits
            // through isStopReadRoute or its index bound.
            mReadThrad.interrupt();
        }
        flashDataUtil.closeDB();
        super.onDestroy();
    }
}
