/*
 * Shows the settings page: the user's cars, plus rows for unit system, horsepower unit, three
 * alarms, language and hardware type, each with its current value. onCreate runs init once to find
 * the views and fix what each tap opens. setValue then refills every label and value from the DAOs
 * and static state on each onResume, so it always runs after init. Tapping a car sends its
 * carInfoFlag to the car management screen, the edit button opens the edit screen, and each
 * setting row opens its own screen.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDSettingAdapter;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarSettingUnit;
import com.bridavan.entity.CarUser;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDSettingItemView;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：车辆管理（车辆列表，勾选默认车辆，点击进入该车设置，编辑删除车辆）、单位、报警、语言和硬件类型。每行显示当前的设置值
 */
public class OBDSettingActivity extends Activity {

	private TextView mTvSettingTitle;
	private TextView mTvSettingVehicleManager;
	private Button mBtnSettingEdit;
	private ListView mLvSettingCar;
	private TextView mTvSettingUnit;
	private TextView mTvSettingAlarm;
	private OBDSettingItemView mVUnitSystem;
	private OBDSettingItemView mVHorsepowerUnit;
	private OBDSettingItemView mVSpeedDriveAlarm;
	private OBDSettingItemView mVFatigueAlarm;
	private OBDSettingItemView mVWaterHighAlarm;
	private OBDSettingItemView mVLanguage;
	private OBDSettingItemView mVHwType;

