/*
 * Provides a counter widget: a name label and a number with add and minus buttons that step it
 * between 4 and max (8). The constructor inflates the layout into this LinearLayout, and initView
 * wires the buttons and loads the start value from the "modeAndColor" preferences. Each accepted
 * click changes itemNum, shows it and passes it to the registered onTextChangeListener.
 */
package com.bridavan.mydashboard.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.R;

public class MyTextView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private TextView mTv_itemName = null;
	private TextView mTv_itemNum = null;
	private ImageButton mImg_add = null;
	private ImageButton mImg_minus = null;
	private int itemNum = 0;
	private int max = 8;
	private onTextChangeListener textChangeListener;
	private SharedPreferences sp;
	/**
	 * Static, so the 1.5 s click gap is shared by every MyTextView instance, not kept per widget.
	 */
	private static long preTime = 0;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// sp must be set before getView, because initView reads the start count from it.
		sp =mContext.getSharedPreferences("modeAndColor", Context.MODE_PRIVATE);
		getView();
	}

	public void setNameText(String name) {
		this.mTv_itemName.setText(name);
	}

	/**
	 * Needs a listener set through setOnTextChangeListener before any button click changes the
	 * count.
	 */
	private void setTextItermNum() {
		mTv_itemNum.setText(String.valueOf(itemNum));
		textChangeListener.onTextChange(itemNum);

	}

	/**
	 * Reads the count back from the label, so it follows the shown text; if parsing fails the last
	 * itemNum is returned unchanged.
	 */
	public int getItemNum() {
		try {
			itemNum = Integer.parseInt(mTv_itemNum.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return itemNum;
	}

	public View getView() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated layout directly to this view, so the returned
		// view is the widget itself.
		View view = layoutInflater.inflate(R.layout.mytextview, this);

		initView(view);
		return view;
	}

	private void initView(View view) {
		mTv_itemName = (TextView) view.findViewById(R.id.tv_text1);
		mTv_itemNum = (TextView) view.findViewById(R.id.tv_num);
		mImg_add = (ImageButton) view.findViewById(R.id.img_add);
		mImg_minus = (ImageButton) view.findViewById(R.id.img_minus);

		mImg_add.setOnClickListener(this);
		mImg_minus.setOnClickListener(this);
		// The shown count and the itemNum field both start from "itemNum" in the "modeAndColor"
		// preferences, defaulting to 4.
		int num = sp.getInt("itemNum", 4);
		itemNum = num;
		mTv_itemNum.setText("" + num);
	}

	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Ignore clicks that come within 1.5 s of the previous one
		long currTime = System.currentTimeMillis();
		if ((currTime - preTime) < 1500) {
			return;
		}
		preTime = currTime;
		switch (v.getId()) {
		case R.id.img_add:

			// With max 8, add stops at 8: at 7 a click gives 8, and a further click does nothing.
			if (itemNum >= max) {
				break;
			}
			itemNum++;
			setTextItermNum();

			DebugInfo.debugLog("hudvalue", "itemnum==" + itemNum);
			break;
		case R.id.img_minus:

			// The lower bound 4 matches the default start value read in initView.
			if (itemNum <= 4) {
				break;
			}
			itemNum--;
			setTextItermNum();
			DebugInfo.debugLog("hudvalue", "itemnum==" + itemNum);
			break;
		default:
			break;
		}
	}

	public void setOnTextChangeListener(onTextChangeListener textChangeListener) {
		this.textChangeListener = textChangeListener;
	}

	/**
	 * Only sets the field; the label and listener are not updated until the next click.
	 */
	public void initTextNumber(int num) {
		this.itemNum = num;
	}

	public interface onTextChangeListener {
		public void onTextChange(int num);
	}
}
