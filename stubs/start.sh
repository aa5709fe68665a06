#!/usr/bin/env bash
# Starts the program: the serial-device and update-server stand-ins of stubs/, then App and its
# launcher activity in Robolectric (stubs/host/apphost/AppHost.java), with the app's serial port
# and update host set to the stand-ins. Arguments are the page's calls to send, as method or
# method:arg (default: a few reads, a write and the fault list). APK_DIR: a folder of
# SmartHomeAndroid_<version>.apk files for the update server (default: none held).
set -euo pipefail
cd "$(dirname "$0")/.."
work=$(mktemp -d)
pids=()
trap 'kill "${pids[@]}" 2>/dev/null; rm -rf "$work"' EXIT
first_line() {
  for _ in $(seq 100); do
    [ -s "$1" ] && { head -n 1 "$1"; return; }
    sleep 0.1
  done
  echo "stand-in did not start: $1" >&2; exit 1
}
python3 stubs/serial_device.py < /dev/null > "$work/device.out" 2> "$work/device.log" & pids+=($!)
apk_dir=${APK_DIR:-$work/apks}
mkdir -p "$apk_dir"
python3 stubs/update_server.py "$apk_dir" > "$work/update.out" & pids+=($!)
device=$(first_line "$work/device.out")
update=$(first_line "$work/update.out")
echo "serial device stand-in: $device"
echo "update server stand-in: $update (APKs from $apk_dir)"
calls=${*:-getAppVersion getSystemSwitchStatus systemSwitch:0 getSystemSwitchStatus getActualTemperature getPM25 getError}
mvn -B -q test -Dtest=AppHost -DquietTests=false -Dsurefire.failIfNoSpecifiedTests=false \
  -Ddevice.path="$device" -Dupdate.host="$update" -Dcalls="$calls" 2>&1 \
  | grep -E '^\[app\]|Tests run|FAIL|ERROR' || true
echo "update server saw:"; tail -n +2 "$work/update.out"
