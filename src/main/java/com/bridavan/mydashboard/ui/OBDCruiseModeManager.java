/*
 * Builds and drives a cruise dashboard panel: getView inflates a portrait or landscape layout, and
 * initView binds a speed gauge with a rotating pointer plus four value tiles. getData must run
 * before setNameAndUnit, refreshUI and saveData, because it loads the configured command IDs,
 * names and units and rebuilds the static command list. refreshData receives results and either
 * shows a not-supported hint, shows a communication-failure dialog, or passes an ID/value pair to
 * refreshUI; refreshChemiUI fills the same widgets from a DataStream instead. Index 0 of the
 * parallel arrays drives the pointer, and indexes 1–4 map to tiles 0–3.
 */
package com.bridavan.mydashboard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.carpath.baidu.OBDApplication;
import com.bridavan.chemi.function.DataStream;
import com.bridavan.comm.DataArray;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.entity.CarMyHDashBoardCruiseData;
import com.bridavan.entity.CarMyHDashBoardCruiseSetting;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// 我的仪表--巡航--管理类
public class OBDCruiseModeManager {

    private static final String TAG = "OBDCruiseModeManager";

    //一些基本级别的显示view初始化
    private View mParentView;// FrameLayout.addView 中的
    /**
     * Gauge container; refreshData passes it to OBDUtil.setHintView when the status is "400".
     */
    private FrameLayout mFl;//cruise
    private TextView mTvCruiseValue;// 控件的显示单位
    /**
     * The pointer image is redrawn as a scaled, rotated bitmap by setRotate2, or animated by
     * setRotate.
     */
    private ImageView mIvCruiseBackground1, mIvCruiseBackground2, mIvCruisePointer;

    // 获取横竖屏布局参数
    private LinearLayout mLinearLayout_curiseMode_gone;//竖屏--当hud模式开启后需要移除的一些控件位置１
    private FrameLayout mFrame_cruise_gone;//横屏---当hud模式开启后需要移除的一些控件位置
    /**
     * Looked up in both orientations and hidden or shown together with the orientation-specific
     * panel.
     */
    private View mView_cruise_hud_gone;//两个项共用移动位置

    //HUD会需要变色的view
    private TextView[] mNameViews, mUnitViews, mValueViews;
    /**
     * The four value tiles; each contains tv_data, tv_unit and tv_name children and opens settings
     * on long press.
     */
    private View mView1, mView2, mView3, mView4;
    /**
     * Assigned in refreshData's "300" branch; the dialog's OK listener dismisses it through this
     * field.
     */
    private Dialog mHintDialog;

    // 上下文环境
    private Context mContext;
    private LayoutInflater mInflater;
    private String carInfoFlag;

    /**
     * Five entries in a fixed order: pointer value first, then the four tile values; refreshUI
     * matches incoming flags against them.
     */
    private String[] commandIDs;
    private String[] names;
    private String[] units;

    /**
     * Last value received for slot 0; saveData stores it as the rpm value of the record.
     */
    private String speedValue;
    private String mRpmKOH;//号表信息
    /**
     * Static and replaced on every getData call, with one DataArray per command ID in commandIDs
     * order.
     */
    public static ArrayList<DataArray> mDiagnosisCommand;
    private CarMyHDashBoardCruiseSetting mCarCruise;

