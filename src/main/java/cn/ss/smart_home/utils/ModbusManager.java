/*
 * Provides one shared ModbusWorker for the device, plus the JSON shape its results take for the
 * page. ModBusEntity serialises a success flag, a message and data through GsonUtils. The message
 * is either a text value or a list of ErrorEntity faults. ModbusRegisterErrorAddress maps bits of
 * one fault register to their fault names.
 */
package cn.ss.smart_home.utils;

import cn.ss.smart_home.view.JSInterface.ErrorEntity;

import com.blankj.utilcode.util.GsonUtils;
import com.licheedev.modbus4android.ModbusWorker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空调新风控制器 Modbus 通讯（单例）
 */
public class ModbusManager extends ModbusWorker {

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check of get also sees
     * it fully constructed.
     */
    private static volatile ModbusManager instance;

    private ModbusManager() {
    }

    public static ModbusManager get() {
        if (instance == null) {
            synchronized (ModbusManager.class) {
                if (instance == null) {
                    instance = new ModbusManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回给页面的数据：{"success":..,"msg":..,"data":..}. msg carries the value read (or the
     * fault list), data the device's answer.
     */
    public static class ModBusEntity {
        private final boolean success;
        /**
         * Typed Object so the same field can hold either a string or a fault list.
         */
        private final Object msg;
        private final Object data;

        private ModBusEntity(boolean success, Object msg, Object data) {
            this.success = success;
            this.msg = msg;
            this.data = data;
        }

        public static String getBuilderString(boolean success, String msg, Object data) {
            return GsonUtils.toJson(new ModBusEntity(success, msg, data));
        }

        public static String getBuilderErrorString(boolean success, List<ErrorEntity> errors, Object data) {
            return GsonUtils.toJson(new ModBusEntity(success, errors, data));
        }
    }

    /**
     * 故障寄存器
     */
    public static class ModbusRegisterErrorAddress {
        /**
         * 新风机故障寄存器（194）各故障位
         */
        public static final Map<Integer, String> fanErrorMap;

        static {
            Map<Integer, String> map = new HashMap<>();
            map.put(0, "送风机故障");
            map.put(1, "排风机故障");
            map.put(2, "新风温度传感器故障");
            map.put(3, "回风温度传感器故障");
            map.put(4, "送风温度传感器故障");
            map.put(5, "排风温度传感器故障");
            map.put(6, "湿度传感器故障");
            map.put(7, "PM2.5传感器故障");
            map.put(8, "CO2传感器故障");
            fanErrorMap = Collections.unmodifiableMap(map);
        }
    }
}
