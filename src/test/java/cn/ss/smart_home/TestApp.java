/*
 * Sets external storage to mounted before App.onCreate runs, so the app's startup already sees it.
 */
package cn.ss.smart_home;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** App as Robolectric runs it in tests, on a device whose storage card is in. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
