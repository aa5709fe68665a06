/*
 * Shows a splash screen that first copies any saved serial port path into Constant, then hides the
 * navigation bar and, after a fixed delay, opens MainActivity. The delayed step is posted to a
 * Handler that onDestroy clears.
 */
package cn.ss.smart_home.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import cn.ss.smart_home.databinding.ActivityLunchBinding;
import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.utils.NavUtils;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;

public class LunchActivity extends AppCompatActivity {

    ActivityLunchBinding binding;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLunchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Runs before init, so Constant.SerialPortPath already holds the saved path when
        // MainActivity starts.
        initSP();
        init();
    }

    private void init() {
        NavUtils.hideNavigation();
        // After 3000 ms this opens MainActivity and finishes the splash screen, so Back does not
        // return to it. Leaving the splash screen first cancels it (onDestroy).
        handler.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so a splash screen closed early never
        // starts MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initSP() {
        String serialPort = SPStaticUtils.getString("SerialPortDevicePath");
        // A missing, empty or blank saved path leaves Constant.SerialPortPath at its default.
        if (!StringUtils.isTrimEmpty(serialPort)) {
            Constant.SerialPortPath = serialPort;
        }
    }

}
