/*
 * Stand-in for Modbus4Android's serial parameters (see ModbusWorker): the device path, its baud
 * rate, how long to wait for each answer and how often to try again.
 */
package com.licheedev.modbus4android.param;

public class SerialParam {

    private final String serialDevice;
    private final int baudRate;
    private int timeout = 1000;
    private int retries = 0;

    private SerialParam(String serialDevice, int baudRate) {
        this.serialDevice = serialDevice;
        this.baudRate = baudRate;
    }

    public static SerialParam create(String serialDevice, int baudRate) {
        return new SerialParam(serialDevice, baudRate);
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

    public int getBaudRate() {
        return baudRate;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetries() {
        return retries;
    }
}
