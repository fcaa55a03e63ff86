/*
 * Finds the launcher activity the way the system would, from the manifest's launch intent. It then
 * builds that activity through setup, draws its decor view into a bitmap and writes the bitmap as
 * a PNG.
 */
package com.obdania.scrabblechecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not one of the tests: starts the package's launcher activity as a
 * launcher does, under Robolectric, and saves its window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the resolved launch intent, so changing the launcher activity
		// in the manifest needs no change here.
		Class<? extends Activity> activity =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		View window = Robolectric.buildActivity(activity, launch).setup().get().getWindow()
				.getDecorView();
		// Drains posted work so layout has run and the decor view has its size before the bitmap
		// is created.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		// The target directory must already exist, or the stream constructor throws.
		try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved the first screen to target/screenshot.png");
	}
}
