/*
 * A title bar with a text title and a share button. A click captures the host activity as a bitmap
 * through OBDUtil.getBitmap, saves it with OBDUtil.save, and passes the resulting path to
 * OBDUtil.showShareSystem when one comes back. Only the attribute constructor inflates the layout
 * and wires the button.
 */
package com.bridavan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDHistoryTitle extends LinearLayout {

	private ImageButton mButton;
	private TextView mTvTitle;
	private ViewGroup mView;
	private Context mContext;

	public OBDHistoryTitle(Context context) {
		// This constructor inflates nothing, so mButton and mTvTitle stay null and setTitle needs
		// the attribute-taking constructor.
		super(context);
		mContext = context;
	}

	public OBDHistoryTitle(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View v = LayoutInflater.from(context).inflate(R.layout.history_title, this, true);
		mButton = (ImageButton) v.findViewById(R.id.btn_history_share_more);
		mTvTitle = (TextView) v.findViewById(R.id.tv_history_title);
		OBDUtil.setTextAttr(mTvTitle, OBDUiActivity.mScreenSize, 1, 1);
		mView = this;
		mButton.setOnClickListener(new OnClickListener() {
			// The cast runs when the listener is created inside the constructor, so building this
			// view with a context that is not an Activity throws ClassCastException right away.
			Activity activity = (Activity) context;
			@Override
			public void onClick(View v) {
				Bitmap bitmap = OBDUtil.getBitmap(activity);
				String pathname = OBDUtil.save(OBDHistoryTitle.this.mContext, bitmap);
				// A null path skips the share step.
				if(pathname != null) {
					OBDUtil.showShareSystem(context, pathname);
				}
				
			}
		});
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}
}
