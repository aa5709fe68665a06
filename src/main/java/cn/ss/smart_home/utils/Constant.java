/*
 * Holds process-wide settings as mutable static fields, seeded from SPStaticUtils when the class
 * loads. Other code reads the fields directly. Changing a setting therefore means updating both
 * the stored value and the field.
 */
package cn.ss.smart_home.utils;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPStaticUtils;

/**
 * 全局配置：服务器地址、串口参数、租户与崩溃日志目录。
 * Hosts end in "/" (Retrofit's base URL). The saved settings (SettingActivity) win over the
 * defaults; LunchActivity restores the saved serial port path.
 */
public class Constant {

    private static final String DEFAULT_HOST = "http://172.16.31.201:8001/";

    /**
     * Read once at class load, so a later SPStaticUtils.put alone does not change this field.
     */
    public static String ApiHost = SPStaticUtils.getString("ApiHost", DEFAULT_HOST);

    public static String UpdateHost = SPStaticUtils.getString("UpdateHost", DEFAULT_HOST);

    /**
     * Base URL that ApiClient builds its services on: the API host, or the update host while an
     * update is checked and downloaded.
     */
    public static String HOST = ApiHost;

    public static String SerialPortPath = "/dev/ttyS1";

    public static int baudRate = 9600;

    public static String TenantId = SPStaticUtils.getString("TenantId", "1");

    /**
     * Built once at class load and ending in a slash, so file names can be appended directly.
     */
    public static String CrashFilePath = PathUtils.getExternalAppFilesPath() + "/crash/";

    /**
     * Call before building the update services, and call changeHostToApiHOST afterwards, since
     * HOST stays on the update host until it is switched back.
     */
    public static void changeHostToUpdateHOST() {
        HOST = UpdateHost;
    }

    public static void changeHostToApiHOST() {
        HOST = ApiHost;
    }
}
