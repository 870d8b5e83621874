/*
 * Lets the user pick a car model from an icon gallery and a model year from a text gallery, then
 * set displacement, fuel, hardware and connection mode through one shared pop-up list shown under
 * the tapped row. onCreate builds the option data, binds the views, inflates the pop-up once and
 * fills the defaults from the stored user record. Each pop-up pick updates the row's text and
 * posts its text to mHandler. The handler shows or hides the IP/port table and, for hardware
 * picks, swaps the connection-mode list and writes a hardware code to the "hwType" preferences.
 * The OK button builds a CarInfo from the current selections, stores it and the user's connection
 * settings through the DAOs held in OBDReadAllData, and may register the car online. It then
 * finishes with a result for OBDUiActivity or opens the BLE device scan. getCarInfo must run
 * before save, because it sets mCarUserFlag, which save parses.
 */
package com.bridavan.connection.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDConnectionCarInfoAdapter;
import com.bridavan.adapter.OBDConnectionCarInfoItemAdapter;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSetting;
import com.bridavan.entity.CarUser;
import com.bridavan.network.Obd2UpdateUtil;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDConnectionInfoCustomItemView;
import com.bridavan.widget.OBDMarquee;
import com.bridavan.widget.OBDTitleBarView;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OBDConnectionCarInfoSaveActivity1 extends Activity {

    private static final String TAG = "OBDConnectionCarInfoSaveActivity1";
    private OBDTitleBarView mCarInfoTitleView;
    private TextView mCarInfoTitleImgName;
    private Gallery mCarInfoImgGallery;
    private Gallery mCarInfoTextGallery;
    private OBDConnectionInfoCustomItemView mCarInfoOutputVolumeView;
    private OBDConnectionInfoCustomItemView mCarInfoFuleOilTyeView;
    private OBDConnectionInfoCustomItemView mCarInfoHardwareView;
    private OBDConnectionInfoCustomItemView mCarInfoConnectionTypeView;
    private TableLayout mCarInfoTl;
    private OBDMarquee mCarInfoTvIp;
    private EditText mCarInfoEtIp;
    private OBDMarquee mCarInfoTvPort;
    private EditText mCarInfoEtPort;
    private Button mCarInfoOkButton;
    /**
     * Maps for the icon gallery, read through the keys "car_Type" (display name) and "car_Id"
     * (model ID); getData points this at OBDReadAllData.mCarIDTypeIconSets itself.
     */
    private List<HashMap<String, Object>> mImgData;
    /**
     * One map per model year, each holding only the "car_Type" key, so the year gallery is read
     * through the same key as the icon gallery.
     */
    private List<HashMap<String, Object>> mYearTyeData;
    /**
     * ID of the model currently selected in the icon gallery; it is set only by the selection
     * listener and is used by getDTCNum, getCarInfo and the OK result intent.
     */
    private String carCheckID;
    /**
     * 0 when the fuel row shows the petrol label, 1 for any other text.
     */
    private int carOil;
    private OBDConnectionCarInfoAdapter mImgAdapter;
    private OBDConnectionCarInfoAdapter mTextAdapter;
    /**
     * Year string of the current year-gallery selection, stored into the CarInfo by getCarInfo.
     */
    private String mCarYearType;
    private String[] mCarYearTypes;
    private String[] mCarOutPutVolumes;

    private OBDConnectionCarInfoItemAdapter mOutputVolumeAdapter;
    private OBDConnectionCarInfoItemAdapter mFuelOilAdapter;
    private OBDConnectionCarInfoItemAdapter mHardWareAdapter;
    /**
     * Connection-mode list shown by the connection row; mHandler replaces it when the hardware
     * changes, so the choices offered depend on the chosen hardware.
     */
    private OBDConnectionCarInfoItemAdapter mConnectionTypeAdapter;
    /**
     * One list view, reused for every pop-up; showPopupwindow swaps in the adapter and the click
     * listener of the row that opened it.
     */
    private ListView mDialogListView;
    private View mDialogView;
    /**
     * A new window is built on each show and set back to null by dismiss.
     */
    private PopupWindow popupWindow;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and the no-title feature are set before setContentView, because window
        // features must be requested before content is added.
        OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connection_carinfo_save1);
        mContext = this;
        // getData must run before setValue, whose adapters take the arrays built there; init must
        // run before setValue, which writes into the views it binds.
        getData();
        init();
        initPopupwindow();
        setValue();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns an "r"/"no"/"no" result only when a default car is stored. Otherwise it
        // returns false without calling super, so the activity's own back handling is not reached
        // and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExistCar()) {
                Intent intent = new Intent(OBDConnectionCarInfoSaveActivity1.this, OBDUiActivity.class);
                intent.putExtra("connection", "r");
                intent.putExtra("carCheckID", "no");
                intent.putExtra("time", "no");
                setResult(RESULT_OK, intent);
                // setResult is called before finish so that the caller receives these extras.
                this.finish();
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private boolean isExistCar() {
        // With no stored user there is no default car. A default car type of -1 means none is
        // chosen.
        CarUser carUser = OBDReadAllData.mCarUserDAO.findCarUser();
        if (carUser == null) {
            return false;
        }
        int defaultCarType = carUser.getDefaultCarType();
        if (defaultCarType != -1) {
            // The lookup key is a CarInfo that carries only the flag; for example, a default car
            // type of 3 searches for the flag "3". The method is true only when such a record
            // exists.
            CarInfo carInfo = new CarInfo();
            carInfo.setCarInfoFlag(String.valueOf(defaultCarType));
            CarInfo info = OBDReadAllData.mCarInfoDAO
                    .findCarInfoByCarInfoFlag(carInfo);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void getData() {
        mImgData = new ArrayList<HashMap<String, Object>>();
        mYearTyeData = new ArrayList<HashMap<String, Object>>();
        // The new list created just above is replaced by the shared icon list, so the gallery
        // shows exactly what OBDReadAllData holds.
        mImgData = OBDReadAllData.mCarIDTypeIconSets;

        // 21 years from 1996 to 2016; the year gallery's positions index this array.
        mCarYearTypes = new String[]{"1996", "1997", "1998", "1999", "2000", "2001",
                "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009",
                "2010", "2011", "2012", "2013", "2014", "2015", "2016"};

        // 73 displacement labels from 0.8L to 8.0L in 0.1L steps, shown as plain text by the
        // displacement pop-up.
        mCarOutPutVolumes = new String[]{"0.8L", "0.9L", "1.0L", "1.1L", "1.2L",
                "1.3L", "1.4L", "1.5L", "1.6L", "1.7L", "1.8L", "1.9L", "2.0L",
                "2.1L", "2.2L", "2.3L", "2.4L", "2.5L", "2.6L", "2.7L", "2.8L",
                "2.9L", "3.0L", "3.1L", "3.2L", "3.3L", "3.4L", "3.5L", "3.6L",
                "3.7L", "3.8L", "3.9L", "4.0L", "4.1L", "4.2L", "4.3L", "4.4L",
                "4.5L", "4.6L", "4.7L", "4.8L", "4.9L", "5.0L", "5.1L", "5.2L",
                "5.3L", "5.4L", "5.5L", "5.6L", "5.7L", "5.8L", "5.9L", "6.0L",
                "6.1L", "6.2L", "6.3L", "6.4L", "6.5L", "6.6L", "6.7L", "6.8L",
                "6.9L", "7.0L", "7.1L", "7.2L", "7.3L", "7.4L", "7.5L", "7.6L",
                "7.7L", "7.8L", "7.9L", "8.0L"};

        // Each year is wrapped under "car_Type", the same key that the icon maps use, so
        // getItemSelectedListener reads both galleries the same way.
        for (int i = 0; i < mCarYearTypes.length; i++) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("car_Type", mCarYearTypes[i]);
            mYearTyeData.add(data);
        }
    }

    private void init() {
        mCarInfoTitleView = (OBDTitleBarView) findViewById(R.id.v_connection_carinfo_title);
        mCarInfoTitleView.setTitleBarCancelBtnVisibility(View.GONE);
        mCarInfoTitleView.setTitleBarOKBtnVisibility(View.GONE);
        mCarInfoTitleImgName = (TextView) findViewById(R.id.tv_connection_carinfo_img_name);
        mCarInfoImgGallery = (Gallery) findViewById(R.id.gallery_connection_carinfo_img);
        mCarInfoTextGallery = (Gallery) findViewById(R.id.gallery_connection_carinfo_text);
        mCarInfoOutputVolumeView = (OBDConnectionInfoCustomItemView) findViewById(R.id.v_connection_carinfo_output_volume);
        mCarInfoFuleOilTyeView = (OBDConnectionInfoCustomItemView) findViewById(R.id.v_connection_carinfo_fueloil_type);
        mCarInfoHardwareView = (OBDConnectionInfoCustomItemView) findViewById(R.id.v_connection_carinfo_hardware_type);
        mCarInfoConnectionTypeView = (OBDConnectionInfoCustomItemView) findViewById(R.id.v_connection_carinfo_type);
        mCarInfoTl = (TableLayout) findViewById(R.id.tl_connection_carinfo_connection_type);
        mCarInfoTvIp = (OBDMarquee) findViewById(R.id.tv_connection_carinfo_ip);
        mCarInfoEtIp = (EditText) findViewById(R.id.et_connection_carinfo_ip);
        mCarInfoTvPort = (OBDMarquee) findViewById(R.id.tv_connection_carinfo_port);
        mCarInfoEtPort = (EditText) findViewById(R.id.et_connection_carinfo_port);
        mCarInfoOkButton = (Button) findViewById(R.id.btn_connection_carinfo_ok);

        // getClickListener returns a new listener on each call. It dispatches on the view ID, so
        // each row and the OK button get their own instance that all share the same switch.
        mCarInfoOutputVolumeView.setOnClickListener(getClickListener());
        mCarInfoFuleOilTyeView.setOnClickListener(getClickListener());
        mCarInfoHardwareView.setOnClickListener(getClickListener());
        mCarInfoConnectionTypeView.setOnClickListener(getClickListener());

        mCarInfoOkButton.setOnClickListener(getClickListener());
        // Text sizes are scaled through OBDUtil from the screen size saved in OBDUiActivity.
        OBDUtil.setTextAttr(mCarInfoTitleImgName, OBDUiActivity.mScreenSize, 1, 9);
        OBDUtil.setTextAttr(mCarInfoOkButton, OBDUiActivity.mScreenSize, 3, 1);

        OBDUtil.setTextAttr(mCarInfoTvIp, OBDUiActivity.mScreenSize, 3, 1);
        OBDUtil.setTextAttr(mCarInfoTvPort, OBDUiActivity.mScreenSize, 3, 1);
    }

    public void initPopupwindow() {
        // The pop-up content is inflated once here and reused by every showPopupwindow call.
        mDialogView = LayoutInflater.from(this).inflate(
                R.layout.connection_carinfo_dialog, null, false);
        mDialogView.setFocusable(true);
        mDialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the root view closes the pop-up; returning false leaves the
                // event unconsumed.
                dismiss();
                return false;
            }
        });

        LinearLayout linearLayout = (LinearLayout) mDialogView.findViewById(R.id.ll_connection_carinfo_dialog);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing Back or Menu while the list has focus closes the pop-up; returning
                // false leaves the key unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
                    dismiss();
                }
                return false;
            }
        });

        mDialogListView = (ListView) mDialogView.findViewById(R.id.lv_connection_carinfo_dialog);
    }

    private String[] connectType = {
            TextString.bluetooth, TextString.wifi, TextString.demo
    };
    /**
     * Flag of the car being built. getCarInfo sets it to the next free flag, and save parses it as
     * the user's new default car type.
     */
    String mCarUserFlag = null;

    public void setValue() {
        // Icon items are sized from the gallery dimensions saved in OBDUiActivity; for example, a
        // 1000×400 gallery gives items of 200×300, a fifth of the width and three quarters of the
        // height.
        mImgAdapter = new OBDConnectionCarInfoAdapter(this, OBDUiActivity.mGallreryWight / 5, OBDUiActivity.mGallreryHeight / 4 * 3, mImgData, true);
        mTextAdapter = new OBDConnectionCarInfoAdapter(this, 0, 0, mYearTyeData, false);
        mOutputVolumeAdapter = new OBDConnectionCarInfoItemAdapter(this, mCarOutPutVolumes);
        mFuelOilAdapter = new OBDConnectionCarInfoItemAdapter(this, new String[]{
                TextString.petrol, TextString.diesel});

        mHardWareAdapter = new OBDConnectionCarInfoItemAdapter(this,
                new String[]{
                        "iOBD2", TextString.m1, TextString.m2
                });
        mConnectionTypeAdapter = new OBDConnectionCarInfoItemAdapter(this,
                new String[]{TextString.bluetooth, TextString.wifi, TextString.demo});

        mCarInfoImgGallery.setAdapter(mImgAdapter);
        mCarInfoImgGallery
                .setOnItemSelectedListener(getItemSelectedListener());
        mCarInfoImgGallery.setSpacing(30);
        // Both galleries start on the fourth item; for the year gallery that is "1999".
        mCarInfoImgGallery.setSelection(3);
        mCarInfoImgGallery.setUnselectedAlpha(0.6f);

        mCarInfoTextGallery.setAdapter(mTextAdapter);
        mCarInfoTextGallery.setOnItemSelectedListener(getItemSelectedListener());
        mCarInfoTextGallery.setSpacing(30);
        mCarInfoTextGallery.setSelection(3);

        mCarInfoTitleView.setTitleBarTvText(TextString.vehicleInformation);

        mCarInfoOutputVolumeView.setNameText(TextString.displacement);
        mCarInfoFuleOilTyeView.setNameText(TextString.engine);
        mCarInfoHardwareView.setNameText(TextString.hardware);
        mCarInfoConnectionTypeView.setNameText(TextString.connectionMode);

        // These are the starting labels. The hardware label may be replaced just below from
        // OBDConfig.hwType, and the connection label may be replaced from the stored user.
        mCarInfoOutputVolumeView.setUnitText("1.6L");// 排量
        mCarInfoFuleOilTyeView.setUnitText(TextString.petrol);// 汽油/柴油
        mCarInfoHardwareView.setUnitText(TextString.iOBD2);// 硬件类型
        mCarInfoConnectionTypeView.setUnitText(TextString.bluetooth);// 连接方式

        // 设置右边的箭头
        mCarInfoOutputVolumeView.setUnitmImg("∨");
        mCarInfoFuleOilTyeView.setUnitmImg("∨");
        mCarInfoHardwareView.setUnitmImg("∨");
        mCarInfoConnectionTypeView.setUnitmImg("∨");

        // A hwType that matches none of the three constants keeps the iOBD2 label set above.
        if (OBDConfig.hwType == OBDConfig.IOBD2) {
            mCarInfoHardwareView.setUnitText(TextString.iOBD2);
        } else if (OBDConfig.hwType == OBDConfig.IOBD2_MI) {
            mCarInfoHardwareView.setUnitText(TextString.m1);
        } else if (OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
            mCarInfoHardwareView.setUnitText(TextString.m2);
        }

        // The stored connection type is a numeric string: 0 Bluetooth, 1 Wi-Fi, 2 demo, 3
        // Bluetooth 4.0. Only Wi-Fi shows the IP/port table, filled from the stored user; parseInt
        // throws NumberFormatException on non-numeric text.
        CarUser carUser = OBDReadAllData.mCarUserDAO.findCarUser();
        if (null != carUser) {//数据库里读出来的信息
            int connect = Integer.parseInt(carUser.getConnectionType());
            if (connect == 0) {//0表示蓝牙
                mCarInfoTl.setVisibility(View.GONE);
                mCarInfoConnectionTypeView.setUnitText(TextString.bluetooth);
            } else if (connect == 1) {
                mCarInfoTl.setVisibility(View.VISIBLE);
                mCarInfoTvIp.setText("IP");
                mCarInfoTvPort.setText("PORT");
                mCarInfoEtIp.setText(carUser.getWifiConnectionIp());
                mCarInfoEtPort.setText(carUser.getWifiConnectionPort());
                mCarInfoConnectionTypeView.setUnitText(TextString.wifi);
            } else if (connect == 2) {//Demo,表示DEMO
                mCarInfoTl.setVisibility(View.GONE);
                mCarInfoConnectionTypeView.setUnitText(TextString.demo);
            } else if (connect == 3) {//3表示蓝牙4.0
                mCarInfoTl.setVisibility(View.GONE);
                mCarInfoConnectionTypeView.setUnitText(TextString.bluetooth4);
            }
        }
        mCarInfoOkButton.setText(TextString.ok);

    }

    /**
     * 显示对话框
     *
     * @param mAdapter
     * @param row      行数
     */
    public void showPopupwindow(ListAdapter mAdapter, int row,
                                final OBDConnectionInfoCustomItemView mView, final int offset) {
        // The shared list gets this row's adapter and a fresh listener that captures mView, so a
        // pick is written back to the row that opened the pop-up.
        mDialogListView.setAdapter(mAdapter);
        mDialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String values = (String) parent.getAdapter().getItem(position);
                mView.setUnitText(values);
                // Message code 100 carries the picked text to mHandler, which acts only on
                // connection and hardware labels.
                mHandler.sendMessage(mHandler.obtainMessage(100, values));

                dismiss();
            }
        });

        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        // Width is a third of the gallery width, and height is itemHeight × row. For example, the
        // displacement row passes 4, so four entries show at a time and the rest scroll; the final
        // true makes the window focusable so its key listener receives Back and Menu.
        popupWindow = new PopupWindow(mDialogView,
                OBDUiActivity.mGallreryWight / 3, OBDUiActivity.itemHeight * row, true);

        if (DebugInfo.isDebug()) {
            System.out.println("mView.getWidth() ==== " + mView.getWidth());
            System.out.println("mView.getHeight() ==== " + mView.getHeight());
        }

        // The pop-up's top-left corner sits two thirds across the row, just under it; for example,
        // a row at (0, 200) that is 600×80 opens the pop-up at (400, 280).
        popupWindow.showAtLocation(mView, Gravity.NO_GRAVITY,
                location[0] + mView.getWidth() * 2 / 3,// 起点的x坐标
                location[1] + mView.getHeight());// 起点的y坐标

    }

    public void dismiss() {
        // The window is dismissed only if it is showing. Setting the field to null makes the next
        // showPopupwindow build a new window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 100 is handled. The text is matched against the connection labels, then
            // the hardware labels, so displacement and fuel picks fall through and change nothing.
            if (msg.what == 100) {
                String string = (String) msg.obj;
                if (TextString.bluetooth.equals(string)) {
                    mCarInfoTl.setVisibility(View.GONE);
                } else if (TextString.wifi.equals(string)) {
                    // The Wi-Fi table is filled from the stored user; if no user is stored, the
                    // table is hidden again, because there is no IP or port to show.
                    mCarInfoTl.setVisibility(View.VISIBLE);
                    CarUser carUser = OBDReadAllData.mCarUserDAO.findCarUser();
                    if (null != carUser) {
                        mCarInfoTvIp.setText("IP");
                        mCarInfoTvPort.setText("PORT");
                        mCarInfoEtIp.setText(carUser.getWifiConnectionIp());
                        mCarInfoEtPort.setText(carUser.getWifiConnectionPort());
                    } else {
                        mCarInfoTl.setVisibility(View.GONE);
                    }
                } else if (TextString.demo.equals(string)) {
                    mCarInfoTl.setVisibility(View.GONE);
                } else if (string.equals("iOBD2")) {
                    // A hardware pick resets the connection row and replaces the adapter that the
                    // connection row opens next. iOBD2 offers Bluetooth, Wi-Fi and demo, M1 offers
                    // only Bluetooth 4.0, and M2 offers only Bluetooth.
                    mCarInfoConnectionTypeView.setUnitText(TextString.bluetooth);
                    mConnectionTypeAdapter = new OBDConnectionCarInfoItemAdapter(
                            OBDConnectionCarInfoSaveActivity1.this,
                            new String[]{TextString.bluetooth, TextString.wifi, TextString.demo});

                    // The code stored under "type" (10, 30 or 40) is the same code that save
                    // writes for the matching hardware, so the preference follows the pick before
                    // OK is pressed.
                    SharedPreferences mPrefs = getSharedPreferences("hwType", Context.MODE_PRIVATE);
                    Editor editor = mPrefs.edit();
                    editor.putInt("type", 10);
                    editor.commit();
                } else if (string.equals(TextString.m1)) {
                    mCarInfoConnectionTypeView.setUnitText(TextString.bluetooth4);
                    mConnectionTypeAdapter = new OBDConnectionCarInfoItemAdapter(
                            OBDConnectionCarInfoSaveActivity1.this,
                            new String[]{TextString.bluetooth4});
                    SharedPreferences mPrefs = getSharedPreferences("hwType", Context.MODE_PRIVATE);
                    Editor editor = mPrefs.edit();
                    editor.putInt("type", 30);
                    editor.commit();
                }else if (string.equals(TextString.m2)) {
                    mCarInfoConnectionTypeView.setUnitText(TextString.bluetooth);
                    mConnectionTypeAdapter = new OBDConnectionCarInfoItemAdapter(
                            OBDConnectionCarInfoSaveActivity1.this,
                            new String[]{TextString.bluetooth});
                    SharedPreferences mPrefs = getSharedPreferences("hwType", Context.MODE_PRIVATE);
                    Editor editor = mPrefs.edit();
                    editor.putInt("type", 40);
                    editor.commit();
                }
            }
        }
    };

    public View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_connection_carinfo_output_volume:
                        // The second argument sets the visible rows: 4 for the long displacement
                        // list and 2 for the other lists.
                        showPopupwindow(mOutputVolumeAdapter, 4, mCarInfoOutputVolumeView,
                                OBDUiActivity.itemHeight / 2);
                        break;
                    case R.id.v_connection_carinfo_fueloil_type:
                        showPopupwindow(mFuelOilAdapter, 2, mCarInfoFuleOilTyeView,
                                OBDUiActivity.itemHeight / 2);
                        break;
                    case R.id.v_connection_carinfo_hardware_type:
                        showPopupwindow(mHardWareAdapter, 2, mCarInfoHardwareView,
                                OBDUiActivity.itemHeight * 3 / 2);
                        break;
                    case R.id.v_connection_carinfo_type:
                        showPopupwindow(mConnectionTypeAdapter, 2, mCarInfoConnectionTypeView,
                                OBDUiActivity.itemHeight * 5 / 2);
                        break;
                    case R.id.btn_connection_carinfo_ok:
                        // The button is disabled first, so repeated taps cannot start a second
                        // save while this one runs.
                        mCarInfoOkButton.setEnabled(false);
                        // getCarInfo runs before save because it assigns mCarUserFlag, which save
                        // parses as the default car type.
                        final CarInfo mCarInfo = getCarInfo();
                        save(mCarInfo);

                        CarUser carUser = OBDReadAllData.mCarUserDAO.findCarUser();
                        // With no stored user the mode counts as 0, and the car is then registered
                        // on a background thread below.
                        int connect = 0;
                        if (null != carUser) {//数据库里读出来的信息
                            connect = Integer.parseInt(carUser.getConnectionType());
                        }
                        // M1 hardware on Android below API 18, the first level with Bluetooth Low
                        // Energy, shows a text looked up through DataBaseBin and returns without
                        // finishing; by then the car and user settings are already saved.
                        if (mCarInfoHardwareView.getUnitText().equals(TextString.m1)
                                && Build.VERSION.SDK_INT < 18) {
                            try {
                                String mText = DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x22").textORhelp();
                                Toast.makeText(OBDConnectionCarInfoSaveActivity1.this,
                                        mText, Toast.LENGTH_SHORT)
                                        .show();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // Online registration runs only when OBDUiActivity.defaultCarType1 is not
                        // -1. In Wi-Fi mode savaCarinfo is called on this thread; every other mode
                        // runs addCar on a new thread.
                        if (OBDUiActivity.defaultCarType1 != -1) {
                            CurrentData.isNewCar = true;
                            if (connect == 1) {
                                new Obd2UpdateUtil(mContext).savaCarinfo(mContext, mCarInfo, true);
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Obd2UpdateUtil(mContext).addCar(mCarInfo);
                                    }
                                }).start();
                            }
                        }

                        // Bluetooth 4.0 with no device address under
                        // "extar_ble_device_address_key" in the "config" preferences opens the
                        // device scan instead. No result is set in that case, so the caller gets
                        // the default canceled result when finish runs.
                        SharedPreferences mPrefs = OBDConnectionCarInfoSaveActivity1.this.getSharedPreferences(
                                "config", 0);
                        String result = mPrefs.getString(
                                "extar_ble_device_address_key", null);
                        if (mCarInfoConnectionTypeView.getUnitText().
                                equals(TextString.bluetooth4) && result == null) {
                            Intent i = new Intent(OBDConnectionCarInfoSaveActivity1.this, DeviceScanActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        } else {
                            Intent intent = new Intent(OBDConnectionCarInfoSaveActivity1.this, OBDUiActivity.class);
                            // The caller gets the chosen model ID and the time stamp written into
                            // the new CarInfo.
                            intent.putExtra("connection", "connection");
                            intent.putExtra("carCheckID", carCheckID);
                            intent.putExtra("time", mCarInfo.getTime());
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                        break;
                }
            }
        };
    }

    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch (parent.getId()) {
                    case R.id.gallery_connection_carinfo_img:
                        // Selecting an icon shows its name, stores its ID both here and in
                        // OBDUiActivity.carTypes, and tells the adapter which position to
                        // highlight.
                        HashMap<String, Object> data = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                        String values = (String) data.get("car_Type");
                        mCarInfoTitleImgName.setText(values);
                        carCheckID = (String) data.get("car_Id");
                        OBDUiActivity.carTypes = carCheckID;
                        mImgAdapter.setSelectItem(position);
                        break;
                    case R.id.gallery_connection_carinfo_text:
                        // Selecting a year only records the year string and the highlight; nothing
                        // is saved until OK.
                        HashMap<String, Object> typeDate = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                        mCarYearType = (String) typeDate.get("car_Type");
                        mTextAdapter.setSelectItem(position);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    /**
     * 保存车辆信息
     *
     * @param mInfo
     */
    private void save(CarInfo mInfo) {

        SharedPreferences mPrefs = getSharedPreferences("hwType", Context.MODE_PRIVATE);
        Editor editor = mPrefs.edit();
        // Hardware is matched against the string resource here but against TextString elsewhere,
        // so both must hold the same text.
        if (mCarInfoHardwareView.getUnitText().equals(getResources().getString(R.string.iOBD2))) {
            OBDConfig.hwType = OBDConfig.IOBD2;
            editor.putInt("type", 10);
        } else if (mCarInfoHardwareView.getUnitText().equals(TextString.m1)) {
            OBDConfig.hwType = OBDConfig.IOBD2_MI;
            editor.putInt("type", 30);
        } else if (mCarInfoHardwareView.getUnitText().equals(TextString.m2)) {
            OBDConfig.hwType = OBDConfig.IOBD2_PRO;
            editor.putInt("type", 40);
        }
        editor.commit();
        // The new car record is stored first, so its flag exists before the setting and the user
        // are pointed at it.
        OBDReadAllData.mCarInfoDAO.insertCarInfo(mInfo);
        String carFlag = mInfo.getCarInfoFlag();
        CarSetting carSetting = new CarSetting();
        // The setting stored under flag "1" is looked up and stored again with the new car's flag;
        // for example, a new flag "5" replaces "1". If no such setting exists, this step is
        // skipped.
        carSetting.setCarInfoFlag("1");
        CarSetting findCarSetting = OBDReadAllData.mCarSettingDAO
                .findCarSetting(carSetting);
        if (findCarSetting != null) {
            findCarSetting.setCarInfoFlag(carFlag);
            OBDReadAllData.mCarSettingDAO.insertCarSetting(findCarSetting);
        }
        int intValue;
        // mCarUserFlag comes from getCarInfo; for example, "5" becomes 5 and is written as the
        // user's default car type.
        intValue = Integer.valueOf(mCarUserFlag);

        // A fresh CarUser carries only the fields set here. The connection codes 0 to 3 match the
        // ones setValue reads back, and any other row text leaves the connection type unset.
        CarUser mCarUser = new CarUser();
        if (mCarInfoConnectionTypeView.getUnitText().equals(TextString.bluetooth)) {
            mCarUser.setConnectionType("0");
            if (DebugInfo.isDebug()) {
                System.out.println("OBDConnectionCarInfoSaveActivity1 save type bt");
            }
        } else if (mCarInfoConnectionTypeView.getUnitText().equals(TextString.wifi)) {
            mCarUser.setConnectionType("1");
            // The IP and port are saved only in Wi-Fi mode, exactly as typed, before the
            // connection type itself is updated below.
            mCarUser.setWifiConnectionIp(mCarInfoEtIp.getText().toString());
            mCarUser.setWifiConnectionPort(mCarInfoEtPort.getText().toString());
            OBDReadAllData.mCarUserDAO.updateCarUserWifiConnectionIPAndPort(mCarUser);
            if (DebugInfo.isDebug()) {
                System.out.println("OBDConnectionCarInfoSaveActivity1 save type wifi");
            }
        } else if (mCarInfoConnectionTypeView.getUnitText()
                .equals(TextString.demo)) {
            mCarUser.setConnectionType("2");
            if (DebugInfo.isDebug()) {
                System.out.println("OBDConnectionCarInfoSaveActivity1 save type demo");
            }
        } else if (mCarInfoConnectionTypeView.getUnitText()
                .equals(TextString.bluetooth4)) {
            mCarUser.setConnectionType(String.valueOf(3));
            DebugInfo.infoLog(TAG, "Select Connect Type is Bluetooth4");
        }
        mCarUser.setDefaultCarType(intValue);
        OBDReadAllData.mCarUserDAO.updateCarUserConnectionType(mCarUser);
        // 更新默认car的flag
        OBDReadAllData.mCarUserDAO.updateDefaultCarType(mCarUser);
    }

    public CarInfo getCarInfo() {
        // getDTCNum reads carCheckID, so a model must already have been selected in the icon
        // gallery.
        int carTypeValue = getDTCNum();
        // Three y letters still print the full year, since SimpleDateFormat shortens the year only
        // for exactly two letters.
        DateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        String time = format.format(new Date());
        CarInfo mCarInfo = new CarInfo();
        // The derived vehicle type is also published to CurrentData.vehicleType for other code to
        // read.
        CurrentData.vehicleType = carTypeValue;
        mCarInfo.setCarNames("");
        mCarInfo.setCarCheckTypeValues(carTypeValue);
        mCarInfo.setCarCheckTypeValuesID(0);
        mCarInfo.setCarTypes(carCheckID);// 页面选择车型的ID
        mCarInfo.setCarYearMode(mCarYearType);// 年款
        mCarInfo.setCarPaiLiang(mCarInfoOutputVolumeView.getUnitText());// 排量
        mCarInfo.setTime(time);
        // Any fuel text other than the petrol label is stored as 1.
        if (mCarInfoFuleOilTyeView.getUnitText().equals(TextString.petrol)) {
            carOil = 0;
        } else {
            carOil = 1;
        }
        mCarInfo.setCarOil(carOil);
        // The new flag is kept in mCarUserFlag, so the save that follows makes this car the user's
        // default.
        mCarUserFlag = getCarInfoFlag();
        mCarInfo.setCarInfoFlag(mCarUserFlag);
        return mCarInfo;
    }

    public String getCarInfoFlag() {
        // The next flag is the largest stored flag plus one; for example, stored flags 1, 2 and 4
        // give "5". An empty flag list makes Collections.max throw NoSuchElementException.
        Integer flag = Collections.max(
                OBDReadAllData.mCarInfoDAO.findAllCarInfoFlag()).intValue() + 1;
        return String.valueOf(flag);
    }

    /**
     * 根据所选车型ID返回车辆类型值
     */
    private int getDTCNum() {
        // carCheckID is compared without regard to case against fixed ID strings, and the first
        // matching branch sets the result. Several IDs share one value, and an ID that matches no
        // branch returns 0.
        int type = 0;
        if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x10,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF5,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF6,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF7,0x00,0x00")) {
            type = 2;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x20,0x00,0x00")) {
            type = 1;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x30,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF4,0x00,0x00")) {
            type = 3;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0xA0,0x00,0x00")) {
            type = 0;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x70,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x71,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x72,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x73,0x00,0x00")) {
            type = 6;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x74,0x00,0x00")) {
            type = 7;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x90,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x91,0x00,0x00")) {
            type = 5;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0xD1,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0xD2,0x00,0x00")) {
            type = 4;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0xB0,0x00,0x00")) {
            type = 8;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x90,0x00,0x00")) {
            type = 22;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x40,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF1,0x00,0x00")) {
            type = 0;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x50,0x00,0x00")) {
            type = 26;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x60,0x00,0x00")) {
            type = 9;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x70,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF3,0x00,0x00")) {
            type = 10;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x80,0x00,0x00")) {
            type = 11;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xC0,0x00,0x00")) {
            type = 25;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF0,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xF2,0x00,0x00")) {
            type = 29;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x40,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x41,0x00,0x00")) {
            type = 13;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x50,0x00,0x00")) {
            type = 12;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x51,0x00,0x00")) {
            type = 23;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x60,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x61,0x00,0x00")) {
            type = 14;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0x80,0x00,0x00")) {
            type = 16;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0xF0,0x00,0x00")) {
            type = 15;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x00,0x00,0x00")) {
            type = 17;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x10,0x00,0x00")) {
            type = 18;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0xA0,0x00,0x00")) {
            type = 19;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xE0,0x00,0x00")) {
            type = 28;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x10,0xC0,0x00,0x00")) {
            type = 21;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x20,0x00,0x00")) {
            type = 20;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xD0,0x00,0x00")) {
            type = 27;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0xB0,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0xC0,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0xD0,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0xE0,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0xF0,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x10,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x20,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x30,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x40,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x50,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x60,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x70,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x80,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0x90,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xA0,0x00,0x00")
                || carCheckID.equalsIgnoreCase("0x00,0x00,0x12,0xB0,0x00,0x00")) {
            type = 0;
        } else if (carCheckID.equalsIgnoreCase("0x00,0x00,0x11,0x30,0x00,0x00")) {
            type = 0;
        }
        return type;
    }

    private void startHttpService(CarInfo i) {
        // Uploads the car through Obd2UpdateUtil.savaCarinfo with true, the same call that the
        // Wi-Fi branch of the OK button makes.
        new Obd2UpdateUtil(mContext).savaCarinfo(mContext, i, true);
    }
}
