/*
 * Names the methods that the web page and the Android side exchange through JSMain.callAndroid, as
 * string constants that an implementation of accept compares with the incoming methodName. Each
 * constant's value is the same as its field name, and field names are unique, so no two constants
 * share a value. Because they are compile-time constants, they can serve directly as case labels
 * in a switch on methodName. The first group holds request names. The second, "on"-prefixed group
 * holds listener callback names that pair with them.
 */
package cn.ss.smart_home.view.JSInterface;

/**
 * Its fields are implicitly public static final, so any class can read them, and implementers can
 * refer to them unqualified.
 */
public interface JSCallback {
    /**
     * Request names from getError to getLeaveConserveEnergy number forty-two. A methodName that
     * matches none of these or the "on" names reaches accept all the same, and the implementation
     * decides what to do with it.
     */
    String getError = "getError";
    String getErrorByUser = "getErrorByUser";
    String getIPAddress = "getIPAddress";
    String ipAddress = "ipAddress";
    String getAddWater = "getAddWater";
    String addWater = "addWater";
    String sharedPreferencesGet = "sharedPreferencesGet";
    String sharedPreferencesPut = "sharedPreferencesPut";
    String getTotalCold = "getTotalCold";
    String getTotalHot = "getTotalHot";
    String getPM25 = "getPM25";
    String getCO2 = "getCO2";
    String showNav = "showNav";
    String gotoTimeSetting = "gotoTimeSetting";
    String gotoNetworkSetting = "gotoNetworkSetting";
    String getAirVersion = "getAirVersion";
    String systemSwitch = "systemSwitch";
    String ipAddressConfirm = "ipAddressConfirm";
    String centerEnergyManagement = "centerEnergyManagement";
    String leaveConserveEnergy = "leaveConserveEnergy";
    String highFilterScreenWarningHour = "highFilterScreenWarningHour";
    String getHighFilterScreenHour = "getHighFilterScreenHour";
    String strongFilterScreenWarningHour = "strongFilterScreenWarningHour";
    String getStrongFilterScreenHour = "getStrongFilterScreenHour";
    String systemOperationMode = "systemOperationMode";
    String airRegulation = "airRegulation";
    String settingTemperature = "settingTemperature";
    String getNetMask = "getNetMask";
    String netMask = "netMask";
    String getAppVersion = "getAppVersion";
    String exitApp = "exitApp";
    String restartApp = "restartApp";
    String highFilterScreenHourReset = "highFilterScreenHourReset";
    String strongFilterScreenHourReset = "strongFilterScreenHourReset";
    String getRelativeHumidity = "getRelativeHumidity";
    String getActualTemperature = "getActualTemperature";
    String getSettingTemperature = "getSettingTemperature";
    String getSystemOperationMode = "getSystemOperationMode";
    String getSystemSwitchStatus = "getSystemSwitchStatus";
    String getCenterEnergyManagement = "getCenterEnergyManagement";
    String getAirRegulation = "getAirRegulation";
    String getLeaveConserveEnergy = "getLeaveConserveEnergy";

    ///////////////////////////////以下是监听类回调//////////////////////////////
    String onGetError = "onGetError";
    /**
     * Each listener name is "on" joined to a request name with its first part capitalised, as
     * getPM25 gives onGetPM25 and ipAddress gives onIPAddress. All thirty-seven have a matching
     * request. Five requests have no listener name: showNav, gotoTimeSetting, gotoNetworkSetting,
     * exitApp and restartApp.
     */
    String onGetErrorByUser = "onGetErrorByUser";
    String onIPAddress = "onIPAddress";
    String onGetIPAddress = "onGetIPAddress";
    String onGetAddWater = "onGetAddWater";
    String onAddWater = "onAddWater";
    String onSharedPreferencesGet = "onSharedPreferencesGet";
    String onSharedPreferencesPut = "onSharedPreferencesPut";
    String onGetTotalCold = "onGetTotalCold";
    String onGetTotalHot = "onGetTotalHot";
    String onGetPM25 = "onGetPM25";
    String onGetCO2 = "onGetCO2";
    String onGetAirVersion = "onGetAirVersion";
    String onSystemSwitch = "onSystemSwitch";
    String onIPAddressConfirm = "onIPAddressConfirm";
    String onCenterEnergyManagement = "onCenterEnergyManagement";
    String onLeaveConserveEnergy = "onLeaveConserveEnergy";
    String onHighFilterScreenWarningHour = "onHighFilterScreenWarningHour";
    String onGetHighFilterScreenHour = "onGetHighFilterScreenHour";
    String onStrongFilterScreenWarningHour = "onStrongFilterScreenWarningHour";
    String onGetStrongFilterScreenHour = "onGetStrongFilterScreenHour";
    String onSystemOperationMode = "onSystemOperationMode";
    String onAirRegulation = "onAirRegulation";
    String onSettingTemperature = "onSettingTemperature";
    String onNetMask = "onNetMask";
    String onGetNetMask = "onGetNetMask";
    String onGetAppVersion = "onGetAppVersion";
    String onHighFilterScreenHourReset = "onHighFilterScreenHourReset";
    String onStrongFilterScreenHourReset = "onStrongFilterScreenHourReset";
    String onGetRelativeHumidity = "onGetRelativeHumidity";
    String onGetActualTemperature = "onGetActualTemperature";
    String onGetSettingTemperature = "onGetSettingTemperature";
    String onGetSystemOperationMode = "onGetSystemOperationMode";
    String onGetSystemSwitchStatus = "onGetSystemSwitchStatus";
    String onGetCenterEnergyManagement = "onGetCenterEnergyManagement";
    String onGetAirRegulation = "onGetAirRegulation";
    String onGetLeaveConserveEnergy = "onGetLeaveConserveEnergy";


    /**
     * methodName is the method name sent from JavaScript. arg is its data string, or "" when the
     * page called the one-argument callAndroid. The Context handed to JSMain must implement this
     * interface. This is called on the WebView's JavaScript bridge thread, not the UI thread, so
     * any UI work must be posted to the main thread.
     */
    void accept(String methodName, String arg);
}
