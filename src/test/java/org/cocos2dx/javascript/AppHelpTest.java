/*
 * Checks AppHelp's static methods against a game started by Game.start, which first resets
 * AppHelp's cached channel info and preferences. The tests cover the device info JSON and its
 * uuid, local key-value data, the clipboard, channel config read from an asset, permission
 * requests, and version and battery figures. Robolectric shadows set the build, settings,
 * permission and battery state.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings.Secure;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

/** AppHelp as the script calls it, joined to the started game. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpTest {
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = Game.start();
    }

    @Test
    public void deviceInfoKeepsItsUuidAndTellsAnEmulator() throws Exception {
        JSONObject info = new JSONObject(AppHelp.getDeviceInfo());
        // Every key must be present whatever the device can supply, and the values are read back
        // as strings.
        for (String key : new String[] {"hd_devid", "hd_android_id", "hd_imei", "hd_imei_1", "hd_manu", "hd_uuid",
                "hd_mac", "hd_client_ver", "hd_battery", "hd_charge", "hd_emulator", "hd_platform", "oaid", "vaid", "aaid"}) {
            assertTrue(key, info.has(key));
        }
        assertEquals("android", info.getString("hd_platform"));
        assertEquals("1", info.getString("hd_client_ver"));
        assertEquals("0", info.getString("hd_emulator"));

        // An emulator-style build fingerprint turns hd_emulator to 1 while hd_uuid stays the same,
        // so the uuid is not recomputed from the build on each call.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        JSONObject again = new JSONObject(AppHelp.getDeviceInfo());
        assertEquals(info.getString("hd_uuid"), again.getString("hd_uuid"));
        assertEquals("1", again.getString("hd_emulator"));
    }

    @Test
    public void devicesWithoutAUsableMacOrImeiStillGetTheirOwnUuid() throws Exception {
        Secure.putString(game.getContentResolver(), Secure.ANDROID_ID, "a1b2c3d4e5f60001");
        String first = new JSONObject(AppHelp.getDeviceInfo()).getString("hd_uuid");
        // Clearing the device_id preferences forces a new uuid. With only ANDROID_ID changed, the
        // two uuids must differ, so the uuid depends on it.
        game.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
        Secure.putString(game.getContentResolver(), Secure.ANDROID_ID, "a1b2c3d4e5f60002");
        JSONObject other = new JSONObject(AppHelp.getDeviceInfo());
        assertNotEquals(first, other.getString("hd_uuid"));
    }

    @Test
    public void localDataIsKeptAndAMissingKeyIsEmpty() {
        AppHelp.setLocalData("level", "12");
        assertEquals("12", AppHelp.getLocalData("level"));
        // A missing key reads as an empty string, not null.
        assertEquals("", AppHelp.getLocalData("missing"));
    }

    @Test
    public void clipboardGetsTheText() {
        AppHelp.setClipboard("邀请码 42");
        // The test idles before reading because the text is set through work on the main looper.
        Game.idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelConfigIsReadFromItsAsset() {
        // The channel key comes from the asset that onCreate read through readChannelCfg; an
        // absent key gives an empty string.
        assertEquals("default", AppHelp.getChannelCfgByKey("channel"));
        assertEquals("", AppHelp.getChannelCfgByKey("missing"));
    }

    @Test
    public void onlyPermissionsNotGrantedAreAskedFor() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        shadowOf(game.getApplication()).grantPermissions(phone);
        assertTrue(AppHelp.checkPermission(phone));
        // Asking only for permissions already granted requests nothing and returns false.
        assertFalse(AppHelp.requestPermissions(phone));
        assertNull(shadowOf(game).getLastRequestedPermission());
        // From a comma-separated list, only the ungranted CAMERA is requested, and the call
        // returns true.
        assertTrue(AppHelp.requestPermissions(phone + "," + Manifest.permission.CAMERA));
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);

        shadowOf(game.getApplication()).denyPermissions(phone);
        assertFalse(AppHelp.checkPermission(phone));
        // After a denial, the same permission is requested again.
        assertTrue(AppHelp.requestPermissions(phone));
        assertArrayEquals(new String[] {phone}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Posts a sticky battery broadcast with the given status and plug type, then reads
     * getBatteryCharge. The cases below map charging to 1, full to 2, and discharging while
     * unplugged to 0.
     */
    private int chargeWith(int status, int plugged) {
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        return AppHelp.getBatteryCharge();
    }

    @Test
    public void deviceFigures() {
        // Only the path's ending is checked, since its parent directory depends on the device.
        assertTrue(new File(AppHelp.getDumpPath()).getPath().endsWith("dump"));
        assertEquals("1", AppHelp.getVersionCode());
        assertEquals("35", AppHelp.getAndroidVerNum());

        BatteryManager battery = (BatteryManager) game.getSystemService(Context.BATTERY_SERVICE);
        // The battery level is read from the BatteryManager capacity property, set here to 77.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        assertEquals(77, AppHelp.getBattery());

        assertEquals(1, chargeWith(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(2, chargeWith(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(0, chargeWith(BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
    }
}
