/*
 * Guards SettingActivity behind a password screen that also shows the app version name and the
 * device's Android ID. Confirming with a matching entry replaces this screen with the settings
 * screen. Back closes it.
 */
package cn.ss.smart_home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.ss.smart_home.R;
import cn.ss.smart_home.databinding.ActivityPasswordBinding;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityPasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Builds the label from the version name and the Android ID. For example, version 1.2 and
        // ID abc give "软件编码：1.2 设备唯一码：abc".
        String version = "软件编码：" +
                AppUtils.getAppVersionName() +
                " 设备唯一码：" +
                DeviceUtils.getAndroidID();
        binding.tvVersion.setText(version);

        binding.btnSure.setOnClickListener(this);
        binding.tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            // The entry is trimmed, and its SHA-256 is compared with the password's, so the app
            // holds no readable password. A wrong entry does nothing and the screen stays open.
            if ("8052537BEE19DF4BD14034FB7F9E9CC762E09DEF6125C2A475E41C117EE53FB8".equals(
                    EncryptUtils.encryptSHA256ToString(binding.etSecret.getText().toString().trim()))) {
                startActivity(new Intent(this, SettingActivity.class));
                // Finishing here takes the password screen off the stack, so Back from settings
                // skips it. Opening settings again therefore asks for the password once more.
                finish();
            }
        } else if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

}
