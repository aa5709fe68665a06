/*
 * Stand-in for Modbus4Android's serial parameters (see ModbusWorker): the device path, how long to
 * wait for each answer and how often to try again. The baud rate is taken and not used: the line
 * keeps the device's own setting (a pseudo-terminal has none).
 */
package com.licheedev.modbus4android.param;

public class SerialParam {

    private final String serialDevice;
    private int timeout = 1000;
    private int retries = 0;

    private SerialParam(String serialDevice) {
        this.serialDevice = serialDevice;
    }

    public static SerialParam create(String serialDevice, int baudRate) {
        return new SerialParam(serialDevice);
    }

    public SerialParam setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public SerialParam setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    public String getSerialDevice() {
        return serialDevice;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetries() {
        return retries;
    }
}
