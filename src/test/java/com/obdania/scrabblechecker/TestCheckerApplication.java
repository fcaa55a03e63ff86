/*
 * Adjusts the app's start and teardown for Robolectric: permissions are granted before Parse
 * starts, and Parse's static state is cleared after every test.
 */
package com.obdania.scrabblechecker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.Parse;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * Robolectric starts the app through this subclass of the manifest's Application: it grants the
 * manifest's permissions first, as the installer does, and resets Parse after each test, since
 * Parse.initialize runs once per sandbox.
 */
public class TestCheckerApplication extends CheckerApplication implements TestLifecycleApplication {

	@Override
	public void onCreate() {
		// These are granted before super.onCreate so that they are held when Parse.initialize
		// runs.
		shadowOf(this).grantPermissions(
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			// destroy is not public, so reflection looks it up and opens it; it is static, so it
			// is invoked on null.
			Method destroy = Parse.class.getDeclaredMethod("destroy");
			destroy.setAccessible(true);
			destroy.invoke(null);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure fails the run rather than leaving Parse initialized.
			throw new IllegalStateException(e);
		}
	}
}