	/**
	 * Refilled on each setValue in the same order the adapter shows its rows, so the click
	 * listener's position indexes it directly.
	 */
	private List<CarInfo> mCarInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		// Android requires window features to be requested before setContentView, so this line
		// must stay above the next one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		// init only finds views and sets listeners; all texts come from setValue in onResume,
		// which always follows onCreate.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every sub-screen saves on its own, so the values (and the labels, after a language change)
		// are read again whenever this screen comes back.
		setValue();
	}

	private void init() {
		mTvSettingTitle = (TextView) findViewById(R.id.tv_settingTitle);
		// Level 1 is the bold title size, screen size times 4.0, so a 5-inch screen gets 20sp;
		// colour 1 falls to the default white.
		OBDUtil.setTextAttr(mTvSettingTitle, OBDUiActivity.mScreenSize, 1, 1);
		mTvSettingVehicleManager = (TextView) findViewById(R.id.tv_settingVehicleManager);
		OBDUtil.setTextAttr(mTvSettingVehicleManager, OBDUiActivity.mScreenSize, 3, 2);
		mTvSettingUnit = (TextView) findViewById(R.id.tv_settingUnit);
		OBDUtil.setTextAttr(mTvSettingUnit, OBDUiActivity.mScreenSize, 3, 2);
		mTvSettingAlarm = (TextView) findViewById(R.id.tv_settingAlarm);
		OBDUtil.setTextAttr(mTvSettingAlarm, OBDUiActivity.mScreenSize, 3, 2);
		mBtnSettingEdit = (Button) findViewById(R.id.btn_settingEdit);
		OBDUtil.setTextAttr(mBtnSettingEdit, OBDUiActivity.mScreenSize, 3, 1);
		mLvSettingCar = (ListView) findViewById(R.id.lv_settingCar);

		// Only the tap target is fixed here; the value shown on each row is written later by
		// setValue.
		mVUnitSystem = initItem(R.id.v_settingUnitSystem, OBDSettingItemUnitActivity.class);
		mVHorsepowerUnit = initItem(R.id.v_settingHorsepowerUnit, OBDSettingHorsepowerUnit.class);
		mVSpeedDriveAlarm = initItem(R.id.v_settingSpeedDriveAlarm, OBDSettingSpeedDriveAlarm.class);
		mVFatigueAlarm = initItem(R.id.v_settingFatigueAlarm, OBDSettingFatigueAlarm.class);
		mVWaterHighAlarm = initItem(R.id.v_settingWaterHighAlarm, OBDSettingWaterHighAlarm.class);
		mVLanguage = initItem(R.id.v_settingLanguage, OBDSettingLanguageChangeActivity.class);
		mVHwType = initItem(R.id.v_settingHwType, OBDSettingHwTypeActivity.class);

		mBtnSettingEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes made there show on return, because onResume reloads the car list.
				startActivity(new Intent(OBDSettingActivity.this, OBDSettingEditActivity.class));
			}
		});
		mLvSettingCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OBDSettingActivity.this, OBDSettingCarManagActivity.class);
				// The flag goes under the extra key "carInfoFlag", which
				// OBDSettingCarManagActivity reads to look the car up.
				intent.putExtra("carInfoFlag", mCarInfoList.get(position).getCarInfoFlag());
				startActivity(intent);
			}
		});
	}

	/**
	 * Finds a row and makes a tap on it open the given screen.
	 */
	private OBDSettingItemView initItem(int id, final Class<?> cls) {
		OBDSettingItemView itemView = (OBDSettingItemView) findViewById(id);
		// Every row gets ">" in its first unit slot here; setUnitText later writes the value
		// itself.
		itemView.setUnitText1(">");
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cls is final so each row's listener keeps the class it was built with.
				startActivity(new Intent(OBDSettingActivity.this, cls));
			}
		});
		return itemView;
	}

	private void setValue() {
		mTvSettingTitle.setText(TextString.setting);
		mTvSettingVehicleManager.setText(TextString.vehicleManager);
		mBtnSettingEdit.setText(TextString.edit);
		mTvSettingUnit.setText(TextString.unit);
		mTvSettingAlarm.setText(TextString.alarm);
		mVUnitSystem.setNameText(TextString.unitSystem);
		mVHorsepowerUnit.setNameText(TextString.horsePowerUnit);
		mVSpeedDriveAlarm.setNameText(TextString.overSpeedAlarm);
		mVFatigueAlarm.setNameText(TextString.fatigueDriveAlarm);
		mVWaterHighAlarm.setNameText(TextString.coolantOverTempAlarm);
		mVLanguage.setNameText(TextString.languageSelect);
		mVHwType.setNameText(TextString.hardwareType);

		// carUser gives both the default car type for the adapter and the language index used
		// further down.
		CarUser carUser = OBDReadAllData.mCarUserDAO.findCarUser();
		mCarInfoList = OBDReadAllData.mCarInfoDAO.findAllCarInfo();
		// A null result becomes an empty list, so the adapter and the click listener still get a
		// list to work on.
		if (mCarInfoList == null) {
			mCarInfoList = new ArrayList<CarInfo>();
		} else {
			// the first row is the template car that new cars copy
			mCarInfoList.remove(0);
		}
		// The default car type goes to the adapter so the row of the default car can be marked.
		mLvSettingCar.setAdapter(new OBDSettingAdapter(this, mCarInfoList,
				carUser.getDefaultCarType()));
		// The car list sits inside the scrolling page, so it is given the height of all its rows.
		OBDUtil.setListViewHeightBasedOnChildren(mLvSettingCar);

		// With no unit row, the unit and alarm rows are not written and keep whatever text they
		// had.
		CarSettingUnit carSettingUnit = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit();
		if (carSettingUnit != null) {
			int unitFlag = carSettingUnit.getUnitFlag();
			// For example, unitFlag 1 shows usUnitSystem; any code other than 0, 1 or 2 shows an
			// empty value.
			mVUnitSystem.setUnitText(unitFlag == 0 ? TextString.metricUnitSystem
					: unitFlag == 1 ? TextString.usUnitSystem
					: unitFlag == 2 ? TextString.ukUnitSystem : "");
			int horsepower = carSettingUnit.getCarHorsepowerParameter();
			// 0 shows PS and 1 shows hp; any other code leaves the value empty.
			mVHorsepowerUnit.setUnitText(horsepower == 0 ? TextString.PS
					: horsepower == 1 ? TextString.hp : "");
			// Each alarm value goes through getAlarmText, so a stored 120 shows "120" and 0 shows
			// OFF.
			mVSpeedDriveAlarm.setUnitText(getAlarmText(carSettingUnit.getCarSpeedDriveAlarmParameter()));
			mVFatigueAlarm.setUnitText(getAlarmText(carSettingUnit.getCarFatigueAlarmParameter()));
			mVWaterHighAlarm.setUnitText(getAlarmText(carSettingUnit.getCarWaterHighAlarmParameter()));
		}
		int languageType = carUser.getLanguageType();
		// The bounds check means a stored index outside the language array leaves the row
		// unchanged instead of throwing.
		if (languageType >= 0 && languageType < OBDUiActivity.mLanguageArray.length) {
			mVLanguage.setUnitText(OBDUiActivity.mLanguageArray[languageType]);
		}
		// The code comes from the static OBDConfig.hwType, not from the database.
		mVHwType.setUnitText(getHwTypeText(OBDConfig.hwType));
	}

	/**
	 * An alarm shows its value when on (above 0) and OFF otherwise.
	 */
	private String getAlarmText(int value) {
		// For example, 90 gives "90", while 0 or any negative value gives OFF.
		return value > 0 ? String.valueOf(value) : TextString.OFF;
	}

	/**
	 * Names the hardware codes the same way the hardware screen labels its buttons.
	 */
	private String getHwTypeText(int hwType) {
		// Codes 10 and 20 take their names from string resources and the others from TextString;
		// an unknown code gives an empty value.
		switch (hwType) {
		case 20:
			return getString(R.string.ELM327);
		case 10:
			return getString(R.string.iOBD2);
		case 30:
			return TextString.m1;
		case 40:
			return TextString.m2;
		case 50:
			return TextString.m1Japan;
		default:
			return "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen, and the key is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
