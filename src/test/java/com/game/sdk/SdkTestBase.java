package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.sdk.manager.TQAppService;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AccountServer;

/**
 * Starts the account stand-in on the address the manifest's TQ_BASEURL names, and waits for
 * replies that arrive on RxJava's io threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static final int ACCOUNT_PORT = 18080;
    public static final String CLIENT_ID = "3001";
    public static final String CLIENT_KEY = "tq-client-key-3001";
    protected static AccountServer accountServer;

    @BeforeClass
    public static void startServers() throws Exception {
        accountServer = new AccountServer(ACCOUNT_PORT, CLIENT_ID, CLIENT_KEY);
        accountServer.start();
    }

    @AfterClass
    public static void stopServers() {
        accountServer.stop();
        TQAppService.channelType.clear();
    }

    /** Runs the main looper until condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
