/*
 * Stand-in for the Android device that hosts the app: Robolectric runs App and its launcher
 * activity here and this class prints what a user would see. stubs/start.sh starts it (with the
 * serial-device and update-server stand-ins) as
 *   mvn -q test -Dtest=AppHost -DquietTests=false -Ddevice.path=.. -Dupdate.host=.. -Dcalls=..
 * It saves the device path and update host as the app's settings, accepts the storage prompt,
 * starts the launcher, and then sends the page's calls (method or method:arg) over the page's
 * bridge, printing each result the page is sent.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ss.smart_home.R;
import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.utils.ModbusManager;
import cn.ss.smart_home.view.LunchActivity;
import cn.ss.smart_home.view.MainActivity;
import cn.ss.smart_home.view.JSInterface.JSMain;

import com.blankj.utilcode.util.SPStaticUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class AppHost {

    private String lastUrl;
    private String lastToast;
    private String lastPopup;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        SPStaticUtils.put("SerialPortDevicePath", System.getProperty("device.path"), true);
        SPStaticUtils.put("UpdateHost", System.getProperty("update.host"), true);
        // Grants both storage permissions outright, so no prompt ever shows, unlike a device,
        // where the user is asked and must accept.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        say("screen: " + lunch.getClass().getSimpleName() + " (splash, 3 s)");
        // Robolectric's main looper only moves when idled, so this jumps its clock three seconds
        // ahead at once instead of waiting them out as a device would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Robolectric only records the intent the splash starts and launches nothing, so the host
        // builds MainActivity from that intent itself.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        say("screen: " + main.getClass().getSimpleName());
        WebView page = main.findViewById(R.id.wv_home);
        // Robolectric's WebView renders nothing and runs no JavaScript; it only records each URL
        // loaded, which is all the host can show of the page.
        lastUrl = shadowOf(page).getLastLoadedUrl();
        say("page loaded: " + lastUrl);
        JSMain bridge = (JSMain) shadowOf(page).getJavascriptInterface("JSInterface");
        say("page bridge: JSInterface " + (bridge != null ? "added" : "missing"));
        settle(page, 2000);
        say(ModbusManager.get().isModbusOpened()
                ? "Modbus link open on " + Constant.SerialPortPath + " at " + Constant.baudRate + " baud"
                : "Modbus link not open");

        String calls = System.getProperty("calls", "");
        for (String call : calls.trim().isEmpty() ? new String[0] : calls.trim().split("\\s+")) {
            String[] parts = call.split(":", 2);
            say("page -> " + call);
            if (parts.length == 2) {
                bridge.callAndroid(parts[0], parts[1]);
            } else {
                bridge.callAndroid(parts[0]);
            }
            settle(page, 1500);
        }
        say("screen still open: " + main.getClass().getSimpleName());
    }

    /** Runs the app's main thread until nothing new shows for a while, printing what shows. */
    private void settle(WebView page, long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            String now = shadowOf(page).getLastLoadedUrl();
            boolean changed = false;
            if (now != lastUrl) {
                lastUrl = now;
                say("page <- " + now);
                changed = true;
            }
            String toast = ShadowToast.getLatestToast() == null ? null : ((TextView)
                    ShadowToast.getLatestToast().getView().findViewById(android.R.id.message))
                    .getText().toString();
            if (toast != null && !toast.equals(lastToast)) {
                lastToast = toast;
                say("toast: " + toast);
                changed = true;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            String popup = dialog != null && dialog.isShowing()
                    ? texts(dialog.getWindow().getDecorView()) : null;
            if (popup != null && !popup.equals(lastPopup)) {
                say("popup: " + popup.trim());
                changed = true;
            }
            lastPopup = popup;
            if (changed) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
