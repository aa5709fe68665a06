#!/usr/bin/env python3
"""Stand-in for the climate / fresh-air controller on the serial line (there is no device here).

A Modbus RTU slave (address 1) with an in-memory table of the holding registers the app uses, on a
pseudo-terminal opened raw. The first line it prints is the device path to give the app as its
serial port (settings, or the "SerialPortDevicePath" preference). It answers function 03 (read),
06 (write one) and 16 (write several) and keeps what is written; an unknown function gets
exception 01, an address outside the table exception 02, another slave address no answer. It keeps
its own handle on the line, so it goes on serving when the app closes and reopens the port.

Lines on standard input set or show registers, as a technician at the unit would:
  set ADDR VALUE     (VALUE may be hex, 0xFFF6)    -> prints "ADDR=VALUE"
  get ADDR                                          -> prints "ADDR=VALUE"
Each request served is logged on standard error.
"""
import os
import pty
import select
import sys
import tty

SLAVE_ID = 1

# address: value at power-on
REGISTERS = {
    44: 1,      # 运行模式
    45: 1,      # 系统开关
    46: 2,      # 风量调节
    51: 0,      # 中央能源管理
    52: 0,      # 离家节能
    70: 0,      # 低温故障
    77: 0xC0A8, 78: 0x010A,   # IP 地址 192.168.1.10
    79: 0xFFFF, 80: 0xFF00,   # 子网掩码 255.255.255.0
    81: 0,      # IP 地址确认
    82: 0,      # 新风机停机故障
    159: 0,     # 加湿补水
    160: 0, 161: 0,           # 高效 / 强效滤网计时复位
    162: 2000, 163: 3000,     # 滤网报警小时
    193: 0,     # 新风机通信故障
    194: 0,     # 新风机故障位
    200: 103,   # 新风机版本
    210: 120, 211: 240,       # 滤网已用小时
    221: 0, 222: 1520,        # 累计热量
    224: 0, 225: 860,         # 累计冷量
    248: 0,     # 热能表通信故障
    250: 35,    # PM2.5
    254: 620,   # CO2
    662: 24,    # 实际温度（有符号）
    664: 55,    # 相对湿度
    668: 26,    # 设定温度
    673: 0, 674: 0, 675: 0, 676: 0,   # 传感器故障 / 凝露提醒
}

FRAME_GAP = 0.02  # silence that ends an RTU frame, in seconds


def crc16(data):
    crc = 0xFFFF
    for byte in data:
        crc ^= byte
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return crc


def frame(body):
    crc = crc16(body)
    return bytes(body) + bytes([crc & 0xFF, crc >> 8])


def exception(function, code):
    return frame([SLAVE_ID, function | 0x80, code])


def word(data, index):
    return (data[index] << 8) | data[index + 1]


def answer(request):
    """The answer frame to one request frame, or None where a slave stays silent."""
    if len(request) < 4 or crc16(request[:-2]) != request[-2] | (request[-1] << 8):
        return None
    if request[0] != SLAVE_ID:
        return None
    function = request[1]
    if function not in (3, 6, 16):
        return exception(function, 1)
    start = word(request, 2)
    if function == 6:
        if start not in REGISTERS:
            return exception(function, 2)
        REGISTERS[start] = word(request, 4)
        return frame(request[:6])
    count = word(request, 4)
    addresses = range(start, start + count)
    if count == 0 or any(a not in REGISTERS for a in addresses):
        return exception(function, 2)
    if function == 3:
        body = [SLAVE_ID, 3, count * 2]
        for a in addresses:
            body += [REGISTERS[a] >> 8, REGISTERS[a] & 0xFF]
        return frame(body)
    for i, a in enumerate(addresses):
        REGISTERS[a] = word(request, 7 + i * 2)
    return frame(request[:6])


def command(line):
    parts = line.split()
    if len(parts) == 3 and parts[0] == "set":
        REGISTERS[int(parts[1], 0)] = int(parts[2], 0) & 0xFFFF
        parts = parts[:2]
    if len(parts) == 2 and parts[0] in ("set", "get"):
        address = int(parts[1], 0)
        print("%d=%s" % (address, REGISTERS.get(address)), flush=True)
    elif parts:
        print("? " + line.strip(), flush=True)


def main():
    master, slave = pty.openpty()
    tty.setraw(slave)
    print(os.ttyname(slave), flush=True)
    buffer = b""
    inputs = [master, sys.stdin]
    while True:
        ready, _, _ = select.select(inputs, [], [], FRAME_GAP if buffer else None)
        if sys.stdin in ready:
            line = sys.stdin.readline()
            if line:
                command(line)
            else:
                inputs.remove(sys.stdin)
        if master in ready:
            buffer += os.read(master, 512)
        elif buffer:
            reply = answer(buffer)
            print("request %s -> %s" % (buffer.hex(), reply.hex() if reply else "no answer"),
                  file=sys.stderr, flush=True)
            if reply:
                os.write(master, reply)
            buffer = b""


if __name__ == "__main__":
    try:
        main()
    except KeyboardInterrupt:
        pass