    /**
     * Only stores its arguments; no view exists until getView is called.
     */
    public OBDCruiseModeManager(Context context, String carInfoFlag) {
        mContext = context;
        this.carInfoFlag = carInfoFlag;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Restores the original pointer drawable, drops its drawing cache and zeroes currentDegree, so
     * the next setRotate2 call is not skipped as a repeat, then rebinds every view through
     * initView.
     */
    public void setColor(int color) {
        // 判断是否HUD模式
        mIvCruisePointer.setImageResource(R.drawable.pointer);
        mIvCruisePointer.destroyDrawingCache();
        currentDegree = 0f;
        initView();
    }

    /**
     * Must be set before getView, because it chooses both the layout and which
     * orientation-specific views initView looks up.
     */
    private boolean isPort = true;

    public boolean isPort() {
        return isPort;
    }

    public void setPort(boolean port) {
        this.isPort = port;
    }

    /**
     * Each call inflates a new view tree, replaces mParentView and rebinds every view field, so
     * references to the previous tree go stale.
     */
    public View getView() {
        if (isPort) {
            // 竖屏模式
            mParentView = mInflater.inflate(R.layout.mydashboard_cruise, null);
        } else {// 横屏模式
            mParentView = mInflater.inflate(R.layout.mydashboard_cruise_land, null);
        }
        initView();
        return mParentView;
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural size, and layout places it at the
     * origin, so the drawing cache can be built without attaching the view to a window; the
     * returned bitmap is the view's own cache.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }


    /**
     * Unrotated pointer image that every setRotate2 call transforms; it is reloaded from
     * R.drawable.pointer when null or recycled.
     */
    private Bitmap sourceBitmap;
    private Matrix matrix;
    private int width, height;
    private int screenWidth = 0;
    /**
     * Factor that makes the pointer 80% of the screen width; setRotate2 applies it before
     * rotating.
     */
    private float scale = 0;

    /**
     * Requires mParentView, so it runs from getView or afterwards, and the fields it sets are used
     * by every later method.
     */
    public void initView() {

        mFl = (FrameLayout) mParentView.findViewById(R.id.cruise);

        mIvCruiseBackground1 = (ImageView) mParentView.findViewById(R.id.ivCruiseBackground1);
        mTvCruiseValue = (TextView) mParentView.findViewById(R.id.tvCruiseValue);
        OBDUtil.setTextAttr(mTvCruiseValue, OBDUiActivity.mScreenSize, Typeface.BOLD, 2);
        mIvCruiseBackground2 = (ImageView) mParentView.findViewById(R.id.ivCruiseBackground2);
        mIvCruisePointer = (ImageView) mParentView.findViewById(R.id.ivCruisePointer);

        // Captured before any rotation is applied, so that later rotations always start from the
        // upright image.
        sourceBitmap = convertViewToBitmap(mIvCruisePointer);

        // The view's current size; setRotate2 copies exactly this width × height region of
        // sourceBitmap.
        width = mIvCruisePointer.getWidth();
        height = mIvCruisePointer.getHeight();

        screenWidth = OBDApplication.getInstance().getScreenWidth();

        // 设置放大比例
        int aimWidth = (int) (screenWidth * 0.8);
        // Example: a 1080 px wide screen gives aimWidth 864, and a pointer 432 px wide then gives
        // a scale of 2.0.
        scale = (float) aimWidth / (float) width;

        matrix = new Matrix();

        // 获取横竖屏布局参数
        if (isPort) {// 竖屏
            mLinearLayout_curiseMode_gone = (LinearLayout) mParentView.findViewById(R.id.linearLayout_curiseMode_gone);
            mView_cruise_hud_gone = mParentView.findViewById(R.id.view_cruise_hud_gone);
        } else {// 横屏
            mFrame_cruise_gone = (FrameLayout) mParentView.findViewById(R.id.frame_cruise_gone);
            mView_cruise_hud_gone = mParentView.findViewById(R.id.view_cruise_hud_gone);
        }

        mView1 = mParentView.findViewById(R.id.cruise1);
        mView2 = mParentView.findViewById(R.id.cruise2);
        mView3 = mParentView.findViewById(R.id.cruise3);
        mView4 = mParentView.findViewById(R.id.cruise4);

        // All four tiles reuse the same child IDs, so each lookup is scoped to its own tile view.
        TextView v1 = (TextView) mView1.findViewById(R.id.tv_data);
        TextView v2 = (TextView) mView2.findViewById(R.id.tv_data);
        TextView v3 = (TextView) mView3.findViewById(R.id.tv_data);
        TextView v4 = (TextView) mView4.findViewById(R.id.tv_data);
        TextView u1 = (TextView) mView1.findViewById(R.id.tv_unit);
        TextView u2 = (TextView) mView2.findViewById(R.id.tv_unit);
        TextView u3 = (TextView) mView3.findViewById(R.id.tv_unit);
        TextView u4 = (TextView) mView4.findViewById(R.id.tv_unit);
        TextView n1 = (TextView) mView1.findViewById(R.id.tv_name);
        TextView n2 = (TextView) mView2.findViewById(R.id.tv_name);
        TextView n3 = (TextView) mView3.findViewById(R.id.tv_name);
        TextView n4 = (TextView) mView4.findViewById(R.id.tv_name);

        // Simple HUD mode hides the extra panels and enlarges the values: tiles 1–2 by 2 and tiles
        // 3–4 by 4 over the base size. Otherwise tile 1 uses the base size and tiles 2–4 use base
        // + 1.
        if (OBDDashboardActivity.isSimpleHud) {
            initHudViewGone();
            OBDUtil.setTextAttr(v1, OBDUiActivity.mScreenSize + 2, Typeface.BOLD, 1);
            OBDUtil.setTextAttr(v2, OBDUiActivity.mScreenSize + 2, Typeface.BOLD, 1);
            OBDUtil.setTextAttr(v3, OBDUiActivity.mScreenSize + 4, Typeface.BOLD, 1);
            OBDUtil.setTextAttr(v4, OBDUiActivity.mScreenSize + 4, Typeface.BOLD, 1);

        } else {
            initHudViewVisiable();
            OBDUtil.setTextAttr(v1, OBDUiActivity.mScreenSize, Typeface.BOLD, 1);
            OBDUtil.setTextAttr(v2, OBDUiActivity.mScreenSize + 1, Typeface.BOLD, 1);
            OBDUtil.setTextAttr(v3, OBDUiActivity.mScreenSize + 1, Typeface.BOLD, 1);
            OBDUtil.setTextAttr(v4, OBDUiActivity.mScreenSize + 1, Typeface.BOLD, 1);
        }

        OBDUtil.setTextAttr(u1, OBDUiActivity.mScreenSize, 2, 2);
        OBDUtil.setTextAttr(u2, OBDUiActivity.mScreenSize, 2, 2);
        OBDUtil.setTextAttr(u3, OBDUiActivity.mScreenSize, 2, 2);
        OBDUtil.setTextAttr(u4, OBDUiActivity.mScreenSize, 2, 2);

        OBDUtil.setTextAttr(n1, OBDUiActivity.mScreenSize, 2, 2);
        OBDUtil.setTextAttr(n2, OBDUiActivity.mScreenSize, 2, 2);
        OBDUtil.setTextAttr(n3, OBDUiActivity.mScreenSize, 2, 2);
        OBDUtil.setTextAttr(n4, OBDUiActivity.mScreenSize, 2, 2);

        // One shared listener serves all four tiles; it distinguishes them by view ID.
        mView1.setOnLongClickListener(mLongClickListener);
        mView2.setOnLongClickListener(mLongClickListener);
        mView3.setOnLongClickListener(mLongClickListener);
        mView4.setOnLongClickListener(mLongClickListener);

        // HUD显示设置
        mValueViews = new TextView[]{v1, v2, v3, v4};
        mNameViews = new TextView[]{n1, n2, n3, n4};
        mUnitViews = new TextView[]{u1, u2, u3, u4};
        // In HUD mode, values, names and units are all recolored with the single hudColor.
        if (OBDDashboardActivity.isHud) {
            OBDUtil.changeTextViewColor(mValueViews, OBDDashboardActivity.hudColor);
            OBDUtil.changeTextViewColor(mNameViews, OBDDashboardActivity.hudColor);
            OBDUtil.changeTextViewColor(mUnitViews, OBDDashboardActivity.hudColor);
        }
    }

    /**
     * Hides the orientation's extra panel together with the shared spacer view;
     * initHudViewVisiable below reverses it.
     */
    public void initHudViewGone() {
        if (isPort) {
            // 竖屏--------去除页面模块时候要手动分配一个空间
            mLinearLayout_curiseMode_gone.setVisibility(View.GONE);
            mView_cruise_hud_gone.setVisibility(View.GONE);
        } else {
            // 横屏
            mFrame_cruise_gone.setVisibility(View.GONE);
            mView_cruise_hud_gone.setVisibility(View.GONE);
        }
    }

    public void initHudViewVisiable() {
        if (isPort) {
            // 竖屏--------去除页面模块时候要手动分配一个空间
            mLinearLayout_curiseMode_gone.setVisibility(View.VISIBLE);
            mView_cruise_hud_gone.setVisibility(View.VISIBLE);
        } else {
            // 横屏
            mFrame_cruise_gone.setVisibility(View.VISIBLE);
            mView_cruise_hud_gone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every tile opens the settings screen with carInfoFlag; returning false reports the long
     * press as not consumed.
     */
    View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.cruise1:
                    OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
                    break;
                case R.id.cruise2:
                    OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
                    break;
                case R.id.cruise3:
                    OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
                    break;
                case R.id.cruise4:
                    OBDUtil.gotoSettingActivity(mContext, carInfoFlag);
                    break;
            }
            return false;
        }
    };

    /**
     * Returns to OBDUiActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above it, and
     * then dismisses mHintDialog.
     */
    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(mContext, OBDUiActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            mHintDialog.dismiss();
        }
    };

