/*
 * Exercises PasswordActivity, SettingActivity and LunchActivity under Robolectric. It also covers
 * the loading popup, the message dialog and the double Back that SettingActivity inherits.
 * Settings are seeded by writing Constant fields and SPStaticUtils directly, and a later
 * LunchActivity start shows what was saved. Toasts are read back through StandIns.latestToast.
 */
package cn.ss.smart_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.ss.smart_home.databinding.ActivitySettingBinding;
import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.view.LunchActivity;
import cn.ss.smart_home.view.PasswordActivity;
import cn.ss.smart_home.view.SettingActivity;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPStaticUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The password gate and settings, and BaseActivity's popups and Back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void passwordGateHasItsOwnLauncherEntryAndOpensSettingsOnlyForThePassword() {
        // The gate must answer a launcher intent for this package as an entry of its own.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertTrue(entries.stream().anyMatch(e -> e.activityInfo.name.equals(PasswordActivity.class.getName())));

        PasswordActivity gate = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // The gate shows the version together with the device's Android ID.
        assertEquals("软件编码：1.1.7 设备唯一码：" + DeviceUtils.getAndroidID(),
                ((TextView) gate.findViewById(R.id.tv_version)).getText().toString());

        ((TextView) gate.findViewById(R.id.et_secret)).setText("1234");
        // A wrong code keeps the gate open and starts nothing.
        gate.findViewById(R.id.btn_sure).performClick();
        assertFalse(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());

        ((TextView) gate.findViewById(R.id.et_secret)).setText(" CHANGE_ME_SETTINGS_PASSWORD ");
        // Spaces around the expected code are ignored; the right code opens settings and closes
        // the gate.
        gate.findViewById(R.id.btn_sure).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void settingsShowSaveAndAreWhatTheNextStartUses() {
        // Fields and the store are set before the screen is built, since it fills its inputs when
        // created.
        Constant.ApiHost = "http://127.0.0.1:8001/";
        Constant.SerialPortPath = "/dev/ttyS1";
        Constant.TenantId = "7";
        SPStaticUtils.put("MqttHost", "tcp://127.0.0.1:1883");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The layout's root view is bound so the inputs can be reached through generated fields.
        ActivitySettingBinding views = ActivitySettingBinding.bind(
                settings.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0));
        assertEquals("http://127.0.0.1:8001/", views.etApiHost.getText().toString());
        assertEquals("/dev/ttyS1", views.etSerialPort.getText().toString());
        assertEquals("7", views.etTenantId.getText().toString());
        assertEquals("tcp://127.0.0.1:1883", views.etMqttHost.getText().toString());
        // The serial port search text is expected in square brackets, whatever it lists.
        assertTrue(views.tvSerialPortFind.getText().toString().matches("\\[.*]"));

        View decor = settings.getWindow().getDecorView();
        // Each click flips the navigation bar, the first showing it and the second hiding it
        // again.
        views.tvToggleBar.performClick();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        views.tvToggleBar.performClick();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Leading and trailing spaces are expected to be trimmed before saving.
        views.etApiHost.setText(" http://127.0.0.2:8002/ ");
        views.etSerialPort.setText("/dev/ttyS3");
        views.etTenantId.setText("9");
        views.tvSave.performClick();
        assertEquals("保存成功", StandIns.latestToast());
        assertTrue(settings.isFinishing());
        // Saving updates both the store and the Constant fields, and leaves MqttHost untouched
        // when it was not edited.
        assertEquals("http://127.0.0.2:8002/", SPStaticUtils.getString("ApiHost"));
        assertEquals("http://127.0.0.2:8002/", Constant.ApiHost);
        assertEquals("9", SPStaticUtils.getString("TenantId"));
        assertEquals("9", Constant.TenantId);
        assertEquals("tcp://127.0.0.1:1883", SPStaticUtils.getString("MqttHost"));

        // Resetting the field and then starting LunchActivity shows that the saved serial port
        // path is put back on launch.
        Constant.SerialPortPath = "/dev/ttyS1";
        Robolectric.buildActivity(LunchActivity.class).setup();
        assertEquals("/dev/ttyS3", Constant.SerialPortPath);

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The back button just closes the screen.
        again.findViewById(R.id.tv_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void loadingPopupAndMessageDialogShowAndClose() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.showLoading("加载中");
        // The latest dialog is taken to be the loading popup that showLoading opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.hideLoading();
        assertFalse(loading.isShowing());

        AtomicBoolean confirmed = new AtomicBoolean();
        screen.showDialog("设备已连接", () -> confirmed.set(true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("设备已连接", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The message dialog offers only a positive button.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The callback runs after the click is processed on the main looper, so the looper is
        // drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first Back only warns with a toast, and a second within two seconds finishes the
        // screen.
        screen.onBackPressed();
        assertEquals("再按一次退出系统", StandIns.latestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
