/*
 * Stand-in (see ModbusMaster): the registers read by function 03, high byte first.
 */
package com.serotonin.modbus4j.msg;

public class ReadHoldingRegistersResponse {

    private final int slaveId;
    private final byte[] data;

    public ReadHoldingRegistersResponse(int slaveId, byte[] data) {
        this.slaveId = slaveId;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /** Each register's 16 bits in turn, bit 0 (the lowest of its value) first. */
    public boolean[] getBooleanData() {
        // modbus4j takes the bits byte by byte, lowest bit first, so there a register's high byte
        // gives its first eight.
        boolean[] bits = new boolean[data.length * 8];
        for (int i = 0; i < bits.length; i++) {
            int register = ((data[i / 16 * 2] & 0xFF) << 8) | (data[i / 16 * 2 + 1] & 0xFF);
            bits[i] = ((register >> (i % 16)) & 1) != 0;
        }
        return bits;
    }
}
