/*
 * Hosts a WebView page loaded from the app's assets and links it to a Modbus device on a serial
 * port and to the app's self-update flow. The page calls accept with a method name and one string
 * argument. accept sends the call to a method that reads or writes holding registers on slave 1
 * through the ModbusManager singleton. Each callback builds a result string and loads it back into
 * the WebView under a matching on-name. Two fault lists last across polls, so repeated reads only
 * add or drop entries. The presenter checks for updates at start and then hourly through
 * MainHandler, downloads the package behind a progress popup and installs it with a root shell
 * command.
 */
package cn.ss.smart_home.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import cn.ss.smart_home.BaseActivity;
import cn.ss.smart_home.R;
import cn.ss.smart_home.databinding.ActivityMainBinding;
import cn.ss.smart_home.entity.BaseWcfEntity;
import cn.ss.smart_home.entity.UpdateEntity;
import cn.ss.smart_home.mvp.presenter.MainPresenter;
import cn.ss.smart_home.mvp.view.MainView;
import cn.ss.smart_home.utils.Constant;
import cn.ss.smart_home.utils.DiskUtils;
import cn.ss.smart_home.utils.LogCat;
import cn.ss.smart_home.utils.ModbusManager;
import cn.ss.smart_home.utils.NavUtils;
import cn.ss.smart_home.view.JSInterface.ErrorEntity;
import cn.ss.smart_home.view.JSInterface.JSCallback;
import cn.ss.smart_home.view.JSInterface.JSMain;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.licheedev.modbus4android.ModbusCallback;
import com.licheedev.modbus4android.param.SerialParam;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.msg.ReadHoldingRegistersResponse;
import com.serotonin.modbus4j.msg.WriteRegisterResponse;
import com.serotonin.modbus4j.msg.WriteRegistersResponse;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements MainView so the presenter can report update results, and JSCallback so page requests
 * arrive through accept. binding and mvpPresenter are inherited from BaseActivity and are built
 * from getContentViewBinding and createPresenter below.
 */
public class MainActivity extends BaseActivity<MainPresenter, ActivityMainBinding> implements MainView, JSCallback {

    /**
     * What code of the only message MainHandler acts on. removeMessages and
     * sendEmptyMessageDelayed use it, so only the pending update check is scheduled or cancelled.
     */
    private final int UpdateWhat=111;
    /**
     * Delay between update checks: 60 * 60 * 1000 = 3,600,000 ms, one hour, counted from when the
     * previous check reported that it finished.
     */
    private final int UpdateMill=60 * 60 * 1000;
    /**
     * Created once in init on the main looper and set to null in onDestroy. The null checks in
     * CheckUpdateFinishCallback mean a check that finishes after destroy schedules nothing.
     */
    private MainHandler mainHandler;

    @Override
    protected void initViewAndData() {
        // Requests the STORAGE permission group. The app exits unless every permission in it is
        // granted, so init, and with it the page, the Modbus link and the update check, only runs
        // with storage access.
        PermissionUtils.permission("STORAGE").callback((isAllGranted, permissionsGranted, permissionsDeniedForever, permissionsDenied) -> {
            if (!isAllGranted) {
                AppUtils.exitApp();
            } else {
                init();
            }
        }).request();
    }

    /**
     * Faults collected by getErrorByUser, keyed by register address. The list lasts between polls,
     * so an active fault is added once with the time it was first seen and dropped when its
     * register no longer reads 1. Copy-on-write lists let the remove loops below iterate a
     * snapshot while removing, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ErrorEntity> errorCoilMsgList = new CopyOnWriteArrayList<>();
    /**
     * Faults collected by getError. Single-register faults use their register address as the key,
     * and the bits of register 194 use their bit index 0 to 8. The addresses used, 70, 193 and
     * 248, never collide with those bit keys.
     */
    private final CopyOnWriteArrayList<ErrorEntity> errorMsgList = new CopyOnWriteArrayList<>();

