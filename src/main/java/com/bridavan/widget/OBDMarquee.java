package com.bridavan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls when it is too long for its place. It reports itself focused, so
 * it keeps scrolling without holding the real focus.
 */
public class OBDMarquee extends TextView {

	public OBDMarquee(Context context) {
		this(context, null);
	}

	public OBDMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A marquee needs a single line.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the marquee repeat forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
