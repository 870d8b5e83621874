/*
 * Builds a drop-down popup that lets the user pick one of two display modes, one of five colors
 * and an item count, and saves each choice to the private "modeAndColor" preferences.
 * getPopupWindow calls initPopuptWindow. That method inflates a portrait or landscape layout,
 * binds the buttons and the MyTextView through initRadio, restores their checked state with
 * resumeRadio, then attaches click handlers with OnclickEvent. The order matters because the later
 * two steps use the fields initRadio fills. show anchors the built window under a view, and
 * dismissing the window sends the "com.bridavan.myhud.update" broadcast.
 */
package com.bridavan.mydashboard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.R;

public class PopwindowUtil {
	private Context mContext;
	private int popupHeight=0;
	private SharedPreferences sp;
	/**
	 * Editor shared by the click handlers and by initOtherRadioColor; it is assigned in
	 * initPopuptWindow, so initOtherRadioColor works only after a window has been built.
	 */
	private SharedPreferences.Editor edit;
	/**
	 * Window that show displays; getPopupWindow replaces it with a freshly built one on each call.
	 */
	private PopupWindow popupWindow=null;//声明PopWindow为空
	
	
	//声明控件
	private RadioButton mode1,mode2,red,green,blue,yellow,purple;
	/**
	 * Item-count editor whose changes are committed to "itemNum" as soon as they happen, without
	 * closing the popup.
	 */
	private MyTextView myTestView;
	
	
	




	/**
	 * 类的构造方法
	 * @param context	  
	 */
	public PopwindowUtil(Context context) {
		mContext = context;
		if(popupWindow==null){
			popupWindow=new PopupWindow();
		}
		// Same preference file that resumeRadio reads from and every handler writes to.
		sp = context.getSharedPreferences("modeAndColor", Context.MODE_PRIVATE);//获取配置文件
		popupHeight=OBDUtil.initPopupHeight();
	}

	private PopupWindow myPopupWindow;
	
	public PopupWindow getMyPopupWindow() {
		return myPopupWindow;
	}

	/*
	 * 构建弹出窗口的PopupWindow，
	 * 最后返回一个PopupWindow对象用来控制这个弹出窗口
	 * */
	public  PopupWindow initPopuptWindow() {  
		  View popupWindow_view = null;
		  LayoutInflater mLayoutInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
		  
		  // The layout follows the orientation at build time; rotating after the window is built
		  // does not swap the layout of that window.
		  if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			  popupWindow_view=mLayoutInflater.inflate(R.layout.popwindow, null);
			} 
		  
