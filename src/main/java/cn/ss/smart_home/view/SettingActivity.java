/*
 * Lets the user edit the API host, MQTT host, serial port path and tenant ID, and lists the serial
 * devices that SerialPortFinder reports. The fields are filled from Constant, except the MQTT
 * host, which comes from preferences. On save, all four trimmed values go to preferences. Three of
 * them also go into Constant, so code that reads Constant sees them at once. The activity then
 * closes. A text button toggles the system navigation bar.
 */
package cn.ss.smart_home.view;

import android.serialport.SerialPortFinder;
import android.view.View;

import cn.ss.smart_home.BaseActivity;
import cn.ss.smart_home.R;
import cn.ss.smart_home.databinding.ActivitySettingBinding;
import cn.ss.smart_home.mvp.presenter.SettingPresenter;
import cn.ss.smart_home.mvp.view.SettingView;
import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.utils.NavUtils;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Arrays;

public class SettingActivity extends BaseActivity<SettingPresenter, ActivitySettingBinding> implements SettingView, View.OnClickListener {

    /**
     * Holds whether the last toggle showed the bar. It starts false, so the first tap shows the
     * bar and the next hides it.
     */
    private boolean isShow = false;

    @Override
    protected void initViewAndData() {
        binding.tvBack.setOnClickListener(this);
        binding.tvSave.setOnClickListener(this);
        binding.tvToggleBar.setOnClickListener(this);
        initView();
    }

    private void initView() {
        binding.etApiHost.setText(Constant.ApiHost);
        // Read from preferences, because save stores the MQTT host only there and never in
        // Constant.
        binding.etMqttHost.setText(SPStaticUtils.getString("MqttHost"));
        binding.etSerialPort.setText(Constant.SerialPortPath);
        binding.etTenantId.setText(Constant.TenantId);
        SerialPortFinder mSerialPortFinder = new SerialPortFinder();
        // Arrays.toString prints the paths as "[a, b]", so the user can copy one into the serial
        // port field.
        binding.tvSerialPortFind.setText(Arrays.toString(mSerialPortFinder.getAllDevicesPath()));
    }

    private void save() {
        String api = binding.etApiHost.getText().toString().trim();
        String mqtt = binding.etMqttHost.getText().toString().trim();
        String serial = binding.etSerialPort.getText().toString().trim();
        String tenant = binding.etTenantId.getText().toString().trim();

        // Values are stored as trimmed, empty ones included. A saved blank serial path takes
        // effect now through Constant, but LunchActivity ignores it on the next launch and keeps
        // the default.
        SPStaticUtils.put("ApiHost", api);
        SPStaticUtils.put("MqttHost", mqtt);
        SPStaticUtils.put("SerialPortDevicePath", serial);
        SPStaticUtils.put("TenantId", tenant);
        // Updating Constant as well means the new hosts, path and tenant apply in this session
        // without a restart.
        Constant.ApiHost = api;
        Constant.SerialPortPath = serial;
        Constant.TenantId = tenant;
        ToastUtils.showLong("保存成功");
        finish();
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    protected ActivitySettingBinding getContentViewBinding() {
        return ActivitySettingBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_toggle_bar) {
            if (isShow) {
                NavUtils.hideNavigation();
            } else {
                NavUtils.showNavigation();
            }
            // Flipped after acting, so the flag always records the state the last tap set.
            isShow = !isShow;
        } else if (v.getId() == R.id.tv_save) {
            save();
        }
    }

}