    /**
     * 0 selects the km/h gauge with a full scale of 320; any other value selects the mile/h gauge
     * with a full scale of 200.
     */
    private int cruiseIconId = 0;

    /**
     * Loads the cruise setting record keyed by flag "1" and builds three parallel arrays of five
     * in the order rpm, driving time, mileage, average speed and average fuel consumption. Returns
     * true only when OBDUtil.getUnits produced converted units.
     */
    public boolean getData() {
        speedValue = new String();
        mCarCruise = new CarMyHDashBoardCruiseSetting();
        mCarCruise.setCarInfoFlag("1");
        CarMyHDashBoardCruiseSetting setting = OBDReadAllData.mCarCruiseDAOSeting.findCarCruise(mCarCruise);
        boolean isGetUnits = false;

        commandIDs = new String[]{setting.getCruiseRpmID(), setting.getCruiseCarDriverTimeID(),
                setting.getCruiseMileageID(), setting.getCruiseAverageSpeedID(), setting.getCruiseAverageFuelConsumptionID(),};
        names = new String[]{setting.getCruiseRpm(), setting.getCruiseCarDriverTime(), setting.getCruiseMileage(), setting.getCruiseAverageSpeed(),
                setting.getCruiseAverageFuelConsumption()};
        units = new String[]{setting.getCruiseRpmUnit(), setting.getCruiseCarDriverTimeUnit(), setting.getCruiseMileageUnit(),
                setting.getCruiseAverageSpeedUnit(), setting.getCruiseAverageFuelConsumptionUnit()};

        mDiagnosisCommand = new ArrayList<DataArray>();
        for (int i = 0; i < commandIDs.length; i++) {
            DataArray array = new DataArray(commandIDs[i]);
            mDiagnosisCommand.add(array);
        }

        // Replaces each stored name with its display name from DataBaseBin; if an encoding error
        // occurs, that entry keeps its stored value.
        for (int i = 0; i < names.length; i++) {
            try {
                names[i] = DataBaseBin.searchDS(names[i]).dsName();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // A null result leaves the stored unit strings in place and makes getData return false.
        String[] unitTemp = OBDUtil.getUnits(units);
        if (unitTemp != null) {
            units = unitTemp;
            isGetUnits = true;
        }

        // The car speed-unit setting chosen here decides which gauge face setNameAndUnit and
        // setIconRotate use.
        cruiseIconId = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit().getCarSpeedParameter();

        return isGetUnits;
    }

    /**
     * rotate is the angle last requested and currentDegree the angle last applied; both rotate
     * methods compare them to skip repeats.
     */
    float rotate = 180f;
    float currentDegree = 0f;

    /**
     * Needs getData and initView first. It picks the gauge images and unit label, resets every
     * tile to N/A, and labels tile i with names[i + 1] and units[i + 1], because slot 0 belongs to
     * the pointer.
     */
    public void setNameAndUnit() {
        if (cruiseIconId == 0) {// KM/h
            mIvCruiseBackground1.setImageResource(R.drawable.speed_320);
            mIvCruiseBackground2.setImageResource(R.drawable.speed_320_0_20);
            mTvCruiseValue.setText(TextString.Km_h);
            // Stored by saveData as the slot-0 name; it differs between the km/h and mile/h
            // branches.
            mRpmKOH = "0x00,0x00,0x00,0x00,0x00,0xC7";
        } else {// mile/h
            mIvCruiseBackground1.setImageResource(R.drawable.speed_200);
            mIvCruiseBackground2.setImageResource(R.drawable.speed_200_0_10);
            mTvCruiseValue.setText(TextString.Mile_h);
            mRpmKOH = "0x00,0x00,0x00,0x00,0x00,0xC8";
        }
        for (int i = 0; i < mNameViews.length; i++) {
            mValueViews[i].setText(TextString.N_A);
            mUnitViews[i].setText(units[i + 1]);
            mNameViews[i].setText(names[i + 1]);
        }
    }

    /**
     * Turns every non-digit character into '.', so "12,5" becomes "12.5", and uses 0 when the
     * result is not a float. It then maps the value onto a 180° sweep: 85 on the km/h gauge gives
     * 85 / 320 × 180 ≈ 47.8°, and 100 on the mile/h gauge gives 90°.
     */
    public void setIconRotate(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) >= 48 && value.charAt(i) <= 57) {// 数字
                sb.append(value.charAt(i));
            } else {
                sb.append('.');
            }
        }
        String temp = sb.toString();
        float tempresult = 0;
        if (OBDUtil.isNumber(temp, "Float")) {
            tempresult = Float.valueOf(temp);
        } else {
            tempresult = 0;
        }

