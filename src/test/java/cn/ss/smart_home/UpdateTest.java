package cn.ss.smart_home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The update check at start and hourly, the download and the retry. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes size random bytes, seeded by size so every run makes the same file, as
     * SmartHomeAndroid_<version>.apk in the served folder, and returns them for comparison with
     * the download.
     */
    private byte[] holdApk(String version, int size) throws Exception {
        byte[] apk = new byte[size];
        new Random(size).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "SmartHomeAndroid_" + version + ".apk").toPath(), apk);
        return apk;
    }

    private static File downloaded(String version) {
        return new File(PathUtils.getExternalAppDataPath() + "/download/SmartHomeAndroid_" + version + ".apk");
    }

    /**
     * Joins the texts of all TextViews under view, depth first and without separators, hidden ones
     * included.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Empty text when there is no dialog or the latest one has been closed.
     */
    private static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void newerApkIsDownloadedWithProgressAndHandedToInstall() throws Exception {
        byte[] apk = holdApk("1.1.8", 256 * 1024);
        holdApk("1.1.6", 1024);
        try (StandIns.StandIn server = StandIns.updateServer(folder.getRoot(), 0)) {
            StandIns.start("/dev/no-such-port", server.address);
            File file = downloaded("1.1.8");
            List<String> shown = new ArrayList<>();
            // Records the popup text on every round, because the progress texts are replaced
            // quickly and one check at the end would miss them; the wait ends when the app logs
            // the downloaded file's path.
            StandIns.waitFor(() -> {
                shown.add(popup());
                return ShadowLog.getLogsForTag("SmartHome").stream()
                        .anyMatch(log -> log.msg.equals(file.getAbsolutePath()));
            });
            // The app runs as 1.1.7 and the newest file held is 1.1.8, so the older 1.1.6 is
            // passed over.
            assertEquals("check SmartHomeAndroid 1.1.7 -> 1.1.8", server.nextLine());
            assertTrue(shown.contains("下载中..."));
            assertTrue(shown.stream().anyMatch(text -> text.matches("正在下载\\d+%")));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void currentAppDownloadsNothingAndChecksAgainAnHourLater() throws Exception {
        holdApk("1.1.7", 1024);
        try (StandIns.StandIn server = StandIns.updateServer(folder.getRoot(), 0)) {
            StandIns.start("/dev/no-such-port", server.address);
            assertEquals("check SmartHomeAndroid 1.1.7 -> 1.1.7 (current)", server.nextLine());
            // Allows 500 ms of real time, with the looper pumped meanwhile, for a popup or
            // download that must not come.
            long answered = System.currentTimeMillis() + 500;
            StandIns.waitFor(() -> System.currentTimeMillis() > answered);
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(downloaded("1.1.7").exists());

            // Moves the main looper's clock on by an hour without waiting, so only the app's
            // hourly timer can cause the second check.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            assertEquals("check SmartHomeAndroid 1.1.7 -> 1.1.7 (current)", server.nextLine());
        }
    }

    @Test
    public void downloadCutOffOffersRetryThatChecksAgain() throws Exception {
        // 4 MiB, so the download is still running when the server is stopped.
        holdApk("1.1.9", 4 * 1024 * 1024);
        // Not in try-with-resources, because it is closed part-way through the test.
        StandIns.StandIn server = StandIns.updateServer(folder.getRoot(), 0);
        // Kept so that the new server listens at the same address the app already holds.
        int port = URI.create(server.address).getPort();
        StandIns.start("/dev/no-such-port", server.address);
        StandIns.waitFor(() -> popup().startsWith("正在下载"));
        server.close();
        StandIns.waitFor(() -> popup().contains("下载失败，是否重试"));

        // The new server is up before retry is pressed; the click below hits the failure dialog's
        // confirm button, and idling runs what the click posts.
        try (StandIns.StandIn again = StandIns.updateServer(folder.getRoot(), port)) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Polled directly instead of through nextLine, so a missing line shows as a mismatch
            // against null.
            String line = again.lines.poll(10, TimeUnit.SECONDS);
            assertEquals("check SmartHomeAndroid 1.1.7 -> 1.1.9", line);
        }
    }
}
