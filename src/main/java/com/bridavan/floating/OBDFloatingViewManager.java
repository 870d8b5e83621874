/*
 * Builds a small draggable overlay window that shows connection-state icons and progress text, and
 * adds it to the screen at construction. initView inflates the layout and attaches the touch
 * listener. initFloatingView places the window at the top-left corner, with an overlay type chosen
 * by SDK level. Touch events store the finger position and move the window. refreshData, called
 * from the service's receiver, resizes the window to fit the text and sets the icons from
 * CurrentData and OBDUiActivity. The window stays until removeFloating.
 */
package com.bridavan.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.EnterSystem;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDFloatingViewManager {

	private View view;

	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;

	/**
	 * x and y hold the finger's raw screen position from the latest event; mTouchStartX and
	 * mTouchStartY hold the press point inside the view.
	 */
	private float x, y;
	private float mTouchStartX, mTouchStartY;

	private TextView floatText;
	
	private ImageView mDemoImg,mBuletoothImg,mCarImg;
	private int state ;
	private Context mContext;

	public OBDFloatingViewManager(Context mContext) {
		this.mContext = mContext;
		initView();
		initFloatingView();
	}

	public void initView(){
		view = LayoutInflater.from(mContext).inflate(R.layout.floating, null);
		mDemoImg = (ImageView) view.findViewById(R.id.iv_connectionTag1);
		mBuletoothImg = (ImageView) view.findViewById(R.id.iv_connectionTag2);
		mCarImg = (ImageView) view.findViewById(R.id.iv_connectionTag3);
		floatText = (TextView) view.findViewById(R.id.iv_floatText);
		floatText.setVisibility(View.GONE);
		view.setOnTouchListener(getTouchListener());
	}
	
	
	public View.OnTouchListener getTouchListener(){
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Raw coordinates are taken for every event, so MOVE and UP place the window at
				// the current finger position.
				x = event.getRawX();
				y = event.getRawY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// View-relative offsets keep the same spot of the window under the finger:
					// pressing 30 px into the window with the finger at screen x 200 puts the
					// window at x 170.
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateViewPosition();
					mTouchStartX = mTouchStartY = 0;
					break;
				}
				// Returning true consumes the whole gesture, so MOVE and UP events keep arriving.
				return true;
			}
		};
		return touchListener;
	}
	
	public void initFloatingView() {
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();
		// This type is replaced below by the SDK-level choice.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable, so key input keeps going to whatever is underneath the overlay.
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		wmParams.x = 0;
		wmParams.y = 0;

		// Initial size in pixels, kept until refreshData resizes the window around the text.
		wmParams.width = 120;
		wmParams.height = 50;
		wmParams.format = 1;

		// API 26 and later need TYPE_APPLICATION_OVERLAY for app overlays; older versions use
		// TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= 26) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		
		// Showing the overlay needs the draw-over-other-apps permission; without it addView
		// throws.
		wm.addView(view, wmParams);
	}
	
	public void refreshData(){
		floatText.setVisibility(View.GONE);
		floatText.setText(EnterSystem.connectProgressBar);
		
		// Measures the new text at the view's current text size, so the window can be sized to fit
		// it.
		Paint mPaint = new Paint();
		float fontSize = floatText.getTextSize();
		mPaint.setTextSize(fontSize);
		float fontLength = mPaint.measureText(floatText.getText().toString());
		updateViewText(fontLength,fontSize);
		
		
		// Demo mode shows a third icon and cuts all icon padding from 5 to 2 px.
		if(OBDUiActivity.isDemo ){
			mDemoImg.setVisibility(View.VISIBLE);
			mDemoImg.setImageResource(R.drawable.demo_mode);
			mDemoImg.setPadding(2, 2, 2, 2);
			mBuletoothImg.setPadding(2, 2, 2, 2);
			mCarImg.setPadding(2, 2, 2, 2);
		} else {
			mDemoImg.setVisibility(View.GONE);
			mBuletoothImg.setPadding(5, 5, 5, 5);
			mCarImg.setPadding(5, 5, 5, 5);
		}
		
		// The car icon shows connected only after a successful entry; the bluetooth icon follows
		// the same rule as OBDFloatService.refreshFloatWindow.
		if (CurrentData.isEnterSucc) {
			if (CurrentData.isSendReceive) {
				mBuletoothImg.setImageResource(R.drawable.connection);
				mCarImg.setImageResource(R.drawable.car_connection);
			} else {
				mBuletoothImg.setImageResource(R.drawable.open_connection);
				mCarImg.setImageResource(R.drawable.car_connection);
			}
		} else {
			if (CurrentData.isConnectDevice) {
				if (CurrentData.isSendReceive) {
					mBuletoothImg.setImageResource(R.drawable.connection);
					mCarImg.setImageResource(R.drawable.car_not_connection);
				} else {
					mBuletoothImg.setImageResource(R.drawable.open_connection);
					mCarImg.setImageResource(R.drawable.car_not_connection);
				}
			} else {
				mBuletoothImg.setImageResource(R.drawable.close_connection);
				mCarImg.setImageResource(R.drawable.car_not_connection);
			}
		}
	}
	
	public void updateViewPosition() {
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(view, wmParams);
	}

	public void updateViewText(float fontLength,float fontSize) {
		// Example: text 200 px wide at size 30 px gives width 200 × 1.1 + 120 = 340 and height 30
		// × 1.4 = 42.
		wmParams.width = (int) ((fontLength) * 1.1 + 120);
		wmParams.height = (int) (fontSize * 1.4);
		floatText.setVisibility(View.VISIBLE);
		wm.updateViewLayout(view, wmParams);
	}

	public void removeFloating() {
		wm.removeView(view);
	}

	public Bitmap getFloatViewBitMap() {
		if (view != null) {
			// Turns the drawing cache on at each call and returns the view's cached bitmap.
			view.setDrawingCacheEnabled(true);
			return view.getDrawingCache();
		}
		return null;
	}
}
