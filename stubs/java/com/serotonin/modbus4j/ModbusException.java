/*
 * Stand-in (see ModbusMaster): the slave answered a Modbus exception for the request.
 */
package com.serotonin.modbus4j;

public class ModbusException extends Exception {

    public ModbusException(int function, int code) {
        super("Modbus exception " + code + " for function " + function + " ("
                + (code == 1 ? "illegal function" : code == 2 ? "illegal data address"
                : code == 3 ? "illegal data value" : "slave device failure") + ")");
    }
}
