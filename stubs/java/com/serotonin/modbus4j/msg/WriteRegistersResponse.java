/*
 * Stand-in (see ModbusMaster): the slave's answer to a function 16 write.
 */
package com.serotonin.modbus4j.msg;

public class WriteRegistersResponse {

    private final int slaveId;
    private final int startOffset;
    private final int numberOfRegisters;

    /**
     * Unlike modbus4j's class, this one has no getters for the start offset and register count.
     */
    public WriteRegistersResponse(int slaveId, int startOffset, int numberOfRegisters) {
        this.slaveId = slaveId;
        this.startOffset = startOffset;
        this.numberOfRegisters = numberOfRegisters;
    }
}
