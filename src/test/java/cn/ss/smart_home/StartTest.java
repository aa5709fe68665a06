package cn.ss.smart_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.utils.ModbusManager;
import cn.ss.smart_home.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, from the launcher to the main screen on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensPageBridgeAndModbusLinkOnSavedPort() throws Exception {
        try (StandIns.StandIn device = StandIns.device()) {
            MainActivity main = StandIns.start(device.address, StandIns.NO_SERVER);

            assertEquals(device.address, Constant.SerialPortPath);
            assertEquals("file:///android_asset/index.html",
                    shadowOf(StandIns.page(main)).getLastLoadedUrl());
            assertNotNull(shadowOf(StandIns.page(main)).getJavascriptInterface("JSInterface"));
            // Waits for the link before calling, because a request made while the master is not
            // open fails instead of reading the device.
            StandIns.waitFor(() -> ModbusManager.get().isModbusOpened());
            assertTrue(StandIns.call(main, "onGetPM25", "getPM25", null).contains("\"msg\":\"35\""));

            // A second start (restartApp) closes the link and opens it again on the same device.
            MainActivity again = StandIns.start(device.address, StandIns.NO_SERVER);
            assertTrue(StandIns.call(again, "onGetCO2", "getCO2", null).contains("\"msg\":\"620\""));
        }
    }

    @Test
    public void portThatCannotBeOpenedIsToldToTheUser() {
        StandIns.start("/dev/no-such-port", StandIns.NO_SERVER);
        // The port is opened off the main thread, so the toast shows only after waitFor has pumped
        // the looper for a while.
        StandIns.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // The expected text is the saved path followed directly by the app's failure message.
        assertEquals("/dev/no-such-port连接失败", StandIns.latestToast());
    }
}
