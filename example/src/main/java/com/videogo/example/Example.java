package com.videogo.example;

import android.app.Application;

import com.dalsabex.CASClient.CASClient;
import com.videogo.constant.UrlManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.stat.HikStat;
import com.videogo.stat.MobileStatInfo;
import com.videogo.stat.log.ActionLog;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A caller of the SDK, run under Robolectric (its Android host): it starts the SDK's parts and
 * prints what each job returns. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String step, Object result) {
        System.out.println("[example] " + step + ": " + result);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // Local settings and URL table
        LocalInfo.init(app);
        LocalInfo localInfo = LocalInfo.getInstance();
        localInfo.setServAddr("https://test.cloud.example");
        localInfo.setLoginInfo("demo", "demo-password");
        print("hardware code", localInfo.getHardwareCode());
        print("stored password", localInfo.getSharePreferences().getString(LocalInfo.PASSWORD, null));
        UrlManager.init(app);
        print("auth url", UrlManager.getInstance().getUrl(UrlManager.URL_AUTH));

        // Usage statistics
        HikStat.setActionLogs(Collections.singletonList(new ActionLog(4804, 2)));
        MobileStatInfo stat = new MobileStatInfo();
        stat.setAppid(localInfo.getPackageName());
        stat.getDetail().setActionLogList(HikStat.getActionLog());
        print("statistics", stat.toJsonString());

        // Device management over CAS: a simulated camera with an SD card
        localInfo.setAccessToken("example-token");
        CASClient.getInstance().addDevice("C12345678").addStorage("0", 32000, "SD");
        DeviceInfoEx device = new DeviceInfoEx();
        device.setDeviceID("C12345678");
        DeviceManager.getInstance().addDevice(device);
        for (Storage storage : StorageCtrl.getInstance().getStoragesStatusByCAS("C12345678", "SD card ")) {
            print("storage", storage.getName() + " status " + storage.getStatus() + " capacity " + storage.getCapacity());
        }
    }
}
