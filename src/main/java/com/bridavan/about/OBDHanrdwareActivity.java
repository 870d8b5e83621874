/*
 * Shows a static hardware information screen: onCreate inflates the layout, then initView fills a
 * title bar, a sub-title, four text views and three images. Texts are looked up through TextUtil
 * by key strings. The third image is chosen from the language type stored for the car user.
 */
package com.bridavan.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatro.chemi.check.ui.TextUtil;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.OBDTitleBarView;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

/**
* 功能：描述厂家相关硬件
*/
public class OBDHanrdwareActivity extends Activity{
	private OBDTitleBarView mHardwareTitle;
	private TextView mTvHwChildTitle,mTv1,mTv2,mTv3,mTv4;
	private ImageView img1,img2,img3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initView, because every findViewById there searches this layout and
		// would return null otherwise.
		setContentView(R.layout.iobd2_hanrdware_activity);
	
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		mHardwareTitle = (OBDTitleBarView)findViewById(R.id.v_hanrdware_title);
		mHardwareTitle.setTitleBarTvText(TextString.aboutTitle);
		// The title bar shows only the about title; both of its buttons are hidden.
		mHardwareTitle.setTitleBarCancelBtnVisibility(View.GONE);
		mHardwareTitle.setTitleBarOKBtnVisibility(View.GONE);
		
		mTvHwChildTitle = (TextView)findViewById(R.id.tv_hardware_child_title);
		
		// Scales the sub-title's text attributes by the screen size recorded in OBDUiActivity.
		OBDUtil.setTextAttr(mTvHwChildTitle, OBDUiActivity.mScreenSize, 3, 8);
		mTvHwChildTitle.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x46"));
		
		mTv1 = (TextView)findViewById(R.id.tv_hardware_text1);
		mTv1.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x47"));
		mTv2 = (TextView)findViewById(R.id.tv_hardware_text2);
		mTv2.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x48"));
		mTv3 = (TextView)findViewById(R.id.tv_hardware_text3);
		mTv3.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x49"));
		mTv4 = (TextView)findViewById(R.id.tv_hardware_text4);
		mTv4.setText(TextUtil.getTextString("0x02,0x00,0x00,0x00,0x00,0x4A"));
		
		img1 = (ImageView)findViewById(R.id.iv_img1);
		img2 = (ImageView)findViewById(R.id.iv_img2);
		img3 = (ImageView)findViewById(R.id.iv_img3);
		
		img1.setImageResource(R.drawable.hardware_wifi);
		img2.setImageResource(R.drawable.hardware_bluetooth);
		
		// findCarUser must return a user, otherwise this call throws a NullPointerException.
		int lan = OBDReadAllData.mCarUserDAO.findCarUser().getLanguageType();
		// Language types 0 and 1 pick the Chinese image; any other value, for example 2, gets the
		// English one.
		if((lan == 0)||(lan == 1)){
			img3.setImageResource(R.drawable.chemi_info);//语言类型 0、1 使用中文图片
		}else{
			img3.setImageResource(R.drawable.chemi_info_en);
		}
	}
	
}