        float tempDegree = 0f;
        if (cruiseIconId == 0) {// KM/h
            tempDegree = tempresult / (float) 320 * 180;
        } else {// mile/h
            tempDegree = tempresult / (float) 200 * 180;
        }
        // Readings above full scale pin the pointer at 180°; a negative angle cannot arise,
        // because '-' is turned into '.'.
        if (tempDegree > 180) {
            tempDegree = 180f;
        }
        setRotate2(tempDegree);
    }

    /**
     * Animates from currentDegree to the new angle about the view's centre, and fillAfter keeps
     * the final pose. A request for 0 resets the start angle to 0 first.
     */
    public void setRotate(float degree) {
        this.rotate = degree;
        if (this.rotate == currentDegree) {
            return;
        }
        if (this.rotate == 0) {
            currentDegree = 0f;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(currentDegree, rotate, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        currentDegree = rotate;

        // 旋转
        rotateAnimation.setFillAfter(true);
        mIvCruisePointer.clearAnimation();
        mIvCruisePointer.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    /**
     * Redraws the pointer directly instead of animating: each call scales and rotates a fresh copy
     * of sourceBitmap.
     */
    private void setRotate2(float degree) {
        this.rotate = degree;
        if (this.rotate == currentDegree) {
            return;
        }
        if (this.rotate == 0) {
            currentDegree = 0f;
        }
        // setScale followed by postRotate applies the rotation after scaling, so the pointer turns
        // about the origin of the already-scaled image.
        matrix.reset();
        matrix.setScale(scale, scale);
        // The bitmap is rebuilt from the unrotated source each call, so the angle passed here is
        // the total rotation; currentDegree records it so a repeated reading is skipped.
        matrix.postRotate(rotate);
        currentDegree = rotate;

        // If the source is gone and cannot be decoded from the resource, the method returns and
        // the displayed image stays as it was.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            sourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pointer);
            if (sourceBitmap == null) {
                return;
            }
        }

        // createBitmap with filtering enlarges its output to fit the rotated image, and CENTER
        // shows that bitmap unscaled in the middle of the view.
        Bitmap rotateBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
        mIvCruisePointer.setImageBitmap(rotateBitmap);
        mIvCruisePointer.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Requires getData and initView. It writes one record with flag "1" and the current time: the
     * slot-0 value comes from speedValue and slots 1–4 from the tile texts, together with all five
     * units. The slot-0 name is mRpmKOH and the other names come from names[1..4].
     */
    @SuppressLint("SimpleDateFormat")
    public void saveData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());

        CarMyHDashBoardCruiseData mSaveInfo = new CarMyHDashBoardCruiseData();
        mSaveInfo.setCarSaveTime(time);
        mSaveInfo.setCarInfoFlag("1");

        mSaveInfo.setCruiseRpmValue(speedValue);
        mSaveInfo.setCruiseCarDriverTimeValue(mValueViews[0].getText().toString());
        mSaveInfo.setCruiseMileageValue(mValueViews[1].getText().toString());
        mSaveInfo.setCruiseAverageSpeedValue(mValueViews[2].getText().toString());
        mSaveInfo.setCruiseAverageFuelConsumptionValue(mValueViews[3].getText().toString());

        mSaveInfo.setCruiseRpmUnit(units[0]);
        mSaveInfo.setCruiseCarDriverTimeUnit(units[1]);
        mSaveInfo.setCruiseMileageUnit(units[2]);
        mSaveInfo.setCruiseAverageSpeedUnit(units[3]);
        mSaveInfo.setCruiseAverageFuelConsumptionUnit(units[4]);

        mSaveInfo.setCruiseRpmName(mRpmKOH);
        mSaveInfo.setCruiseCarDriverTimeName(names[1]);
        mSaveInfo.setCruiseMileageName(names[2]);
        mSaveInfo.setCruiseAverageSpeedName(names[3]);
        mSaveInfo.setCruiseAverageFuelConsumptionName(names[4]);

        OBDReadAllData.mCarCruiseDataDAO.insertCarCruiseData(mSaveInfo);
    }

    /**
     * 判断并刷新页面数据
     *
     * @param data
     */
    public void refreshData(String data[]) {
        // data[0] is a status code: "400" shows a not-supported hint over the gauge, "300"
        // disconnects and shows a dialog, and "200" sends ID data[1] and value data[2] to
        // refreshUI. Any other code is ignored.
        if (data[0].equals("400")) {
            OBDUtil.setHintView(mContext, mFl, TextString.notSupported);
        } else if (data[0].equals("300")) {
            mHintDialog = setDialog(mContext, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, OBDUiActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    mHintDialog.dismiss();
                }
            });
            mHintDialog.show();
        } else if (data[0].equals("200")) {
            refreshUI(data[1], data[2]);
        }
    }

    /**
     * Before building the dialog, this clears the pairing, connection and entry flags and sets the
     * carpath marker, so these side effects happen even if the dialog is never shown.
     */
    @SuppressWarnings("deprecation")
    public Dialog setDialog(Context mContext, DialogInterface.OnClickListener mOnClickListener) {
        // 关闭连接和界面设置
        OBDUiActivity.isPair = false;
        CurrentData.isConnectDevice = false;
        CurrentData.isEnterSucc = false;

        OBDUIManager.setCarpath("floatingUpdate");

        AlertDialog.Builder mWarnDialog = new AlertDialog.Builder(mContext);
        mWarnDialog.setIcon(android.R.drawable.ic_dialog_info); // 图标
        mWarnDialog.setTitle(TextString.prompt); // 标题
        mWarnDialog.setMessage(TextString.communicationFailure); // 内容
        // The dialog has a single OK button, whose action comes from the caller's listener.
        mWarnDialog.setPositiveButton(TextString.ok, mOnClickListener);
        return mWarnDialog.create();
    }

    /**
     * 刷新UI数据
     *
     * @param flag 最终的flag标识，用来区分各个数值
     * @param data
     */
    public void refreshUI(String flag, String data) {
        // A slot-0 value of N/A becomes "0", so the pointer returns to rest and saveData stores
        // "0". Flags matching none of the five IDs are ignored; if IDs repeat, the first matching
        // branch wins.
        if (flag.equals(commandIDs[0])) {// 转速
            if (data.equalsIgnoreCase(TextString.N_A)) {
                data = "0";
            }
            this.speedValue = data;

            setIconRotate(data);
        } else if (flag.equalsIgnoreCase(commandIDs[1])) {
            mValueViews[0].setText(data);
        } else if (flag.equalsIgnoreCase(commandIDs[2])) {
            mValueViews[1].setText(data);
        } else if (flag.equalsIgnoreCase(commandIDs[3])) {
            mValueViews[2].setText(data);
        } else if (flag.equalsIgnoreCase(commandIDs[4])) {
            mValueViews[3].setText(data);
        }
    }

    /**
     * Unit flags that are nonzero switch to imperial: speed 100 becomes (int) (100 / 1.609) = 62
     * before the pointer is rotated.
     */
    public void refreshChemiUI(DataStream ds, long totalTime, int average, float fuelConsumption) {

        if (ds.isReadSpeed()) {
            int speed = ds.getSpeed();
            speedValue = String.valueOf(DataStream_STD.speedUnit != 0 ? (int) (speed / 1.609) : speed);
            setIconRotate(speedValue);
        }
        // 时、分、秒
        int iTime[] = new int[3];
        // Splits the seconds into h:m:s and omits zero parts: 3725 gives "1:2:5", 3605 gives
        // "1:5", and 0 gives an empty string.
        iTime[0] = (int) (totalTime / 3600);
        iTime[1] = (int) (totalTime - iTime[0] * 3600) / 60;
        iTime[2] = (int) (totalTime - iTime[0] * 3600 - iTime[1] * 60);

        StringBuilder sb = new StringBuilder();
        if (iTime[0] != 0) {
            sb.append(iTime[0]);
            sb.append(":");
        }

        if (iTime[1] != 0) {
            sb.append(iTime[1]);
            sb.append(":");
        }

        if (iTime[2] != 0) {
            sb.append(iTime[2]);
        }
        mValueViews[0].setText(sb.toString());

        if (ds.isReadPhasemileage()) {
            // Divides by 1000 and, if distanceUnit is nonzero, by 1.609; 12345 becomes 12.345 and
            // is shown with two decimals in the default locale as "12.35".
            float mile = ds.getPhasemileage() / 1000.0F;
            if (DataStream_STD.distanceUnit != 0) {
                mile = mile / 1.609F;
            }
            mValueViews[1].setText(String.format("%.2f", mile));
        } else {
            mValueViews[1].setText("--");
        }

        // Shown only when both mileage and total time were read; the int cast truncates, so 80
        // becomes 49.
        if (ds.isReadPhasemileage() && ds.isReadAllTime()) {
            if (DataStream_STD.speedUnit != 0) {
                average = (int) (average / 1.609);
            }
            mValueViews[2].setText(String.format("%d", average));
        } else {
            mValueViews[2].setText("--");
        }

        // A nonzero fuelOilUnit divides by 3.7646, so 7.5 is shown as "1.99"; this tile is always
        // written, with no read check.
        if (DataStream_STD.fuelOilUnit != 0) {
            fuelConsumption = fuelConsumption / 3.7646F;
        }
        mValueViews[3].setText(String.format("%.2f", fuelConsumption));
    }
}
