/*
 * Collects device and app facts for a terminal login request. Every field except the two MAC
 * addresses is filled in when the object is built, from screen, app and device lookups. Setters
 * can overwrite any of them.
 */
package cn.ss.smart_home.entity.LoginTerminal;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class LoginTerminalRequest {
    /**
     * Width and height are joined with an asterisk, so a 1080 by 1920 screen gives "1080*1920".
     */
    private String screenResolution = ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight();
    private String appVersion = AppUtils.getAppVersionName();
    private String deviceId = DeviceUtils.getAndroidID();
    /**
     * The model is followed by " android" and the SDK version name with no space between them, so
     * model "X" with version "9" gives "X android9".
     */
    private String hardwareModel = DeviceUtils.getModel()+" android"+ DeviceUtils.getSDKVersionName();
    /**
     * Defaults to "1" until setTenantId replaces it.
     */
    private String tenantId = "1";
    /**
     * Both MAC fields start null and stay null unless the caller sets them.
     */
    private String mac_lan;
    private String mac_wifi;

    public String getMac_lan() {
        return mac_lan;
    }

    public void setMac_lan(String mac_lan) {
        this.mac_lan = mac_lan;
    }

    public String getMac_wifi() {
        return mac_wifi;
    }

    public void setMac_wifi(String mac_wifi) {
        this.mac_wifi = mac_wifi;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHardwareModel() {
        return hardwareModel;
    }

    public void setHardwareModel(String hardwareModel) {
        this.hardwareModel = hardwareModel;
    }
}
