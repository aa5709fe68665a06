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

    /** The data's bits as Modbus packs bits: byte by byte, lowest bit first. */
    public boolean[] getBooleanData() {
        boolean[] bits = new boolean[data.length * 8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = ((data[i / 8] >> (i % 8)) & 1) != 0;
        }
        return bits;
    }
}
