/*
 * Robolectric tests of InitManager.init against the test account server. One checks that a good
 * reply fills TQAppService's static fields and sets the inited flag in the config preferences. The
 * other checks that a server holding a different client key produces a signature-error toast and
 * stores nothing. Messages that init posts to the handler are collected by their what value.
 */
package com.game.sdk.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.game.sdk.SdkTestBase;
import com.game.sdk.bean.SdkDeviceMsg;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.AccountServer;

public class InitManagerTest extends SdkTestBase {
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages arrive only while waitFor runs that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // TQAppService's device message and channel fields are static, so each test sets them
        // afresh before init runs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RetroFactory.init(activity);
        TQAppService.dm = new SdkDeviceMsg();
        TQAppService.dm.imeil = "imei-1";
        TQAppService.dm.deviceinfo = "robolectric";
        TQAppService.dm.userua = "ua";
        Util.getGameAndAppId(activity);
        TQAppService.channelType.clear();
        TQAppService.channels = null;
    }

    private boolean inited() {
        return activity.getSharedPreferences("config", 0).getBoolean("inited", false);
    }

    @Test
    public void initFillsTheSdkFromTheServer() throws Exception {
        InitManager.init(activity, handler);
        // init replies asynchronously, so the test polls until the handler has received something.
        waitFor(() -> !messages.isEmpty());

        assertEquals(1, (int) messages.get(0));
        assertTrue(inited());
        assertEquals("1001", TQAppService.appid);
        assertEquals("800001,800002", TQAppService.sdkResponseInitBean.getCustomerService().getQq());
        assertEquals(4, TQAppService.channels.size());
        assertEquals("alipay", TQAppService.channels.get(0).type);
        assertTrue(TQAppService.channelType.contains("ptbpay"));
        assertTrue(TQAppService.recommendUrl.startsWith("http://127.0.0.1:" + ACCOUNT_PORT));
        assertEquals(1, accountServer.lastRequests.get("api/init.php").getInt("an"));
    }

    @Test
    public void initFailsWhenTheServerRefusesTheSignature() throws Exception {
        // The shared server is stopped so a second one with a different client key can take the
        // same port.
        accountServer.stop();
        AccountServer other = new AccountServer(ACCOUNT_PORT, CLIENT_ID, "another-key");
        other.start();
        // The finally block restores the shared servers even when the wait times out. startServers
        // makes both anew, so the fusion server is stopped first to free its port.
        try {
            InitManager.init(activity, handler);
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            other.stop();
            fusionServer.stop();
            startServers();
        }
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // A refused signature must leave the flag unset, post no message and leave channels null,
        // as setUp left them.
        assertFalse(inited());
        assertTrue(messages.isEmpty());
        assertNull(TQAppService.channels);
    }
}
