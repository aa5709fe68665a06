/*
 * Stand-in for Modbus4Android's worker, which no registry here serves: written from this app's
 * callers (utils.ModbusManager builds on it). One background thread opens the master on the
 * serial device and runs every request in the order given; each callback is posted to the main
 * thread.
 */
package com.licheedev.modbus4android;

import android.os.Handler;
import android.os.Looper;

import com.licheedev.modbus4android.param.SerialParam;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.msg.ReadHoldingRegistersResponse;
import com.serotonin.modbus4j.msg.WriteRegisterResponse;
import com.serotonin.modbus4j.msg.WriteRegistersResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ModbusWorker {

    private interface Request<T> {
        T run(ModbusMaster master) throws Exception;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private volatile ModbusMaster modbusMaster;

    public void init(SerialParam param, ModbusCallback<ModbusMaster> callback) {
        submit(callback, () -> {
            closeNow();
            ModbusMaster master = new ModbusMaster(param.getSerialDevice(), param.getTimeout(),
                    param.getRetries());
            master.init();
            modbusMaster = master;
            return master;
        });
    }

    public boolean isModbusOpened() {
        return modbusMaster != null;
    }

    public void closeModbusMaster() {
        executor().execute(this::closeNow);
    }

    /** Closes the master; the worker thread ends once the requests before this are done. */
    public synchronized void release() {
        closeModbusMaster();
        executor.shutdown();
        executor = null;
    }

    public void readHoldingRegisters(int slaveId, int start, int len,
                                     ModbusCallback<ReadHoldingRegistersResponse> callback) {
        request(callback, master -> master.readHoldingRegisters(slaveId, start, len));
    }

    public void writeSingleRegister(int slaveId, int offset, int value,
                                    ModbusCallback<WriteRegisterResponse> callback) {
        request(callback, master -> master.writeRegister(slaveId, offset, value));
    }

    public void writeRegisters(int slaveId, int start, short[] values,
                               ModbusCallback<WriteRegistersResponse> callback) {
        request(callback, master -> master.writeRegisters(slaveId, start, values));
    }

    private <T> void request(ModbusCallback<T> callback, Request<T> request) {
        submit(callback, () -> {
            ModbusMaster master = modbusMaster;
            if (master == null) {
                throw new IllegalStateException("Modbus master not opened");
            }
            return request.run(master);
        });
    }

    private <T> void submit(ModbusCallback<T> callback, java.util.concurrent.Callable<T> task) {
        executor().execute(() -> {
            T result;
            try {
                result = task.call();
            } catch (Throwable tr) {
                mainHandler.post(() -> {
                    callback.onFailure(tr);
                    callback.onFinally();
                });
                return;
            }
            mainHandler.post(() -> {
                callback.onSuccess(result);
                callback.onFinally();
            });
        });
    }

    private void closeNow() {
        ModbusMaster master = modbusMaster;
        modbusMaster = null;
        if (master != null) {
            master.destroy();
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "modbus-worker"));
        }
        return executor;
    }
}
