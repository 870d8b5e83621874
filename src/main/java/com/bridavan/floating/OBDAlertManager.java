/*
 * Shows a full-width, 50-pixel-tall popup banner at the top of a given view, blinks two icons
 * inside it, and dismisses it after about 20 seconds. The constructor inflates the popup, and init
 * shows it only while isFlag is true, then calls startThread. startThread starts a Timer task that
 * checks the elapsed time and toggles the blink state on each tick. The timer thread cannot touch
 * views, so it posts message codes to mHandler: 200 shows the icons, 300 hides them, and 1000
 * cancels the timer and dismisses the popup.
 */
package com.bridavan.floating;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmezo.ui.R;

import java.util.Timer;
import java.util.TimerTask;

public class OBDAlertManager {

	private Timer timer;
	private PopupWindow popupWindow;
	
	private long start;
	private TextView touchScreen;
	private ImageView mImageView,mImageView2;
	
	/**
	 * isStop keeps the timer task doing work; isStop2 marks that the next tick must record a fresh
	 * start time.
	 */
	private boolean isStop = false;
	private boolean isStop2 = false;
	
	/**
	 * Starts false, so nothing is shown until setFlag(true) is called or a 20-second cycle
	 * finishes and sets it again.
	 */
	private boolean isFlag = false;
	private boolean isFlicker = false;
	
	private int clo = 0x00;
	private Context mContext;

	public TextView getTouchScreen() {
		return touchScreen;
	}

	public void setTouchScreen(TextView touchScreen) {
		this.touchScreen = touchScreen;
	}

	public boolean isFlag() {
		return isFlag;
	}

	public void setFlag(boolean isFlag) {
		this.isFlag = isFlag;
	}
	
	public OBDAlertManager(Context mContext){
		this.mContext = mContext;
		initPopupwindow();
	}
	
	public void init(View view){
		// Clearing the flag before showing means repeated init calls while the banner is up
		// neither show it twice nor start a second timer.
		if(isFlag){
			isFlag = false;
			popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
			startThread();
		}
	}
	
	public void initPopupwindow() {
		LayoutInflater inflater = 
				(LayoutInflater) LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.popupwindow, null, false);
		layout.setFocusable(true);
		
		popupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT, 50, true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation_up);
		// Overrides the focusable argument passed to the constructor, so the popup does not take
		// input focus.
		popupWindow.setFocusable(false);
		
		touchScreen = (TextView) layout.findViewById(R.id.tv);
		touchScreen.setText("设置popupdindow动画");
		
		mImageView = (ImageView) layout.findViewById(R.id.iv_connectionTag22);
		mImageView2 = (ImageView) layout.findViewById(R.id.iv_connectionTag33);
		
	}

	public void startThread(){
		isStop = true;
		isStop2 = true;
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				if (isStop) {
					dimissPopupwindow();
					setFlickerAnimationText();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// First run after 1 ms, then a 100 ms fixed-delay period; the 500 ms sleep inside the task
		// holds Timer's single thread, so ticks come roughly every 500 ms and each blink phase
		// lasts about that long.
		timer.schedule(timerTask, 1, 100);
	}
	
	private void dimissPopupwindow() {

		// The start time is taken on the first tick after startThread, so the 20-second window is
		// measured from that tick and not from construction.
		if(isStop2){
			start = System.currentTimeMillis();
			isStop2 = false;
		}
		
		long end = System.currentTimeMillis();

		// Example: the first tick sets start to 0, and ticks follow about every 500 ms; the first
		// tick past 20000 ms posts 1000, halts the task's work through isStop, re-arms isStop2 for
		// a later cycle and sets isFlag so init can show the banner again.
		if (end - start > 20000) {
			mHandler.sendEmptyMessage(1000);
			isStop2 = true;
			isStop = false;
			isFlag = true;
		}
	}

	/**
	 * Alternates between ticks: one tick posts 200 (icons visible), the next posts 300 (icons
	 * hidden), flipping isFlicker each time.
	 */
	private void setFlickerAnimationText() {
		if (isFlicker) {
			mHandler.sendEmptyMessage(200);
			isFlicker = false;
		} else {
			isFlicker = true;
			mHandler.sendEmptyMessage(300);
		}
	}

	private void setFlickerAnimationImg(ImageView iv) {
		// Fades from opaque to transparent over 500 ms, then reverses, repeating without end.
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iv.setAnimation(animation);
	}
	
	/**
	 * Each step checks null or showing state first, so a second call finds nothing left to do.
	 */
	public void exit(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * construct it on the UI thread; the timer's messages then run there, where views may be
	 * changed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200: {
				mImageView.setVisibility(View.VISIBLE);
				mImageView2.setVisibility(View.VISIBLE);
			}
				break;
			case 300: {
				mImageView.setVisibility(View.INVISIBLE);
				mImageView2.setVisibility(View.INVISIBLE);
			}
				break;
			// Timeout: cancels the timer from the UI thread and hides the popup, but keeps the
			// popup object so init can show it again.
			case 1000: {
				if(timer != null){
					timer.cancel();
			        timer = null;
				}
				if (popupWindow != null && popupWindow.isShowing()) {
		            popupWindow.dismiss();
		        }
			}
			default:
				break;
			}
		}
	};
}
