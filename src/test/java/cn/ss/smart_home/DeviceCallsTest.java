/*
 * Drives MainActivity's page calls against the StandIns device and checks the JSON each callback
 * receives. Each test opens a fresh device and a MainActivity on that device's address with no
 * server, and closes the device afterwards. call runs a page method under a callback name and
 * parses the reply. faults waits for page output containing given text and pulls the msg array out
 * of it.
 */
package cn.ss.smart_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.ss.smart_home.view.MainActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's device calls over the serial link to the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {

    private StandIns.StandIn device;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        device = StandIns.device();
        main = StandIns.start(device.address, StandIns.NO_SERVER);
    }

    @After
    public void stop() throws Exception {
        device.close();
    }

    private JsonObject call(String callback, String method, String arg) {
        // The reply is expected to be a JSON object carrying success and msg fields.
        return new JsonParser().parse(StandIns.call(main, callback, method, arg)).getAsJsonObject();
    }

    @Test
    public void pageReadsEachDeviceValue() throws Exception {
        // Each pair is a register address and the value set on the device before the reads.
        int[][] registers = {{45, 1}, {44, 2}, {159, 1}, {200, 105}, {46, 3}, {52, 1}, {664, 61},
                {662, 0xFFF6}, {668, 27}, {221, 1}, {222, 2}, {224, 0}, {225, 900}, {250, 41},
                {254, 700}, {210, 130}, {211, 250}, {162, 2100}, {163, 3100}, {77, 0xC0A8},
                {78, 0x010A}, {79, 0xFFFF}, {80, 0xFF00}, {51, 1}};
        for (int[] register : registers) {
            device.setRegister(register[0], register[1]);
        }
        // Rows are page method, callback name and expected msg. Some rows show the formatting: 44
        // = 2 reads as zero-padded "0002", and 662 = 0xFFF6 reads as signed -10. Also, 221 = 1
        // with 222 = 2 combine as high and low words into 1 × 65536 + 2 = 65538.
        String[][] reads = {
                {"getSystemSwitchStatus", "onGetSystemSwitchStatus", "1"},
                {"getSystemOperationMode", "onGetSystemOperationMode", "0002"},
                {"getAddWater", "onGetAddWater", "1"},
                {"getAirVersion", "onGetAirVersion", "105"},
                {"getAirRegulation", "onGetAirRegulation", "0003"},
                {"getLeaveConserveEnergy", "onGetLeaveConserveEnergy", "0001"},
                {"getRelativeHumidity", "onGetRelativeHumidity", "61"},
                {"getActualTemperature", "onGetActualTemperature", "-10"},
                {"getSettingTemperature", "onGetSettingTemperature", "27"},
                {"getTotalHot", "onGetTotalHot", "65538"},
                {"getTotalCold", "onGetTotalCold", "900"},
                {"getPM25", "onGetPM25", "41"},
                {"getCO2", "onGetCO2", "700"},
                {"getHighFilterScreenHour", "onGetHighFilterScreenHour", "130"},
                {"getStrongFilterScreenHour", "onGetStrongFilterScreenHour", "250"},
                {"highFilterScreenWarningHour", "onHighFilterScreenWarningHour", "2100"},
                {"strongFilterScreenWarningHour", "onStrongFilterScreenWarningHour", "3100"},
                {"getIPAddress", "onGetIPAddress", "C0A8010A"},
                {"getNetMask", "onGetNetMask", "FFFFFF00"},
                {"getCenterEnergyManagement", "onGetCenterEnergyManagement", "0001"}};
        // Address and mask reads join two registers as eight hex digits: 79 = 0xFFFF and 80 =
        // 0xFF00 give FFFFFF00.
        for (String[] read : reads) {
            JsonObject result = call(read[1], read[0], null);
            assertTrue(read[0], result.get("success").getAsBoolean());
            assertEquals(read[0], read[2], result.get("msg").getAsString());
        }
    }

    @Test
    public void pageWritesEachSettingThatTheDeviceThenHolds() throws Exception {
        // Rows are page method, callback, register address and value; the value is sent as the
        // call's argument and must then sit in that register.
        Object[][] writes = {
                {"systemSwitch", "onSystemSwitch", 45, 0},
                {"systemOperationMode", "onSystemOperationMode", 44, 3},
                {"addWater", "onAddWater", 159, 1},
                {"airRegulation", "onAirRegulation", 46, 1},
                {"leaveConserveEnergy", "onLeaveConserveEnergy", 52, 1},
                {"settingTemperature", "onSettingTemperature", 668, 23},
                {"highFilterScreenHourReset", "onHighFilterScreenHourReset", 160, 1},
                {"strongFilterScreenHourReset", "onStrongFilterScreenHourReset", 161, 1},
                {"ipAddressConfirm", "onIPAddressConfirm", 81, 1},
                {"centerEnergyManagement", "onCenterEnergyManagement", 51, 1}};
        for (Object[] write : writes) {
            JsonObject result = call((String) write[1], (String) write[0], String.valueOf(write[3]));
            assertTrue(result.get("success").getAsBoolean());
            assertEquals("操作成功", result.get("msg").getAsString());
            assertEquals(write[0].toString(), write[3], device.register((Integer) write[2]));
        }
        // Reading back through the page confirms that the value just written, 23, is what
        // getSettingTemperature now returns.
        assertEquals("23", call("onGetSettingTemperature", "getSettingTemperature", null)
                .get("msg").getAsString());
    }

    @Test
    public void ipAddressAndNetMaskGoToTwoRegistersEach() throws Exception {
        // An eight-digit hex argument is split into two 16-bit halves: C0A80164 puts 0xC0A8 in 77
        // and 0x0164 in 78.
        assertTrue(call("onIPAddress", "ipAddress", "C0A80164").get("success").getAsBoolean());
        assertEquals(0xC0A8, device.register(77));
        assertEquals(0x0164, device.register(78));
        assertEquals("C0A80164", call("onGetIPAddress", "getIPAddress", null).get("msg").getAsString());

        // The mask splits the same way: FFFF0000 gives 0xFFFF in 79 and 0 in 80.
        assertTrue(call("onNetMask", "netMask", "FFFF0000").get("success").getAsBoolean());
        assertEquals(0xFFFF, device.register(79));
        assertEquals(0, device.register(80));
    }

    private JsonArray faults(String text) {
        String url = StandIns.waitForPage(main, text);
        // The page output is a callback invocation, so the JSON is everything between the first
        // '(' and the final character.
        String json = url.substring(url.indexOf('(') + 1, url.length() - 1);
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("msg");
    }

    @Test
    public void activeFaultsAreListedWithTimeAndClearedWhenTheRegisterGoesBackToZero() throws Exception {
        // Register 70 at 1 should list one fault, and 0b100 in 194 sets bit 2, named 新风温度传感器故障 in
        // fanErrorMap.
        device.setRegister(70, 1);
        device.setRegister(194, 0b100);
        // getError is sent through accept rather than call, so its result is read by waiting for
        // the page output.
        main.accept("getError", "");
        JsonArray active = faults("新风温度传感器故障");
        // Register faults come before bit faults: the first carries address 70, the second the bit
        // index 2 rather than 194.
        assertEquals(2, active.size());
        JsonObject lowTemperature = active.get(0).getAsJsonObject();
        assertEquals(70, lowTemperature.get("hex").getAsInt());
        assertEquals("低温故障", lowTemperature.get("msg").getAsString());
        // The time is expected in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(lowTemperature.get("time").getAsString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(2, active.get(1).getAsJsonObject().get("hex").getAsInt());

        // Returning both registers to zero must give a successful, empty fault list.
        device.setRegister(70, 0);
        device.setRegister(194, 0);
        main.accept("getError", "");
        assertEquals(0, faults("onGetError({\"success\":true,\"msg\":[]").size());

        // getErrorByUser reports a separate set, where 676 at 1 is expected as 凝露提醒.
        device.setRegister(676, 1);
        main.accept("getErrorByUser", "");
        JsonArray byUser = faults("凝露提醒");
        assertEquals(1, byUser.size());
        assertEquals(676, byUser.get(0).getAsJsonObject().get("hex").getAsInt());
        device.setRegister(676, 0);
        main.accept("getErrorByUser", "");
        assertEquals(0, faults("onGetErrorByUser({\"success\":true,\"msg\":[]").size());
    }

    @Test
    public void deviceThatNoLongerAnswersGivesTheFailureToThePage() throws Exception {
        // Closing the device first makes the read fail, and the message must begin with the device
        // address followed by "gave no answer".
        device.close();
        JsonObject result = call("onGetPM25", "getPM25", null);
        assertFalse(result.get("success").getAsBoolean());
        assertTrue(result.get("msg").getAsString().startsWith(device.address + " gave no answer"));
    }
}
