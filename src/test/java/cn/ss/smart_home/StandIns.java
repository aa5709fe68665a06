package cn.ss.smart_home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.view.LunchActivity;
import cn.ss.smart_home.view.MainActivity;
import cn.ss.smart_home.view.JSInterface.JSMain;

import com.blankj.utilcode.util.SPStaticUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The stand-ins of stubs/ as processes, and the app's start as its launcher runs it. */
final class StandIns {

    /** A stand-in process: its first line is its address, later lines are queued. */
    static final class StandIn implements AutoCloseable {
        final Process process;
        final String address;
        /**
         * Every output line after the address, in order; the reader thread fills it and nextLine
         * drains it.
         */
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        /**
         * Auto-flushing writer to the process's input, so each command goes out at once; send then
         * blocks on the reply, which a command still in the buffer would never get.
         */
        private final PrintWriter in;

        StandIn(String... args) throws IOException {
            String[] command = new String[args.length + 1];
            command[0] = "python3";
            System.arraycopy(args, 0, command, 1, args.length);
            process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            in = new PrintWriter(process.getOutputStream(), true);
            BufferedReader out = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            // Read here, before the reader thread exists, so address is set when the constructor
            // returns; this read has no timeout, and end of output gives null, which fails the
            // assertion.
            address = out.readLine();
            assertNotNull("stand-in did not start", address);
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                    // process ended
                }
            });
            // Daemon, so a reader still blocked on a live process does not keep the test JVM
            // running; the loop ends by itself at end of output once the process is gone.
            reader.setDaemon(true);
            reader.start();
        }

        /** The serial device's register, as read at the unit. */
        int register(int address) throws InterruptedException {
            // Parses the part of the answer after the first '=' as a decimal number, so an answer
            // such as "x=620" gives 620; an answer with no '=' or with a non-number throws.
            return Integer.parseInt(send("get " + address).split("=")[1]);
        }

        void setRegister(int address, int value) throws InterruptedException {
            send("set " + address + " " + value);
        }

        private String send(String command) throws InterruptedException {
            in.println(command);
            return nextLine();
        }

        String nextLine() throws InterruptedException {
            // Waits at most 10 s of real time, then fails the test instead of hanging.
            String line = lines.poll(10, TimeUnit.SECONDS);
            assertNotNull("stand-in gave no answer", line);
            return line;
        }

        @Override
        public void close() throws InterruptedException {
            // Waits for the process to end, so the process is gone when close returns; UpdateTest
            // then brings a new server up at the same port.
            process.destroy();
            process.waitFor();
        }
    }

    static StandIn device() throws IOException {
        return new StandIn("stubs/serial_device.py");
    }

    /**
     * The folder and port are passed on as text; UpdateTest gives 0 for a first server and the
     * port of a closed server to bring one back at the same address.
     */
    static StandIn updateServer(File folder, int port) throws IOException {
        return new StandIn("stubs/update_server.py", folder.getAbsolutePath(), String.valueOf(port));
    }

    /** A local port nothing listens on, where a test has no update server. */
    static final String NO_SERVER = "http://127.0.0.1:9/";

    /**
     * App -> LunchActivity -> (3 s) MainActivity, with the saved serial path and update host,
     * as the launcher starts the app.
     */
    static MainActivity start(String serialPath, String updateHost) {
        // Order matters: permissions and settings are put in place before any activity is built,
        // because LunchActivity and MainActivity read them while starting.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The third argument commits the write at once, so the path is stored before LunchActivity
        // is created.
        SPStaticUtils.put("SerialPortDevicePath", serialPath, true);
        Constant.UpdateHost = updateHost;
        Robolectric.buildActivity(LunchActivity.class).setup();
        // Advances the main looper's clock by 3 s so the launcher's delayed switch to MainActivity
        // runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("MainActivity was not started", next);
        // Built from the intent LunchActivity started, so whatever it put in that intent reaches
        // MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static WebView page(MainActivity activity) {
        return activity.findViewById(R.id.wv_home);
    }

    /** What the page is sent next after the call: the javascript: URL for the callback. */
    static String call(MainActivity activity, String callback, String method, String arg) {
        // Sends method, with arg when arg is not null, over the page's JSInterface bridge and
        // waits for a new javascript: URL that calls callback. The URL from before the call is
        // kept so that an earlier answer to the same callback is not taken for this one; the check
        // compares references, not text.
        WebView page = page(activity);
        String before = shadowOf(page).getLastLoadedUrl();
        JSMain bridge = (JSMain) shadowOf(page).getJavascriptInterface("JSInterface");
        if (arg == null) {
            bridge.callAndroid(method);
        } else {
            bridge.callAndroid(method, arg);
        }
        String prefix = "javascript:" + callback + "(";
        waitFor(() -> {
            String url = shadowOf(page).getLastLoadedUrl();
            return url != before && url.startsWith(prefix);
        });
        String url = shadowOf(page).getLastLoadedUrl();
        // Drops the prefix and the closing parenthesis: for "javascript:onGetCO2(X)" the result is
        // X.
        return url.substring(prefix.length(), url.length() - 1);
    }

    /** Runs the app until the last result the page was sent holds the text. */
    static String waitForPage(MainActivity activity, String text) {
        WebView page = page(activity);
        // Returns the whole URL, prefix included.
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains(text));
        return shadowOf(page).getLastLoadedUrl();
    }

    /** Runs the main thread until the condition holds, as the app's threads post to it. */
    static void waitFor(BooleanSupplier condition) {
        // Each round advances the main looper's clock by 10 ms, running whatever is due, and only
        // then tests the condition. The 40 s deadline is wall-clock time because the app's own
        // threads run in real time; the 5 ms sleep lets them make progress. An interrupt ends the
        // wait as a test failure.
        long deadline = System.nanoTime() + Duration.ofSeconds(40).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < deadline);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String latestToast() {
        // Idles first so that a toast whose show is still queued on the main looper is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString();
    }

    private StandIns() {
    }
}
