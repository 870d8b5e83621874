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

	/** The floating window's service of this run. */
	public static OBDFloatService floatService;

	@Override
	public void onCreate() {
		super.onCreate();
		floatService = Robolectric.setupService(OBDFloatService.class);
		// Without this mapping the start's bind reaches no service; every bind to OBDFloatService
		// now gets this one service's binder.
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, OBDFloatService.class),
				floatService.onBind(null));
	}
}
