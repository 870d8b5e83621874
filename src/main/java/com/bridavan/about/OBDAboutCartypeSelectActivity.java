/*
 * Lets the user choose saved diagnosis records to attach to a feedback message. onCreate must call
 * init first, because getShowData fills lists that init creates, and setValues binds them to the
 * ListView. getShowData turns CarInfo records whose report file exists on disk into row maps.
 * Tapping a row toggles its checkbox, records the new state in the adapter's position map, and
 * adds or removes that row's map in mPitchListData. OK hands the chosen maps to
 * OBDAboutIdeaFeedBack, and Cancel just closes the screen.
 */
package com.bridavan.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.adapter.OBDAboutCartypeSelectAdapter;
import com.bridavan.email.OBDAboutIdeaFeedBack;
import com.bridavan.entity.CarAboutEmailAttachmentData;
import com.bridavan.entity.CarInfo;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OBDAboutCartypeSelectActivity extends Activity {
	private ListView aboutCartypeSelectList;
	private TextView aboutCartypeSelectTitle;
	private Button aboutCartypeSelectCancle;
	private Button aboutCartypeSelectOk;
	//子标题
	private TextView mTvSelectCarTypeTitle;
	
	private ArrayList<HashMap<String, Object>> mCurrentListData=null;//当前listview展示的数据
	private HashMap<String, Object> mCurrentItemData=null;//当前条目数据
	private ArrayList<HashMap<String, Object>> mPitchListData=null;//当前listview选中的数据
	private HashMap<String, Object> mPitchItemData=null;//当前选中条目数据
	/**
	 * Holds the records that getShowData copies in reverse order; rows whose file is missing are
	 * skipped, so its indexes do not match list positions.
	 */
	private List<CarInfo> mCurrentDataCount;//当前的诊断数据总量
	
	private OBDAboutCartypeSelectAdapter mAdapter=null;
	/**
	 * Each tap flips the row's checkbox and stores the new state under the row position in the
	 * adapter's map. The value that put returns is the previous state, and it decides whether the
	 * row's map leaves or joins mPitchListData.
	 */
	AdapterView.OnItemClickListener mItemClickListener=new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View convertView, int position,
                long id) {
        	HashMap<String,Object> mRemoveData=(HashMap<String, Object>) parent.getAdapter().getItem(position);
        	mPitchItemData=mRemoveData;
        	CheckBox mCheckBox=(CheckBox) convertView.findViewById(R.id.about_cartype_select_check);
        	mCheckBox.toggle();
        	boolean mCheckBoxState=mCheckBox.isChecked();
        	boolean mCheckStata=mAdapter.getMap().put(position,mCheckBoxState);
        	// remove relies on HashMap.equals, so it drops the first selected map whose contents
        	// are equal, not necessarily the same instance.
        	if(mCheckStata==true){
        		//之前为选中状态，现在取消选中
        		mPitchListData.remove(mPitchItemData);
        	}else{
        		//之前没有选中，现在选中
        		mPitchListData.add(mPitchItemData);
        	}
        }
    };
    OnClickListener mOnClickListener=new OnClickListener(){
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.about_cartype_select_cancle:
                finish();
                break;
            case R.id.about_cartype_select_ok:
                gotoOBDAboutIdeaFeedBack();
                break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(OBDAboutCartypeSelectActivity.this,
                OBDUiActivity.mScreenSize);
		// The no-title window feature has to be requested before setContentView, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_cartype_select);
		init();
		getShowData();
		setValues();
	}
	
	/**
     * 初始化
     */
	public void init(){
	    mCurrentDataCount = new ArrayList<CarInfo>();
		aboutCartypeSelectList=(ListView) findViewById(R.id.about_cartype_select_list);
		aboutCartypeSelectTitle=(TextView) findViewById(R.id.about_cartype_select_title);
		OBDUtil.setTextAttr(aboutCartypeSelectTitle, OBDUiActivity.mScreenSize, 1, 1);
		aboutCartypeSelectTitle.setText(TextString.vehicleModel);
		aboutCartypeSelectCancle=(Button) findViewById(R.id.about_cartype_select_cancle);
		aboutCartypeSelectCancle.setText(TextString.cancle);
		aboutCartypeSelectCancle.setOnClickListener(mOnClickListener);
		aboutCartypeSelectOk=(Button) findViewById(R.id.about_cartype_select_ok);
		aboutCartypeSelectOk.setText(TextString.ok);
		aboutCartypeSelectOk.setOnClickListener(mOnClickListener);
		mTvSelectCarTypeTitle=(TextView) findViewById(R.id.tv_cartype_select_child_title);
		mTvSelectCarTypeTitle.setText(TextString.selectComplaint);
		OBDUtil.setTextAttr(mTvSelectCarTypeTitle, OBDUiActivity.mScreenSize, 2, 1);
		mCurrentListData=new ArrayList<HashMap<String,Object>>();
		mPitchListData=new ArrayList<HashMap<String,Object>>();
	}
	
	/**
     * 进行数据的处理工作
     */
	public void getShowData(){
		// A null result leaves mCurrentListData empty, and the list shows no rows.
		List<CarInfo> mReportCount = OBDReadAllData.mCarInfoDAO.findAllCarInfo();
        String mBasePath = OBDVersionControl.PACKAGE_ADDR + "files";
        OBDUtil.getAttachementFileName(mBasePath);
        if (mReportCount != null) {
            // 倒序取出记录（不包括下标为0的记录）
            for (int i = 0; i < mReportCount.size(); i++) {
                // With four records at indexes 0 to 3, index runs 3, 2, 1, 0 and the check drops
                // 0, giving [r3, r2, r1]; a single record gives an empty list.
                int index = mReportCount.size() - 1 - i;
                if (index > 0) {
                    mCurrentDataCount.add(mReportCount.get(index));
                }
            }
            for (int i = 0; i < mCurrentDataCount.size(); i++) {
                String carTypes = mCurrentDataCount.get(i).getCarTypes();
                String carCheckTime = mCurrentDataCount.get(i).getTime();
                // The report path is built from the record's car type and check time, and only
                // records whose file exists become rows.
                String fileAddr = OBDVersionControl.PACKAGE_ADDR
                        + "files/"
                        + OBDUtil.getFileName(carTypes, carCheckTime);
                boolean isFileExists = OBDUiActivity.mFileManager.fileIsExists(fileAddr);
                if (isFileExists) {
                    mCurrentItemData = new HashMap<String, Object>();
                    if (mCurrentDataCount.get(i).getCarNames() != null) {
                        mCurrentItemData.put("carName", mCurrentDataCount
                                .get(i).getCarNames());
                    } else {
                        // A missing car name falls back to the literal placeholder "carName".
                        mCurrentItemData.put("carName", "carName");
                    }
                    mCurrentItemData.put("carType", mCurrentDataCount.get(i)
                            .getCarTypes());
                    mCurrentItemData.put("carYearMode", mCurrentDataCount.get(
                            i).getCarYearMode());
                    mCurrentItemData.put("carDisplacement", mCurrentDataCount
                            .get(i).getCarPaiLiang());
                    mCurrentItemData.put("carOilType", mCurrentDataCount.get(i)
                            .getCarOil());
                    mCurrentItemData.put("carCheckTime", mCurrentDataCount.get(
                            i).getTime());
                    if (mCurrentDataCount.get(i).getCarCheckType() == null) {
                        // A missing check type is stored as 0, so the adapter always finds a value
                        // under this key.
                        mCurrentItemData.put("carCheckType", 0);
                    } else {
                        // The row adapter reads this key as an Integer.
                        mCurrentItemData.put("carCheckType", Integer.valueOf(mCurrentDataCount
                                .get(i).getCarCheckType()));
                    }
                    mCurrentListData.add(mCurrentItemData);
                }
            }
        }
        
	}
	
	/**
	 * The adapter wraps mCurrentListData, so the positions the click listener receives index into
	 * that list.
	 */
	public void setValues(){
		//填充值setvalues
		mAdapter=new OBDAboutCartypeSelectAdapter(OBDAboutCartypeSelectActivity.this, mCurrentListData);
		aboutCartypeSelectList.setAdapter(mAdapter);
		aboutCartypeSelectList.setOnItemClickListener(mItemClickListener);
	}
	
	/**
	 * An attachment extra is always added: the chosen maps, or an empty list when nothing was
	 * picked, so the feedback screen receives the same key either way.
	 */
	public void gotoOBDAboutIdeaFeedBack(){
		Intent mIntent = new Intent(OBDAboutCartypeSelectActivity.this,OBDAboutIdeaFeedBack.class);
		CarAboutEmailAttachmentData mEmailAttachement=new CarAboutEmailAttachmentData();
		if(mPitchListData.size()>0){		
			mEmailAttachement.setmEmailAttachmentList(mPitchListData);
			mIntent.putExtra("mEmailAttachement", mEmailAttachement);
		}else{
			ArrayList<HashMap<String,Object>> mList=new ArrayList<HashMap<String, Object>>();
			mEmailAttachement.setmEmailAttachmentList(mList);
			mIntent.putExtra("mEmailAttachement", mEmailAttachement);
		}
		startActivity(mIntent);
	}
}
