/*
 * Starts the app as a launcher would: resolves the launch intent for the "com.ralmezo.ui" package,
 * builds that activity with it, then draws the window's decor view into a bitmap and writes it as
 * target/start.png.
 */
package com.ralmezo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;

/**
 * The program's start under Robolectric: launches the launcher activity as a launcher would and
 * saves what shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralmezo.ui");
		// Null would mean the package has no launcher activity; the assert fails plainly there.
		assertNotNull(launch);
		// asSubclass throws ClassCastException if the launcher activity is not an OBDUiActivity.
		OBDUiActivity activity = (OBDUiActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(OBDUiActivity.class), launch)
				.setup().get();
		View decor = activity.getWindow().getDecorView();
		// The size comes from the decor as setup laid it out; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream cannot create the file unless the folder exists.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality value 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
