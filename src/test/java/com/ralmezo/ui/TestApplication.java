package com.ralmezo.ui;

import android.content.ComponentName;

import com.bridavan.carpath.baidu.OBDApplication;
import com.bridavan.floating.OBDFloatService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric: the floating window's service answers the start's bind with its
 * binder, as the platform would.
 */
public class TestApplication extends OBDApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, OBDFloatService.class),
				Robolectric.setupService(OBDFloatService.class).onBind(null));
	}
}
