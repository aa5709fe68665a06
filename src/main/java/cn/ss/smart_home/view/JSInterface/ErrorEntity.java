/*
 * Immutable fault record: hex holds a register address or, for bit faults, the bit index, and time
 * holds a formatted timestamp string.
 */
package cn.ss.smart_home.view.JSInterface;

/**
 * 设备故障：寄存器地址（或故障位序号）、故障内容、发现时间
 */
public class ErrorEntity {

    private final int hex;
    private final String msg;
    private final String time;

    public ErrorEntity(int hex, String msg, String time) {
        this.hex = hex;
        this.msg = msg;
        this.time = time;
    }

    public int getHex() {
        return hex;
    }
}
