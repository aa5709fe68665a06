/*
 * Stand-in for Modbus4Android's callback, which no registry here serves (see ModbusWorker):
 * called on the main thread, onSuccess or onFailure, then onFinally.
 */
package com.licheedev.modbus4android;

public interface ModbusCallback<T> {

    void onSuccess(T t);

    void onFailure(Throwable tr);

    void onFinally();
}
