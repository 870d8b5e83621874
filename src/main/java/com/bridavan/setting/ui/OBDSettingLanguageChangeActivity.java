/*
 * Lists the interface languages with the current one marked and, after the user confirms a choice,
 * loads that language's texts on a background thread. getData marks the entry whose index equals
 * the car user's stored language type. initView finds the views and builds a reusable progress
 * dialog, and setValue fills the list and attaches the item listener. A tap stores the position in
 * flag and asks for confirmation; OK shows the progress dialog and starts the load. The load
 * thread reports back to mHandler with 200 on success or 100 on failure, and on success the
 * handler saves flag, rebuilds the list and closes the screen.
 */
package com.bridavan.setting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDSettingLanguageAdapter;
import com.bridavan.entity.CarUser;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDTitleBarView;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDSettingLanguageChangeActivity extends Activity {
	
	private OBDTitleBarView mSettingDownLanguageTv;
	private ListView mSettingDownLanguageLv;
	private ProgressDialog mProgressDialog;
	private ArrayList<HashMap<String, String>> mData;
	/**
	 * flag is the position last tapped, and mFlag is the language type read from the database when
	 * loading starts; both are -1 until set.
	 */
	private int flag = -1;
	private int mFlag=-1;
	
	
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch dialogs and views; the worker thread only sends the codes.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mProgressDialog.dismiss();
				break;
			case 200:
				// Order matters on success: the language type is saved first, so getData reads the
				// new value and marks the new entry before the screen closes.
				mProgressDialog.dismiss();
				
				updateDB();
				getData();
				setValue();
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_language);
		
		getData();
		initView();
		setValue();
	}
	
	
	public void getData(){
		mData = new ArrayList<HashMap<String,String>>();
		
		HashMap<String, String> hMap;
		int count = OBDUiActivity.mLanguageArray.length;
		CarUser carUser =OBDReadAllData.mCarUserDAO.findCarUser();
		// With no car user the list stays empty, so no language can be picked.
		if(carUser != null){
			int languageType = carUser.getLanguageType();
			for(int i=0;i<count;i++){
				hMap = new HashMap<String, String>();
				hMap.put("name", OBDUiActivity.mLanguageArray[i]);
				// The stored language type is used directly as an index into mLanguageArray; a
				// value outside 0 to count-1 marks no entry.
				if(languageType==i){
					hMap.put("img", "1");
				}else{
					hMap.put("img", "0");
				}
				mData.add(hMap);
			}
		}
	}
	
	public void initView(){
		mSettingDownLanguageTv = (OBDTitleBarView) findViewById(R.id.setting_down_language_title);
		mSettingDownLanguageTv.setTitleBarCancelBtnVisibility(View.GONE);
		mSettingDownLanguageTv.setTitleBarOKBtnVisibility(View.GONE);
		mSettingDownLanguageLv = (ListView) findViewById(R.id.setting_down_language_lv);
		// One dialog is built here and reused; readData only swaps its message if it is already
		// showing.
		mProgressDialog = getProgressDialog();
		
		// language switching is locked for serial numbers starting with "91"
		if(OBDConfig.getInstance().getSn()!=null && OBDConfig.getInstance().getSn().length()>2){
			 // Only the first two characters are compared, and only when the serial has more than
			 // two characters.
			 char char0=OBDConfig.getInstance().getSn().charAt(0);
			 char char1=OBDConfig.getInstance().getSn().charAt(1);
			 if(char0=='9' && char1=='1'){
				 mSettingDownLanguageLv.setEnabled(false);
			 }
		}
	}
	
	public void setValue(){
		if(DebugInfo.isDebug()){
			System.out.println("OBDSettingLanguageChangeActivity extString.languageSelect = "+TextString.languageSelect);
		}
		mSettingDownLanguageTv.setTitleBarTvText(TextString.languageSelect);
		OBDSettingLanguageAdapter adapter=new OBDSettingLanguageAdapter(OBDSettingLanguageChangeActivity.this, mData);
		mSettingDownLanguageLv.setAdapter(adapter);
		// The listener is attached after the adapter, so a position maps to the same index in
		// mData and mLanguageArray.
		mSettingDownLanguageLv.setOnItemClickListener(getItemClickListener());
	}
	
	public AdapterView.OnItemClickListener getItemClickListener(){
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				flag = position;
				// The confirmation dialog shows the language name; nothing is saved until OK is
				// pressed.
				setChangeLanguage(OBDUiActivity.mLanguageArray[flag]);
				
			}
		};
	}
	
	public ProgressDialog getProgressDialog(){
		ProgressDialog pDialog;
		pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setIndeterminate(false);
		// Back or a tap on the dialog itself can cancel the spinner, but a touch outside cannot;
		// the key listener returns false so keys keep their normal handling.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(DebugInfo.isDebug()){
					System.out.println("\u5bf9\u8bdd\u6846\u6d88\u5931");
				}
			}
		});
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(DebugInfo.isDebug()){
					System.out.println("\u6309\u8fd4\u56de\u952e");
				}
				return false;
			}
		});
		return pDialog;
	}
	
	public void setChangeLanguage(String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(OBDSettingLanguageChangeActivity.this);
		builder.setTitle(TextString.prompt);
		builder.setMessage(name);
		builder.setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				readData();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(TextString.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	public void readData(){
		if(mProgressDialog.isShowing()){
			OBDUtil.updateProgressTextValue(mProgressDialog,TextString.reading);
		}else{
			mProgressDialog.setMessage(TextString.reading);
			mProgressDialog.show();
		}
		
		
		// The stored language type is read on the UI thread before the worker starts, so the
		// thread compares two values already fixed.
		CarUser carUser =OBDReadAllData.mCarUserDAO.findCarUser();
		if(carUser != null){
			this.mFlag = carUser.getLanguageType();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Loads only when the tapped position differs from the stored language; the
				// boolean from OBDUtil.readDataToMemory picks message 200 or 100.
				if(mFlag != flag){
					boolean mFlag=OBDUtil.readDataToMemory(OBDSettingLanguageChangeActivity.this,flag);
					if(mFlag){
						mHandler.sendEmptyMessage(200);
					}else{
						mHandler.sendEmptyMessage(100);
					}
				}
				
			}
		}).start();
		
	}
	public void updateDB(){
		CarUser carUser =new CarUser();
		// Only the language type is set on this new object before it is handed to the DAO.
		carUser.setLanguageType(flag);
		OBDReadAllData.mCarUserDAO.updateCarUserLanguageType(carUser);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
