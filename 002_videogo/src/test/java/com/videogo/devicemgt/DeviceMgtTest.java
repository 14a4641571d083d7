/*
 * Tests DeviceInfoCtrl, StorageCtrl and DeviceUpgradeCtrl over CAS. Each test registers a device
 * under its own serial on the shared CASClient and adds a DeviceInfoEx with the same serial to
 * DeviceManager through device(). It then calls a controller and checks the fields the registered
 * device recorded, such as alarm settings, bound MACs, display commands, storages and upgrade
 * state. Several steps call renewOperationCode first, so that the controller's cached operation
 * code is stale and the command has to be retried. The error tests cover a null device, a device
 * that has gone offline, serials CAS does not know, a bad storage index and a device without
 * storage.
 */
package com.videogo.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalsabex.CASClient.CASClient;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.deviceupgrade.DeviceUpgradeCtrl;
import com.videogo.exception.BaseException;
import com.videogo.util.LocalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Device settings, storage and upgrade over CAS, against the simulated devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMgtTest {

    /**
     * CASClient.getInstance() returns one shared client, so each test uses its own serials (D001,
     * D002, S001 and so on) to keep devices from clashing.
     */
    private final CASClient cas = CASClient.getInstance();

    @Before
    public void setUp() {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        LocalInfo.getInstance().setAccessToken("token");
    }

    /**
     * The controllers look devices up in DeviceManager, so a serial that was registered with CAS
     * but not added here is reported as not added (400002).
     */
    private static DeviceInfoEx device(String serial) {
        DeviceInfoEx dev = new DeviceInfoEx();
        dev.setDeviceID(serial);
        DeviceManager.getInstance().addDevice(dev);
        return dev;
    }

    private static int codeOf(Exception e) {
        return ((BaseException) e).getErrorCode();
    }

    @Test
    public void deviceSettingsOverCas() throws Exception {
        CASClient.Device simulated = cas.addDevice("D001");
        DeviceInfoEx dev = device("D001");
        CameraInfoEx camera = new CameraInfoEx();
        camera.setDeviceID("D001");
        camera.setChannelNo(1);
        DeviceInfoCtrl ctrl = DeviceInfoCtrl.getInstance();

        // After the command succeeds, the operation code cached on the DeviceInfoEx equals the one
        // the device holds.
        ctrl.setDefenceWarningTone(dev, 1, 2);
        assertEquals(1, simulated.alarmEnable);
        assertEquals(2, simulated.alarmSoundType);
        assertEquals(simulated.operationCode, dev.getOperationCode());

        // the cached code goes stale: the command fails with 42 and runs again with a fresh code
        simulated.renewOperationCode();
        // With no camera, the MAC is stored under key "0".
        ctrl.bindBossMAC(dev, null, "AA:BB:CC:00:11:22", true);
        assertEquals("AA:BB:CC:00:11:22", simulated.boundMacs.get("0"));
        assertEquals(simulated.operationCode, dev.getOperationCode());
        assertTrue(ctrl.queryBindBossMAC(dev, null, "AA:BB:CC:00:11:22"));
        // Passing a camera with channel 1 queries a different slot, so the MAC bound without a
        // camera is not found there.
        assertFalse(ctrl.queryBindBossMAC(dev, camera, "AA:BB:CC:00:11:22"));
        ctrl.bindBossMAC(dev, null, "AA:BB:CC:00:11:22", false);
        assertFalse(ctrl.queryBindBossMAC(dev, null, "AA:BB:CC:00:11:22"));

        simulated.renewOperationCode();
        // The device records each display command as "channel:command".
        ctrl.controlPtzFlip(dev, camera, "CENTER");
        assertEquals("1:CENTER", simulated.displayCommands.get(0));
    }

    @Test
    public void deviceSettingsErrors() throws Exception {
        DeviceInfoCtrl ctrl = DeviceInfoCtrl.getInstance();
        try {
            // A null device is rejected with 400002 before any CAS call is made.
            ctrl.setDefenceWarningTone(null, 1, 1);
            fail();
        } catch (BaseException e) {
            assertEquals(400002, e.getErrorCode());
        }
        // an error other than a stale code ends the call at once
        CASClient.Device simulated = cas.addDevice("D002");
        DeviceInfoEx dev = device("D002");
        // The first call succeeds while the device is online, which caches an operation code; the
        // device is then taken offline, so the next call fails with 380007 rather than a
        // stale-code error.
        ctrl.setDefenceWarningTone(dev, 1, 1);
        simulated.online = false;
        try {
            ctrl.bindBossMAC(dev, null, "AA", true);
            fail();
        } catch (BaseException e) {
            assertEquals(380007, e.getErrorCode());
            assertEquals("devDefense fail", e.getMessage());
        }
        // no operation code to be had: four fetches, then the fetch error
        try {
            // "UNKNOWN" was added to DeviceManager but never registered with CAS.
            ctrl.setDefenceWarningTone(device("UNKNOWN"), 1, 1);
            fail();
        } catch (BaseException e) {
            assertEquals(380002, e.getErrorCode());
            assertEquals("getDevOperationCode null", e.getMessage());
        }
    }

    @Test
    public void storageStatusAndFormat() throws Exception {
        CASClient.Device simulated = cas.addDevice("S001");
        // Two storages at indexes 0 and 2, with capacities 1000 and 2000.
        simulated.addStorage("0", 1000, "SD");
        simulated.addStorage("2", 2000, "SD");
        DeviceInfoEx dev = device("S001");
        StorageCtrl ctrl = StorageCtrl.getInstance();

        List<Storage> storages = ctrl.getStoragesStatusByCAS("S001", "Disk");
        assertEquals(2, storages.size());
        // The list puts the storage at index 2 first and names it with the given prefix plus its
        // index, so "Disk" becomes "Disk2".
        assertEquals("Disk2", storages.get(0).getName());
        assertEquals('2', storages.get(0).getStatus());
        assertEquals(2000, storages.get(0).getCapacity());
        assertEquals('0', storages.get(1).getStatus());
        // The device's disk status string reads '0' then '2', which is the storages in index
        // order, although the list puts index 2 first.
        assertEquals("02", dev.getDiskStatus());

        simulated.renewOperationCode();
        // Formats the storage at index 2 after the operation code has been renewed; the three
        // reads that follow see it as '3', then at a format rate of 50, then back at '0'.
        ctrl.formatDiskByCAS("S001", 2);
        assertEquals('3', ctrl.getStoragesStatusByCAS("S001", "Disk").get(0).getStatus());
        Storage formatting = ctrl.getStoragesStatusByCAS("S001", "Disk").get(0);
        assertEquals(50, formatting.getFormatRate());
        assertEquals('0', ctrl.getStoragesStatusByCAS("S001", "Disk").get(0).getStatus());
        assertEquals("00", dev.getDiskStatus());
    }

    @Test
    public void storageErrors() throws Exception {
        StorageCtrl ctrl = StorageCtrl.getInstance();
        // A null serial fails with 400001, while an empty serial and one never added to
        // DeviceManager both fail with 400002.
        for (String serial : new String[] {null, "", "NOT-ADDED"}) {
            try {
                ctrl.getStoragesStatusByCAS(serial, "Disk");
                fail();
            } catch (BaseException e) {
                assertEquals(serial == null ? 400001 : 400002, e.getErrorCode());
            }
        }
        cas.addDevice("S002").addStorage("0", 1000, "SD");
        device("S002");
        try {
            // S002 has only storage 0, so formatting index 9 fails with 380012.
            ctrl.formatDiskByCAS("S002", 9);
            fail();
        } catch (BaseException e) {
            assertEquals(380012, e.getErrorCode());
        }
        // S003 is registered with CAS but has no storage, so the status query fails with the
        // device's "getDevStorageStatus null" message.
        cas.addDevice("S003");
        device("S003");
        try {
            ctrl.getStoragesStatusByCAS("S003", "Disk");
            fail();
        } catch (BaseException e) {
            assertEquals("getDevStorageStatus null", e.getMessage());
        }
    }

    @Test
    public void firmwareUpgrade() throws Exception {
        CASClient.Device simulated = cas.addDevice("U001");
        DeviceInfoEx dev = device("U001");
        // startDeviceUpgrade returns an error code instead of throwing, and 0 means the upgrade
        // started.
        assertEquals(0, DeviceUpgradeCtrl.getInstance().startDeviceUpgrade(dev));
        assertTrue(simulated.upgrading);

        simulated.online = false;
        assertEquals(380007, DeviceUpgradeCtrl.getInstance().startDeviceUpgrade(dev));
        // A serial CAS does not know gives a non-zero result and no exception.
        assertNotEquals(0, DeviceUpgradeCtrl.getInstance().startDeviceUpgrade(device("U-UNKNOWN")));
    }
}