    private void init() {
        // Set up before the page loads, so it is ready before any bridge call reaches
        // DiskUtils.checkAndRemove in accept.
        DiskUtils.init(this);
        // Reused if init runs again, so at most one handler ever holds the pending update message.
        if (mainHandler == null) {
            mainHandler = new MainHandler(Looper.getMainLooper());
        }
        // clearCache(true) also drops cached disk files, so the asset page and its scripts load
        // fresh on each start.
        binding.wvHome.clearCache(true);
        binding.wvHome.loadUrl("file:///android_asset/index.html");
        // The bridge is exposed to the page's scripts under the global name JSInterface. JSMain is
        // given this activity, which is how page calls end up in accept.
        binding.wvHome.addJavascriptInterface(new JSMain(this), "JSInterface");
        // First update check. Its finish callback starts the hourly cycle through MainHandler.
        mvpPresenter.CheckUpdate();
        // Closes a master left open earlier, so initModBus always opens a new connection with the
        // parameters below.
        if (ModbusManager.get().isModbusOpened()) {
            ModbusManager.get().closeModbusMaster();
        }
        // A failure to set up the serial port is shown as a toast and logged instead of ending the
        // activity, so the page still loads.
        try {
            initModBus();
        } catch (Exception e) {
            ToastUtils.showLong("初始化失败");
            LogCat.eException(e);
        }
    }

    /**
     * Opens the Modbus master on Constant.SerialPortPath at Constant.baudRate, with a 5000 ms
     * timeout and 5 retries per request. The result arrives through the callback. Nothing is
     * stored on success, because every later request goes through ModbusManager.get(). Failure
     * only shows a toast naming the port and logs the throwable.
     */
    public void initModBus() {
        SerialParam param = SerialParam.create(Constant.SerialPortPath, Constant.baudRate)
                .setTimeout(5000)
                .setRetries(5);
        ModbusManager.get().init(param, new ModbusCallback<ModbusMaster>() {
            @Override
            public void onSuccess(ModbusMaster modbusMaster) {
            }

            @Override
            public void onFailure(Throwable tr) {
                ToastUtils.showLong(Constant.SerialPortPath + "连接失败");
                LogCat.eException(tr);
            }

            @Override
            public void onFinally() {

            }
        });
    }