		  else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			  popupWindow_view=mLayoutInflater.inflate(R.layout.popwindow_land, null);
			} 
		  
		  

		  // Width is half the display width in pixels, so a 1080-pixel-wide display gives 540,
		  // while the height wraps the content; the last constructor argument makes the window
		  // focusable.
		  WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		  //这里设置显示PopuWindow 的宽度，设置为屏幕宽度的一半
		  int width = wm.getDefaultDisplay().getWidth()/2;  

		  // 创建PopupWindow对象，指定宽度、高度
		  PopupWindow popupWindow = new PopupWindow(popupWindow_view, width,LayoutParams.WRAP_CONTENT,true);
		  popupWindow.setAnimationStyle(R.style.AnimationFade);// 设置动画
		  popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 要为popWindow设置一个背景才有效
		  // Each button handler commits before it calls dismiss, so the broadcast sent here
		  // follows the newly saved values.
		  popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				sendBroadcast();			
			}
		});

		  // One editor is created per build and kept in the field, so initOtherRadioColor writes
		  // into the same pending batch that the handlers commit.
		  edit=sp.edit();
		  initRadio(popupWindow_view, edit);
	      resumeRadio(sp);
	      

	      //为各个按钮注册监听器 
	      OnclickEvent(popupWindow,edit);      
	      return popupWindow;
}


	/** 发送HUD更新广播 */
	private void sendBroadcast() {
		// Implicit broadcast carrying only an action, so it goes to whatever receivers are
		// registered for that action.
		Intent intent=new Intent();
		intent.setAction("com.bridavan.myhud.update");
		mContext.sendBroadcast(intent);
		DebugInfo.debugLog("hudvalue","hud广播已经发送！");
	}

	/** 为模式和颜色按钮注册点击监听 
	 * @param popupWindow 
	 * @param edit */
	public void OnclickEvent(final PopupWindow popupWindow, final SharedPreferences.Editor edit){  
		// Each mode handler writes isSimpleHud together with both mode flags, so exactly one mode
		// flag ends up true, and it commits before dismissing.
		mode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.putBoolean("isSimpleHud",true);	
				edit.putBoolean("mode1", true);	
				edit.putBoolean("mode2", false);	
				mode1.setChecked(true);
				
				edit.commit();	
				popupWindow.dismiss();
				Toast.makeText(mContext, "mode1",Toast.LENGTH_SHORT).show();
			}
		});  
		
		mode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.putBoolean("isSimpleHud",false);	
				edit.putBoolean("mode2", true);	
				edit.putBoolean("mode1", false);	
				mode2.setChecked(true);
				
				edit.commit();	
				popupWindow.dismiss();
				Toast.makeText(mContext, "mode2",Toast.LENGTH_SHORT).show();
			}
		});  

		
		red.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {						
				// Colors are stored as opaque ARGB ints; initOtherRadioColor then records which
				// color flag is set, and that flag is what resumeRadio reads back, not hudColor.
				edit.putInt("hudColor",0xFFFF0000);					
				initOtherRadioColor("red");
				edit.commit();	
				popupWindow.dismiss();
				Toast.makeText(mContext, "red",Toast.LENGTH_SHORT).show();			}
	
		});

		green.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				System.out.println("GREEN");
				edit.putInt("hudColor",0xFF00FF00);	
				initOtherRadioColor("green");
				edit.commit();	
				popupWindow.dismiss();
				Toast.makeText(mContext, "green",Toast.LENGTH_SHORT).show();			}

		});

		blue.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				System.out.println("BLUE");
				edit.putInt("hudColor",0xFF0000FF);	
				initOtherRadioColor("blue");
				edit.commit();	
				popupWindow.dismiss();
				Toast.makeText(mContext, "blue",Toast.LENGTH_SHORT).show();			}
		});

		yellow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				System.out.println("YELLOW");
				edit.putInt("hudColor",0xFFFFFF00);	
				yellow.setChecked(true);

				initOtherRadioColor("yellow");
				edit.commit();	
				popupWindow.dismiss();
				Toast.makeText(mContext, "yellow",Toast.LENGTH_SHORT).show();
			}
		});

		purple.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				System.out.println("紫色");
				edit.putInt("hudColor",0xFF990066);	
				purple.setChecked(true);
				initOtherRadioColor("purple");
				edit.commit();	
				popupWindow.dismiss();
				Toast.makeText(mContext, "purple",Toast.LENGTH_SHORT).show();			}
		});


	}  
	/**
	 * The context parameter is the inflated popup view; every id looked up here has to exist in
	 * both popwindow and popwindow_land, or findViewById returns null for it.
	 */
	public void initRadio(View context,final SharedPreferences.Editor edit){
		mode1 = (RadioButton)context.findViewById(R.id.btn_hud_mode1);
		mode2 = (RadioButton)context.findViewById(R.id.btn_hud_mode2);
		

		red= (RadioButton)context.findViewById(R.id.btn_hudColor_red);
		green= (RadioButton)context.findViewById(R.id.btn_hudColor_green);
		blue= (RadioButton)context.findViewById(R.id.btn_hudColor_blue);
		yellow= (RadioButton)context.findViewById(R.id.btn_hudColor_yello);
		purple= (RadioButton)context.findViewById(R.id.btn_hudColor_purple);	
		myTestView=(MyTextView)context.findViewById(R.id.tv_myTextView);
		
		mode1.setText(TextString.HUDMODE1);
		mode2.setText(TextString.HUDMODE2);
		myTestView.setNameText(TextString.EDITMODE_ITEMNUM);		   
		 // Defaults to 4 when no count has been saved yet.
		 final int itemNum=sp.getInt("itemNum", 4);
		 myTestView.initTextNumber(itemNum);	
	
		 myTestView.setOnTextChangeListener(new MyTextView.onTextChangeListener() {				
			@Override
			public void onTextChange(int number) {
				DebugInfo.debugLog("hudvalue",number+"\tontextchangeListener***********");
				// Commits each change at once, separately from the mode and color handlers.
				edit.putInt("itemNum", number);
				edit.commit();
			}
		});

	}
	
	 /**
	  * Only checks buttons whose stored flag is true; a flag that was never saved leaves its
	  * button as the layout defines it.
	  */
	 public void resumeRadio(SharedPreferences sp) {
		 if (sp!=null) {
			 if (sp.getBoolean("mode1",false)) {
				mode1.setChecked(true);
			}
		    if (sp.getBoolean("mode2",false)) {
		    	mode2.setChecked(true);
			}
			
			if (sp.getBoolean("red",false)) {
				red.setChecked(true);
			}
			if (sp.getBoolean("green",false)) {
				green.setChecked(true);
			}
			if (sp.getBoolean("blue",false)) {
				blue.setChecked(true);
			}
			if (sp.getBoolean("yellow",false)) {
				yellow.setChecked(true);
			}
			if (sp.getBoolean("purple",false)) {
				purple.setChecked(true);
			}
		}
	}
	 
	 //取消单选按钮之间的互斥（取消掉其他选项的选中状态）
	 public void initOtherRadioColor(String colorName) {
		 // Clears all five color flags and then sets the chosen one, so the name must match a key
		 // exactly, such as "red", or no flag ends up true; nothing is committed here.
		 edit.putBoolean("red", false);
		 edit.putBoolean("green", false);
		 edit.putBoolean("blue", false);
		 edit.putBoolean("yellow", false);
		 edit.putBoolean("purple", false);
       
		 edit.putBoolean(colorName, true);
	}

	/**
	 * 获得弹出窗口实例
	 * @return
	 */
	public PopupWindow getPopupWindow(){
		// Always rebuilds, so each call yields a new window with freshly bound buttons and
		// listeners.
		popupWindow = null;
		popupWindow=initPopuptWindow();
		if(popupWindow != null){
			return popupWindow;
		}
		return null;
	}



	/**
	 * 弹出窗口的开关
	 */
	public void show(View parentView) {
		// Shows the window that getPopupWindow last built, placed below the anchor view.
		popupWindow.showAsDropDown(parentView);  //在出现Button的下侧显示
	}	
	
	
	

}
