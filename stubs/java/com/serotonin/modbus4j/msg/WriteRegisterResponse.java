/*
 * Stand-in (see ModbusMaster): the slave's echo of a function 06 write.
 */
package com.serotonin.modbus4j.msg;

public class WriteRegisterResponse {

    private final int slaveId;
    private final int writeOffset;
    private final int writeValue;

    /**
     * Unlike modbus4j's class, this one has no getters for the echoed offset and value.
     */
    public WriteRegisterResponse(int slaveId, int writeOffset, int writeValue) {
        this.slaveId = slaveId;
        this.writeOffset = writeOffset;
        this.writeValue = writeValue;
    }
}