    /**
     * Writes the integer value of status to holding register 45 of slave 1. On success the page
     * gets a fixed success message. On failure acceptFailure sends the error under the same
     * callback name, so the page gets exactly one reply either way. Every single-register write
     * below follows this pattern with its own register and callback name.
     */
    public void systemSwitch(String status) {
        // Integer.parseInt runs before the request is sent. A non-numeric or empty status throws
        // NumberFormatException to the caller and no reply reaches the page. For example "1"
        // writes 1, and "abc" sends nothing.
        ModbusManager.get().writeSingleRegister(1, 45, Integer.parseInt(status), new ModbusCallback<WriteRegisterResponse>() {

            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                // Every reply uses the same builder, with a success flag, a message and the
                // response object, so the page can read all results in one format.
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                // Results reach the page by formatting the string_wv_call resource with the
                // callback name and the result string, then loading that text into the WebView.
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onSystemSwitch, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onSystemSwitch);
            }

            @Override
            public void onFinally() {

            }
        });
    }

    /**
     * Reads one holding register, 45, from slave 1 and replies with its value as a decimal string.
     */
    public void getSystemSwitchStatus() {
        ModbusManager.get().readHoldingRegisters(1, 45, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                // bytes2Hex2Int2String turns the two response bytes into an unsigned decimal. For
                // example 0x00 0x01 becomes "1".
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetSystemSwitchStatus, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetSystemSwitchStatus);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed mode to register 44, with the same parse-before-send rule as systemSwitch.
     */
    public void systemOperationMode(String mode) {
        ModbusManager.get().writeSingleRegister(1, 44, Integer.parseInt(mode), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onSystemOperationMode, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onSystemOperationMode);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 44, but unlike the decimal reads it replies with the raw hex text of the
     * bytes. A value of 2 arrives as "0002", so the page must parse hex here.
     */
    public void getSystemOperationMode() {
        ModbusManager.get().readHoldingRegisters(1, 44, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {

            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, ConvertUtils.bytes2HexString(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetSystemOperationMode, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetSystemOperationMode);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed mode to register 159. getAddWater reads the same register back as decimal.
     */
    public void addWater(String mode) {
        ModbusManager.get().writeSingleRegister(1, 159, Integer.parseInt(mode), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onAddWater, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onAddWater);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 159 and replies in decimal.
     */
    public void getAddWater() {
        ModbusManager.get().readHoldingRegisters(1, 159, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetAddWater, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetAddWater);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 200 and replies in decimal. No bridge method writes this register.
     */
    public void getAirVersion() {
        ModbusManager.get().readHoldingRegisters(1, 200, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetAirVersion, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetAirVersion);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed mode to register 46. getAirRegulation reads it back.
     */
    public void airRegulation(String mode) {
        ModbusManager.get().writeSingleRegister(1, 46, Integer.parseInt(mode), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onAirRegulation, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onAirRegulation);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 46 and replies with hex text, like getSystemOperationMode, not decimal.
     */
    public void getAirRegulation() {
        ModbusManager.get().readHoldingRegisters(1, 46, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, ConvertUtils.bytes2HexString(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetAirRegulation, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetAirRegulation);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed status to register 52.
     */
    public void leaveConserveEnergy(String status) {
        ModbusManager.get().writeSingleRegister(1, 52, Integer.parseInt(status), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onLeaveConserveEnergy, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onLeaveConserveEnergy);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 52 and replies with hex text.
     */
    public void getLeaveConserveEnergy() {
        ModbusManager.get().readHoldingRegisters(1, 52, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, ConvertUtils.bytes2HexString(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetLeaveConserveEnergy, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetLeaveConserveEnergy);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 664 and replies with its unsigned decimal value.
     */
    public void getRelativeHumidity() {
        ModbusManager.get().readHoldingRegisters(1, 664, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetRelativeHumidity, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetRelativeHumidity);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 662. Unlike the other reads, it decodes the value as signed, so negative
     * readings reach the page as negative numbers.
     */
    public void getActualTemperature() {
        ModbusManager.get().readHoldingRegisters(1, 662, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                byte[] data = readHoldingRegistersResponse.getData();
                try {
                    // register holds a signed 16-bit value
                    int value = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
                    // Two's complement done by hand. Bytes 0xFF 0xF6 give 65526, which is above
                    // 32767, so the result is 65526 - 65536 = -10. Bytes 0x00 0xFA give 250, which
                    // stays as it is.
                    if (value > 32767) {
                        value = value - 65536;
                    }
                    String builderString = ModbusManager.ModBusEntity.getBuilderString(true, String.valueOf(value), readHoldingRegistersResponse);
                    binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetActualTemperature, builderString));
                } catch (Exception e) {
                    LogCat.eException(e);
                    String builderString = ModbusManager.ModBusEntity.getBuilderString(true, String.valueOf(0), readHoldingRegistersResponse);
                    binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetActualTemperature, builderString));
                }
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetActualTemperature);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed temp to register 668. getSettingTemperature reads it back.
     */
    public void settingTemperature(String temp) {
        ModbusManager.get().writeSingleRegister(1, 668, Integer.parseInt(temp), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onSettingTemperature, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onSettingTemperature);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 668 and decodes it unsigned. A register holding 0xFFF6 therefore replies
     * "65526", not the signed value getActualTemperature would give.
     */
    public void getSettingTemperature() {
        ModbusManager.get().readHoldingRegisters(1, 668, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetSettingTemperature, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetSettingTemperature);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads two registers starting at 221. The four bytes are joined into one hex string and
     * parsed as a single integer, with the first register as the high word. For example registers
     * 0x0001 and 0x0002 give "00010002", which is 65538.
     */
    public void getTotalHot() {
        ModbusManager.get().readHoldingRegisters(1, 221, 2, new ModbusCallback<ReadHoldingRegistersResponse>() {

            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetTotalHot, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetTotalHot);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads two registers starting at 224 and combines them the same way as getTotalHot, first
     * register high.
     */
    public void getTotalCold() {
        ModbusManager.get().readHoldingRegisters(1, 224, 2, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetTotalCold, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetTotalCold);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 250 and replies in decimal.
     */
    public void getPM25() {
        ModbusManager.get().readHoldingRegisters(1, 250, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetPM25, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetPM25);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 254 and replies in decimal.
     */
    public void getCO2() {
        ModbusManager.get().readHoldingRegisters(1, 254, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetCO2, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetCO2);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 210 and replies in decimal.
     */
    public void getHighFilterScreenHour() {
        ModbusManager.get().readHoldingRegisters(1, 210, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetHighFilterScreenHour, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetHighFilterScreenHour);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 211 and replies in decimal.
     */
    public void getStrongFilterScreenHour() {
        ModbusManager.get().readHoldingRegisters(1, 211, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetStrongFilterScreenHour, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetStrongFilterScreenHour);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed mode to register 160.
     */
    public void highFilterScreenHourReset(String mode) {
        ModbusManager.get().writeSingleRegister(1, 160, Integer.parseInt(mode), new ModbusCallback<WriteRegisterResponse>() {

            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onHighFilterScreenHourReset, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onHighFilterScreenHourReset);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Takes no argument. It reads register 162 and replies in decimal.
     */
    public void highFilterScreenWarningHour() {
        ModbusManager.get().readHoldingRegisters(1, 162, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onHighFilterScreenWarningHour, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onHighFilterScreenWarningHour);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 163 and replies in decimal.
     */
    public void strongFilterScreenWarningHour() {
        ModbusManager.get().readHoldingRegisters(1, 163, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, bytes2Hex2Int2String(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onStrongFilterScreenWarningHour, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onStrongFilterScreenWarningHour);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed mode to register 161.
     */
    public void strongFilterScreenHourReset(String mode) {
        ModbusManager.get().writeSingleRegister(1, 161, Integer.parseInt(mode), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onStrongFilterScreenHourReset, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onStrongFilterScreenHourReset);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes two consecutive registers, 77 and 78, in one request, from an eight-character hex
     * argument. getIPAddress reads the same pair back in the same hex format.
     */
    public void ipAddress(String hex) {
        // Parsing happens before the request is sent. A short or non-hex argument throws to the
        // caller and no reply is sent.
        short[] registers = hexToShortArray(hex);
        ModbusManager.get().writeRegisters(1, 77, registers, new ModbusCallback<WriteRegistersResponse>() {
            @Override
            public void onSuccess(WriteRegistersResponse writeRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onIPAddress, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onIPAddress);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Same as ipAddress, but for registers 79 and 80, which getNetMask reads back.
     */
    public void netMask(String hex) {
        short[] registers = hexToShortArray(hex);
        ModbusManager.get().writeRegisters(1, 79, registers, new ModbusCallback<WriteRegistersResponse>() {
            @Override
            public void onSuccess(WriteRegistersResponse writeRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onNetMask, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onNetMask);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed mode to register 81, a single register separate from the pairs written by
     * ipAddress and netMask.
     */
    public void ipAddressConfirm(String mode) {
        ModbusManager.get().writeSingleRegister(1, 81, Integer.parseInt(mode), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onIPAddressConfirm, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onIPAddressConfirm);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads registers 77 and 78 and replies with eight hex characters, first register first. For
     * example registers 0x0A00 and 0x0001 give "0A000001", the same text ipAddress accepts.
     */
    public void getIPAddress() {
        ModbusManager.get().readHoldingRegisters(1, 77, 2, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, ConvertUtils.bytes2HexString(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetIPAddress, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetIPAddress);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads registers 79 and 80 in the same eight-character hex format.
     */
    public void getNetMask() {
        ModbusManager.get().readHoldingRegisters(1, 79, 2, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, ConvertUtils.bytes2HexString(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetNetMask, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetNetMask);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Reads register 51 and replies with hex text. centerEnergyManagement writes the same
     * register.
     */
    public void getCenterEnergyManagement() {
        ModbusManager.get().readHoldingRegisters(1, 51, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, ConvertUtils.bytes2HexString(readHoldingRegistersResponse.getData()), readHoldingRegistersResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetCenterEnergyManagement, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onGetCenterEnergyManagement);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Writes the parsed mode to register 51.
     */
    public void centerEnergyManagement(String mode) {
        ModbusManager.get().writeSingleRegister(1, 51, Integer.parseInt(mode), new ModbusCallback<WriteRegisterResponse>() {
            @Override
            public void onSuccess(WriteRegisterResponse writeRegisterResponse) {
                String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", writeRegisterResponse);
                binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onCenterEnergyManagement, builderString));
            }

            @Override
            public void onFailure(Throwable tr) {
                acceptFailure(tr, JSCallback.onCenterEnergyManagement);
            }

            @Override
            public void onFinally() {
            }
        });
    }

    /**
     * Needs no device access. It replies with the installed version name and a null response
     * object. runOnUiThread keeps the WebView call on the main thread, whatever thread accept was
     * called on.
     */
    public void getAppVersion() {
        runOnUiThread(() -> {
            String builderString = ModbusManager.ModBusEntity.getBuilderString(true, AppUtils.getAppVersionName(), null);
            binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetAppVersion, builderString));
        });
    }

    /**
     * Polls five registers, 82 and 673 to 676, with one request each. Every successful read
     * updates errorCoilMsgList through acceptUserError, which sends the whole list, so one poll
     * can produce up to five replies. A failed read is ignored: that register's entry stays as it
     * was and nothing is sent for it.
     */
    public void getErrorByUser() {
        ModbusManager.get().readHoldingRegisters(1, 82, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptUserError(82, "新风机停机故障", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
        ModbusManager.get().readHoldingRegisters(1, 673, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptUserError(673, "内置温度传感器故障", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
        ModbusManager.get().readHoldingRegisters(1, 674, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptUserError(674, "内置湿度传感器故障", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
        ModbusManager.get().readHoldingRegisters(1, 675, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptUserError(675, "外置温度传感器故障", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
        ModbusManager.get().readHoldingRegisters(1, 676, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptUserError(676, "凝露提醒", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
    }

    /**
     * Keeps errorCoilMsgList in step with one register. A value of exactly 1 adds an entry once,
     * stamped with the current time. Any other value removes entries for that address. The whole
     * list is then sent under onGetErrorByUser. Example: if register 673 reads 1, then 1, then 0,
     * the first read adds the entry, the second keeps the original time, and the third removes it.
     */
    public void acceptUserError(int hex, String msg, ReadHoldingRegistersResponse response) {
        String dataString = bytes2Hex2Int2String(response.getData());
        // The hex parameter carries a register address, compared as a plain int against each
        // entry's key.
        boolean anyMatch = errorCoilMsgList.stream().anyMatch(entity -> entity.getHex() == hex);
        if ("1".equals(dataString)) {
            if (!anyMatch) {
                errorCoilMsgList.add(new ErrorEntity(hex, msg, TimeUtils.getNowString()));
            }
        } else {
            if (anyMatch) {
                for (ErrorEntity entity : errorCoilMsgList) {
                    if (entity.getHex() == hex) {
                        // Removing inside the loop works because a CopyOnWriteArrayList iterator
                        // walks a snapshot. The add path above only adds when no entry for the
                        // address exists.
                        errorCoilMsgList.remove(entity);
                    }
                }
            }
        }
        String builderString = ModbusManager.ModBusEntity.getBuilderErrorString(true, errorCoilMsgList, response);
        binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetErrorByUser, builderString));
    }

    /**
     * Polls four registers: 70, 193, 194 and 248. Registers 70, 193 and 248 are single faults
     * handled by acceptError, which also sends the list. Register 194 is a bit field whose read
     * only updates errorMsgList, so its changes reach the page with the next acceptError reply.
     */
    public void getError() {
        ModbusManager.get().readHoldingRegisters(1, 70, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptError(70, "低温故障", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
        ModbusManager.get().readHoldingRegisters(1, 193, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptError(193, "新风机通信故障", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
        ModbusManager.get().readHoldingRegisters(1, 194, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                // getBooleanData exposes the response bits as booleans. Only indices 0 to 8 are
                // checked, because the loop breaks once i exceeds 8.
                boolean[] booleanData = readHoldingRegistersResponse.getBooleanData();
                for (int i = 0; i < booleanData.length; i++) {
                    if (i > 8) {
                        break;
                    }
                    // A set bit adds an entry keyed by bit index, once, with its text taken from
                    // fanErrorMap. A clear bit removes any entry for that index. Example: bit 3
                    // set adds key 3, and a later read with bit 3 clear removes it.
                    if (booleanData[i]) {
                        // A final copy of i is needed because the lambda cannot capture the
                        // changing loop variable.
                        final int bit = i;
                        boolean anyMatch = errorMsgList.stream().anyMatch(entity -> entity.getHex() == bit);
                        if (!anyMatch) {
                            errorMsgList.add(new ErrorEntity(i, ModbusManager.ModbusRegisterErrorAddress.fanErrorMap.get(i), TimeUtils.getNowString()));
                        }
                    } else {
                        final int bit = i;
                        boolean anyMatch = errorMsgList.stream().anyMatch(entity -> entity.getHex() == bit);
                        if (anyMatch) {
                            for (ErrorEntity entity : errorMsgList) {
                                if (entity.getHex() == i) {
                                    errorMsgList.remove(entity);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
        ModbusManager.get().readHoldingRegisters(1, 248, 1, new ModbusCallback<ReadHoldingRegistersResponse>() {
            @Override
            public void onSuccess(ReadHoldingRegistersResponse readHoldingRegistersResponse) {
                acceptError(248, "热能表通信故障", readHoldingRegistersResponse);
            }

            @Override
            public void onFailure(Throwable tr) {

            }

            @Override
            public void onFinally() {

            }
        });
    }

    /**
     * Same add-or-remove rule as acceptUserError, but on errorMsgList. It replies under onGetError
     * with the full list, which also holds the bit entries from register 194.
     */
    public void acceptError(int hex, String msg, ReadHoldingRegistersResponse response) {
        String dataString = bytes2Hex2Int2String(response.getData());
        boolean anyMatch = errorMsgList.stream().anyMatch(entity -> entity.getHex() == hex);
        if ("1".equals(dataString)) {
            if (!anyMatch) {
                errorMsgList.add(new ErrorEntity(hex, msg, TimeUtils.getNowString()));
            }
        } else {
            if (anyMatch) {
                for (ErrorEntity entity : errorMsgList) {
                    if (entity.getHex() == hex) {
                        errorMsgList.remove(entity);
                    }
                }
            }
        }
        String builderString = ModbusManager.ModBusEntity.getBuilderErrorString(true, errorMsgList, response);
        binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onGetError, builderString));
    }

    /**
     * Shared failure path for every read and write that reports errors. It logs the throwable and
     * replies with success false, the throwable's message and the throwable serialised as JSON,
     * under the action the request was made for. Running on the UI thread keeps the WebView call
     * on the main thread.
     */
    public void acceptFailure(Throwable tr, String action) {
        runOnUiThread(() -> {
            LogCat.eException(tr);
            String builderString = ModbusManager.ModBusEntity.getBuilderString(false, tr.getMessage(), GsonUtils.toJson(tr));
            binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, action, builderString));
        });
    }

    /**
     * Entry point for page requests. methodName picks the operation and arg carries its single
     * string parameter, which reads ignore. Names not listed fall through the switch and get no
     * reply.
     */
    @Override
    public void accept(String methodName, String arg) {
        // Runs before every request, whatever the name, passing 50 to DiskUtils.checkAndRemove.
        DiskUtils.checkAndRemove(50);
        switch (methodName) {
            case JSCallback.getSystemSwitchStatus:
                getSystemSwitchStatus();
                break;
            case JSCallback.systemSwitch:
                systemSwitch(arg);
                break;
            case JSCallback.getSystemOperationMode:
                getSystemOperationMode();
                break;
            case JSCallback.systemOperationMode:
                systemOperationMode(arg);
                break;
            case JSCallback.getAddWater:
                getAddWater();
                break;
            case JSCallback.addWater:
                addWater(arg);
                break;
            case JSCallback.getAirVersion:
                getAirVersion();
                break;
            case JSCallback.getAirRegulation:
                getAirRegulation();
                break;
            case JSCallback.airRegulation:
                airRegulation(arg);
                break;
            case JSCallback.getLeaveConserveEnergy:
                getLeaveConserveEnergy();
                break;
            case JSCallback.leaveConserveEnergy:
                leaveConserveEnergy(arg);
                break;
            case JSCallback.getRelativeHumidity:
                getRelativeHumidity();
                break;
            case JSCallback.getActualTemperature:
                getActualTemperature();
                break;
            case JSCallback.settingTemperature:
                settingTemperature(arg);
                break;
            case JSCallback.getSettingTemperature:
                getSettingTemperature();
                break;
            case JSCallback.getTotalHot:
                getTotalHot();
                break;
            case JSCallback.getTotalCold:
                getTotalCold();
                break;
            case JSCallback.getPM25:
                getPM25();
                break;
            case JSCallback.getCO2:
                getCO2();
                break;
            case JSCallback.getHighFilterScreenHour:
                getHighFilterScreenHour();
                break;
            case JSCallback.getStrongFilterScreenHour:
                getStrongFilterScreenHour();
                break;
            case JSCallback.highFilterScreenHourReset:
                highFilterScreenHourReset(arg);
                break;
            case JSCallback.highFilterScreenWarningHour:
                highFilterScreenWarningHour();
                break;
            case JSCallback.strongFilterScreenWarningHour:
                strongFilterScreenWarningHour();
                break;
            case JSCallback.strongFilterScreenHourReset:
                strongFilterScreenHourReset(arg);
                break;
            case JSCallback.ipAddress:
                ipAddress(arg);
                break;
            case JSCallback.netMask:
                netMask(arg);
                break;
            case JSCallback.ipAddressConfirm:
                ipAddressConfirm(arg);
                break;
            case JSCallback.getIPAddress:
                getIPAddress();
                break;
            case JSCallback.getNetMask:
                getNetMask();
                break;
            case JSCallback.getCenterEnergyManagement:
                getCenterEnergyManagement();
                break;
            case JSCallback.centerEnergyManagement:
                centerEnergyManagement(arg);
                break;
            case JSCallback.getAppVersion:
                getAppVersion();
                break;
            case JSCallback.getError:
                getError();
                break;
            case JSCallback.getErrorByUser:
                getErrorByUser();
                break;
            // Activity and WebView work here is wrapped in runOnUiThread, so these branches do not
            // depend on the calling thread. None of the following system actions sends a reply to
            // the page.
            case JSCallback.restartApp:
                runOnUiThread(AppUtils::relaunchApp);
                break;
            case JSCallback.gotoNetworkSetting:
                runOnUiThread(() -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
                break;
            case JSCallback.gotoTimeSetting:
                runOnUiThread(() -> startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)));
                break;
            case JSCallback.showNav:
                runOnUiThread(NavUtils::showNavigation);
                break;
            case JSCallback.exitApp:
                runOnUiThread(() -> {
                    NavUtils.showNavigation();
                    AppUtils.exitApp();
                });
                break;
            // arg is "key,default", and the reply carries the stored string for key, or default
            // when none is stored. For example "theme,dark" reads key theme with default dark. The
            // -1 limit keeps ss[1] present even when arg ends in a comma. Parts after the second
            // are ignored, and an arg without a comma gets a failure reply.
            case JSCallback.sharedPreferencesGet:
                runOnUiThread(() -> {
                    if (arg.contains(",")) {
                        String[] ss = arg.split(",", -1);
                        String builderString = ModbusManager.ModBusEntity.getBuilderString(true, SPStaticUtils.getString(ss[0], ss[1]), "");
                        binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onSharedPreferencesGet, builderString));
                    } else {
                        String builderString = ModbusManager.ModBusEntity.getBuilderString(false, "无参数", "");
                        binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onSharedPreferencesGet, builderString));
                    }
                });
                break;
            // arg is "key,value", and value is stored under key as a string. For example
            // "theme,dark" stores dark under theme. Without a comma nothing is stored and the page
            // gets a failure reply.
            case JSCallback.sharedPreferencesPut:
                runOnUiThread(() -> {
                    if (arg.contains(",")) {
                        String[] ss = arg.split(",", -1);
                        SPStaticUtils.put(ss[0],ss[1]);
                        String builderString = ModbusManager.ModBusEntity.getBuilderString(true, "操作成功", "");
                        binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onSharedPreferencesPut, builderString));
                    } else {
                        String builderString = ModbusManager.ModBusEntity.getBuilderString(false, "无参数", "");
                        binding.wvHome.loadUrl(StringUtils.getString(R.string.string_wv_call, JSCallback.onSharedPreferencesPut, builderString));
                    }
                });
                break;
        }
    }

    /**
     * Converts response bytes to an unsigned decimal string by way of uppercase hex. For example
     * 0x01 0x2C gives "012C" and then "300". Every decimal read uses it, including the
     * two-register ones.
     */
    public String bytes2Hex2Int2String(byte[] bytes) {
        int i = ConvertUtils.hexString2Int(ConvertUtils.bytes2HexString(bytes));
        return String.valueOf(i);
    }

    // parses 8 hex chars into two 16-bit register values
    public short[] hexToShortArray(String hexString) {
        // Always returns two values from the first eight characters, four hex digits each. For
        // example "0A000001" gives 0x0A00 (2560) and 0x0001 (1). Input shorter than eight
        // characters throws StringIndexOutOfBoundsException, and extra characters are ignored.
        short[] shortArray = new short[2];
        for (int i = 0; i < 2; i++) {
            int sub = Integer.parseInt(hexString.substring(i * 4, (i + 1) * 4), 16);
            // The cast keeps the low 16 bits. "FFFF" parses to 65535 and is stored as -1, which is
            // the same register word on the wire.
            shortArray[i] = (short) (sub & 0xFFFF);
        }
        return shortArray;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Releases the Modbus connection and cancels the pending update check. Setting mainHandler to
     * null makes a later CheckUpdateFinishCallback skip rescheduling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModbusManager.get().release();
        if (mainHandler != null) {
            mainHandler.removeMessages(UpdateWhat);
            mainHandler = null;
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        // The presenter gets this activity as its MainView, and the update callbacks below are how
        // it reports back.
        return new MainPresenter(this);
    }

    @Override
    protected ActivityMainBinding getContentViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    /**
     * Loading popup shown while a package downloads. It is null whenever no download popup is
     * open, which DownloadProgress and the cancel path check.
     */
    private LoadingPopupView updatePop;

    /**
     * Receives the update check result. Nothing happens when there is no data or getLast reports
     * true. Otherwise a loading popup opens and the presenter downloads the package. A non-empty
     * FileOSS is used as the full address; otherwise FileUrl is appended to Constant.UpdateHost.
     * The file name puts the text from getVer between a fixed prefix and .apk.
     */
    @Override
    public void CheckUpdateCallback(BaseWcfEntity<UpdateEntity> response) {
        LogCat.e(response);
        if (response.getD().getData() == null || response.getD().getData().getLast()) {
            return;
        }
        UpdateEntity data = response.getD().getData();
        // dismissOnTouchOutside(false) stops a tap outside the popup from closing it during the
        // download.
        updatePop = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading()
                .setTitle("下载中...");
        updatePop.show();
        if (ObjectUtils.isEmpty(data.getFileOSS())) {
            mvpPresenter.DownloadApk(Constant.UpdateHost + data.getFileUrl(), "SmartHomeAndroid_" + data.getVer() + ".apk");
        } else {
            mvpPresenter.DownloadApk(data.getFileOSS(), "SmartHomeAndroid_" + data.getVer() + ".apk");
        }
    }

    /**
     * Called when a check completes. It replaces any pending message with one delayed by
     * UpdateMill, so checks repeat hourly and never stack.
     */
    @Override
    public void CheckUpdateFinishCallback() {
        if (mainHandler != null) {
            mainHandler.removeMessages(UpdateWhat);
            mainHandler.sendEmptyMessageDelayed(UpdateWhat, UpdateMill);
        }
    }

    /**
     * Updates the popup title with the percentage on the UI thread after 30 ms. The null check
     * covers a popup that was already closed by the time the post runs.
     */
    @Override
    public void DownloadProgress(int progress) {
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (updatePop != null) {
                updatePop.setTitle("正在下载" + progress + "%");
            }
        }, 30);
    }

    /**
     * Asks whether to retry. Retry asks the presenter for a fresh update check, then closes and
     * clears the current popup. Cancel only closes and clears the popup if one is open.
     */
    @Override
    public void DownloadProgressFail(String msg) {
        new XPopup.Builder(this)
                .asConfirm(msg, "下载失败，是否重试", "取消", "重试", () -> {
                    mvpPresenter.CheckUpdate();
                    updatePop.smartDismiss();
                    updatePop = null;
                }, () -> {
                    if (updatePop != null) {
                        updatePop.smartDismiss();
                        updatePop = null;
                    }
                }, false).show();
    }

    /**
     * Closes the download popup and installs the file with pm install -r, which replaces the
     * installed app. The true argument to ShellUtils.execCmd runs the command as root.
     */
    @Override
    public void InstallApk(File file) {
        if (updatePop != null) {
            updatePop.dismiss();
            updatePop = null;
        }
        // quote the path so the downloaded file name cannot inject shell commands
        String quotedPath = "'" + file.getAbsolutePath().replace("'", "'\\''") + "'";
        // Example of the quoting: a path /data/a'b.apk becomes '/data/a'\''b.apk', which the shell
        // reads back as the original path.
        ShellUtils.execCmd("pm install -r " + quotedPath, true);
        LogCat.e(file.getAbsolutePath());
    }

    /**
     * Runs on the main looper. Its only job is to start the next update check when the delayed
     * UpdateWhat message arrives.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UpdateWhat) {
                mvpPresenter.CheckUpdate();
            }
        }
    }
}
