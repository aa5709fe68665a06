/*
 * Carries one device reading: its port, state, output, ct value and timestamp. deviceId is taken
 * from the Android ID when the object is built.
 */
package cn.ss.smart_home.entity;

import com.blankj.utilcode.util.DeviceUtils;

public class MqttEntity {

    private String deviceId = DeviceUtils.getAndroidID();
    /**
     * The port defaults to 1. State, output, ct and timestamp start at zero until they are set.
     */
    private int ioPort = 1;
    private int state;
    private long output;
    private double ct;
    private long timestamp;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIoPort() {
        return ioPort;
    }

    public void setIoPort(int ioPort) {
        this.ioPort = ioPort;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getOutput() {
        return output;
    }

    public void setOutput(long output) {
        this.output = output;
    }

    public double getCt() {
        return ct;
    }

    public void setCt(double ct) {
        this.ct = ct;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
