/*
 * Stand-in for modbus4j's ModbusMaster, which no registry here serves: a small Modbus RTU master
 * written from this app's callers. It opens the serial device file (a /dev/ttyS* port on the
 * controller's panel, a pseudo-terminal of stubs/serial_device.py here; the line's baud rate is
 * the device's own setting and is not changed here), and speaks functions 03 (read holding
 * registers), 06 (write single register) and 16 (write multiple registers) with CRC-16, waiting
 * up to the timeout for each answer and trying again up to the number of retries.
 */
package com.serotonin.modbus4j;

import com.serotonin.modbus4j.msg.ReadHoldingRegistersResponse;
import com.serotonin.modbus4j.msg.WriteRegisterResponse;
import com.serotonin.modbus4j.msg.WriteRegistersResponse;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

public class ModbusMaster {

    private final String devicePath;
    private final int timeout;
    private final int retries;
    private FileInputStream in;
    private FileOutputStream out;

    /**
     * Unlike modbus4j, whose ModbusMaster is abstract, is built by ModbusFactory and has its
     * timeout and retries set through setters, this one takes the device path, timeout and retries
     * in its constructor.
     */
    public ModbusMaster(String devicePath, int timeout, int retries) {
        this.devicePath = devicePath;
        this.timeout = timeout;
        this.retries = retries;
    }

    public void init() throws IOException {
        in = new FileInputStream(devicePath);
        try {
            out = new FileOutputStream(devicePath);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    public void destroy() {
        try {
            in.close();
            out.close();
        } catch (IOException ignored) {
            // closing a port that is already gone
        }
    }

    public ReadHoldingRegistersResponse readHoldingRegisters(int slaveId, int start, int len)
            throws IOException, ModbusException {
        byte[] answer = send(slaveId, 3, new byte[]{hi(start), lo(start), hi(len), lo(len)});
        byte[] data = new byte[answer[2] & 0xFF];
        System.arraycopy(answer, 3, data, 0, data.length);
        return new ReadHoldingRegistersResponse(slaveId, data);
    }

    public WriteRegisterResponse writeRegister(int slaveId, int offset, int value)
            throws IOException, ModbusException {
        byte[] answer = send(slaveId, 6, new byte[]{hi(offset), lo(offset), hi(value), lo(value)});
        return new WriteRegisterResponse(slaveId, word(answer, 2), word(answer, 4));
    }

    public WriteRegistersResponse writeRegisters(int slaveId, int start, short[] values)
            throws IOException, ModbusException {
        byte[] pdu = new byte[5 + values.length * 2];
        pdu[0] = hi(start);
        pdu[1] = lo(start);
        pdu[2] = hi(values.length);
        pdu[3] = lo(values.length);
        pdu[4] = (byte) (values.length * 2);
        for (int i = 0; i < values.length; i++) {
            pdu[5 + i * 2] = hi(values[i]);
            pdu[6 + i * 2] = lo(values[i]);
        }
        byte[] answer = send(slaveId, 16, pdu);
        return new WriteRegistersResponse(slaveId, word(answer, 2), word(answer, 4));
    }

    /**
     * Sends one request and returns the whole answer frame (CRC checked); an exception answer
     * throws ModbusException at once, a missing or broken answer is tried again.
     */
    private synchronized byte[] send(int slaveId, int function, byte[] pdu)
            throws IOException, ModbusException {
        byte[] frame = new byte[pdu.length + 4];
        frame[0] = (byte) slaveId;
        frame[1] = (byte) function;
        System.arraycopy(pdu, 0, frame, 2, pdu.length);
        int crc = crc16(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        IOException last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                drain();
                out.write(frame);
                out.flush();
                return receive(slaveId, function);
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new IOException(devicePath + " gave no answer after " + (retries + 1) + " tries ("
                + last.getMessage() + ")", last);
    }

    private byte[] receive(int slaveId, int function) throws IOException, ModbusException {
        long deadline = System.currentTimeMillis() + timeout;
        byte[] head = read(3, deadline);
        int length;
        if ((head[1] & 0x80) != 0) {
            length = 5;
        } else if (function == 3) {
            length = 5 + (head[2] & 0xFF);
        } else {
            length = 8;
        }
        byte[] answer = new byte[length];
        System.arraycopy(head, 0, answer, 0, 3);
        byte[] rest = read(length - 3, deadline);
        System.arraycopy(rest, 0, answer, 3, rest.length);
        int crc = crc16(answer, length - 2);
        if ((answer[length - 2] & 0xFF) != (crc & 0xFF) || (answer[length - 1] & 0xFF) != (crc >> 8)) {
            throw new IOException("CRC error in the answer from slave " + slaveId);
        }
        if ((answer[0] & 0xFF) != slaveId || (answer[1] & 0x7F) != function) {
            throw new IOException("Answer from slave " + (answer[0] & 0xFF) + " function "
                    + (answer[1] & 0x7F) + " does not match the request");
        }
        // Here an exception answer is thrown, while modbus4j's send returns it as a response whose
        // isException() is true.
        if ((answer[1] & 0x80) != 0) {
            throw new ModbusException(function, answer[2] & 0xFF);
        }
        return answer;
    }

    private byte[] read(int count, long deadline) throws IOException {
        byte[] buf = new byte[count];
        int off = 0;
        while (off < count) {
            if (in.available() > 0) {
                int n = in.read(buf, off, count - off);
                if (n < 0) {
                    throw new IOException(devicePath + " closed");
                }
                off += n;
            } else if (System.currentTimeMillis() >= deadline) {
                throw new IOException("No answer from " + devicePath + " within " + timeout + " ms");
            } else {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("interrupted");
                }
            }
        }
        return buf;
    }

    /** Drops what is left of an earlier, late answer. */
    private void drain() throws IOException {
        byte[] buf = new byte[256];
        while (in.available() > 0) {
            in.read(buf, 0, Math.min(buf.length, in.available()));
        }
    }

    static int crc16(byte[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static int word(byte[] bytes, int index) {
        return ((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF);
    }

    private static byte hi(int value) {
        return (byte) (value >> 8);
    }

    private static byte lo(int value) {
        return (byte) value;
    }
}
