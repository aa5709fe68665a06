/*
 * Checks the page bridge's jobs that need no device, on a MainActivity opened on /dev/no-such-port
 * with no server. These are the key-value store, the app version, starting system screens, showing
 * the navigation bar, clearing the app's files, reaching the newest screen through
 * JSMain.getInstance, trimming files to the disk limit, and the crash handler. Replies are
 * compared as exact JSON strings, so field order and the data value both matter.
 */
package cn.ss.smart_home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.view.LunchActivity;
import cn.ss.smart_home.view.MainActivity;
import cn.ss.smart_home.view.JSInterface.JSMain;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What the page asks of the app itself (key-value store, version, system actions), and the
 * crash file.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void start() {
        main = StandIns.start("/dev/no-such-port", StandIns.NO_SERVER);
    }

    private String call(String callback, String method, String arg) {
        return StandIns.call(main, callback, method, arg);
    }

    @Test
    public void pageKeyValueStoreKeepsValuesAndWantsAComma() {
        // Arguments are key,value for put and key,default for get; the reply's msg is the stored
        // value, or the default when the key is absent.
        assertEquals("{\"success\":true,\"msg\":\"操作成功\",\"data\":\"\"}",
                call("onSharedPreferencesPut", "sharedPreferencesPut", "room,客厅"));
        assertEquals("{\"success\":true,\"msg\":\"客厅\",\"data\":\"\"}",
                call("onSharedPreferencesGet", "sharedPreferencesGet", "room,无"));
        assertEquals("{\"success\":true,\"msg\":\"无\",\"data\":\"\"}",
                call("onSharedPreferencesGet", "sharedPreferencesGet", "unknown,无"));
        // An empty part after the comma still counts as a valid argument, for put and for get
        // alike.
        assertEquals("{\"success\":true,\"msg\":\"操作成功\",\"data\":\"\"}",
                call("onSharedPreferencesPut", "sharedPreferencesPut", "room,"));
        assertEquals("{\"success\":true,\"msg\":\"\",\"data\":\"\"}",
                call("onSharedPreferencesGet", "sharedPreferencesGet", "unknown,"));

        // Without a comma both calls fail with 无参数 and success false.
        assertEquals("{\"success\":false,\"msg\":\"无参数\",\"data\":\"\"}",
                call("onSharedPreferencesPut", "sharedPreferencesPut", "room"));
        assertEquals("{\"success\":false,\"msg\":\"无参数\",\"data\":\"\"}",
                call("onSharedPreferencesGet", "sharedPreferencesGet", "room"));
    }

    @Test
    public void pageGetsTheAppVersion() {
        // Here data is null, unlike the store replies, where it is an empty string.
        assertEquals("{\"success\":true,\"msg\":\"1.1.7\",\"data\":null}",
                call("onGetAppVersion", "getAppVersion", null));
    }

    /**
     * Sends the call through accept, then takes the next activity the application was asked to
     * start.
     */
    private Intent nextStarted(String method) {
        main.accept(method, "");
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageSystemActionsStartWhatTheyName() {
        assertEquals(LunchActivity.class.getName(),
                nextStarted("restartApp").getComponent().getClassName());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted("gotoNetworkSetting").getAction());
        assertEquals(Settings.ACTION_DATE_SETTINGS, nextStarted("gotoTimeSetting").getAction());

        // Hiding the bar directly first means a cleared HIDE_NAVIGATION flag can only come from
        // showNav.
        BarUtils.setNavBarVisibility(main, false);
        main.accept("showNav", "");
        assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void clearLogFileEmptiesTheAppFilesFolder() throws Exception {
        File log = new File(PathUtils.getExternalAppFilesPath(), "log/today.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log".getBytes(StandardCharsets.UTF_8));
        // The bridge is the object the page's WebView registered under the name JSInterface.
        JSMain bridge = (JSMain) shadowOf(StandIns.page(main)).getJavascriptInterface("JSInterface");
        bridge.clearLogFile();
        // The whole folder must end up empty, including the log subfolder, not just the log file.
        assertArrayEquals(new String[0], new File(PathUtils.getExternalAppFilesPath()).list());
        assertEquals("清除成功", StandIns.latestToast());
    }

    @Test
    public void bridgeOfGetInstanceReachesTheNewestMainScreen() {
        // Binding the first screen beforehand checks that a later getInstance call moves the
        // bridge to the recreated screen, whose page then gets the reply.
        JSMain.getInstance(main);
        MainActivity recreated = StandIns.start("/dev/no-such-port", StandIns.NO_SERVER);
        JSMain.getInstance(recreated).callAndroid("getAppVersion");
        StandIns.waitForPage(recreated, "onGetAppVersion");
    }

    @Test
    public void eachPageCallKeepsTheAppFilesUnderFiftyMegabytesOldestFirst() throws Exception {
        File old = new File(PathUtils.getExternalAppFilesPath(), "old.log");
        File recent = new File(PathUtils.getExternalAppFilesPath(), "recent.log");
        for (File file : new File[]{old, recent}) {
            // setLength makes 30 MB files without writing data, so together they are 60 MB, over
            // the 50 MB limit.
            try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
                sparse.setLength(30L * 1024 * 1024);
            }
        }
        // old is made a minute older than recent. Deleting it alone brings the total to 30 MB,
        // within the limit, so recent must survive.
        old.setLastModified(recent.lastModified() - 60_000);
        // Any page call is expected to run the disk check.
        call("onGetAppVersion", "getAppVersion", null);
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void crashWritesTheCrashFileAndReopensTheLaunchScreen() throws Exception {
        // Calling the default handler directly runs the crash path without crashing the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // Only files named with the DataAcquisition： prefix and a yyyy_MM_dd-HH_mm_ss timestamp
        // count.
        File[] crashes = new File(Constant.CrashFilePath).listFiles((dir, name) ->
                name.matches("DataAcquisition：\\d{4}_\\d{2}_\\d{2}-\\d{2}_\\d{2}_\\d{2}\\.txt"));
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8)
                .contains("java.lang.IllegalStateException: boom"));
        // Besides the file, the handler must schedule an alarm whose intent opens LunchActivity.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager)
                app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(LunchActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent()
                .getComponent().getClassName());
    }
}
