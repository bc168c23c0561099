package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.manager.TQAppService;
import com.game.sdk.manager.TQSDKManager;
import com.game.sdk.utils.MResource;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** Forgets the SDK's singletons, which would otherwise keep the previous test's screens. */
    @Before
    public void resetSdk() throws Exception {
        for (String name : new String[]{"com.game.sdk.manager.TQSDKManager", "com.game.sdk.db.UserLoginInfodao",
                "com.game.sdk.module.account.InitManager"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        TQAppService.channelType.clear();
        TQAppService.userinfo = null;
        TQAppService.smsVCode = "";
        accountServer.lastRequests.clear();
    }

    /** Starts the SDK from a game screen as the adapter does, and waits for init. */
    protected static Activity startSdk() throws Exception {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TQSDKManager.getInstance(game);
        waitFor(() -> game.getSharedPreferences("config", 0).getBoolean("inited", false));
        return game;
    }

    /** The screen that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextStarted(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View view(Activity activity, String id) {
        View view = activity.getWindow().getDecorView().findViewById(MResource.getIdByName(activity, "id", id));
        if (view == null) {
            throw new AssertionError("no view " + id);
        }
        return view;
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
