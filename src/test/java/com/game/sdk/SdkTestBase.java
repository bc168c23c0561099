package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.bean.SdkLoginErrorMsg;
import com.game.sdk.bean.SdkLogincallBack;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.manager.TQSDKManager;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnLoginOutListener;
import com.game.sdk.module.widget.FloatViewImpl;
import com.game.sdk.utils.MResource;

import com.oblelio.h5arpg.x1.fusionlib.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stub.AccountServer;
import stub.FusionPayServer;

/**
 * Starts the account stand-in on the address the manifest's TQ_BASEURL names, and waits for
 * replies that arrive on RxJava's io threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Fixed ports. The account port must match the address in the manifest's TQ_BASEURL.
     */
    public static final int ACCOUNT_PORT = 18080;
    public static final String CLIENT_ID = "3001";
    public static final String CLIENT_KEY = "tq-client-key-3001";
    public static final int FUSION_PORT = 18081;
    protected static AccountServer accountServer;
    protected static FusionPayServer fusionServer;

    @BeforeClass
    public static void startServers() throws Exception {
        accountServer = new AccountServer(ACCOUNT_PORT, CLIENT_ID, CLIENT_KEY);
        accountServer.start();
        fusionServer = new FusionPayServer(FUSION_PORT, "REPLACE_WITH_KEY");
        fusionServer.start();
    }

    @AfterClass
    public static void stopServers() {
        accountServer.stop();
        fusionServer.stop();
        // channelType is static and would otherwise carry over into the next test class.
        TQAppService.channelType.clear();
    }

    /** Forgets the SDK's singletons, which would otherwise keep the previous test's screens. */
    @Before
    public void resetSdk() throws Exception {
        // The DAO's open helper is closed before its instance is dropped, so the next test opens
        // its own.
        Class<?> dao = Class.forName("com.game.sdk.db.UserLoginInfodao");
        Field daoInstance = dao.getDeclaredField("instance");
        daoInstance.setAccessible(true);
        if (daoInstance.get(null) != null) {
            Field helper = dao.getDeclaredField("helper");
            helper.setAccessible(true);
            ((SQLiteOpenHelper) helper.get(daoInstance.get(null))).close();
        }
        // A rename of any of these fields fails every test here with NoSuchFieldException. SyfPay
        // keeps its singleton in mSyfPay, the others in instance.
        for (String name : new String[]{"com.game.sdk.manager.TQSDKManager", "com.game.sdk.db.UserLoginInfodao",
                "com.game.sdk.module.account.InitManager", "com.melvetec.wappay.SyfPay"}) {
            Field field = Class.forName(name).getDeclaredField(name.endsWith("SyfPay") ? "mSyfPay" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        TQAppService.channelType.clear();
        // Login state lives in static fields and is reset by hand.
        TQAppService.userinfo = null;
        TQAppService.isLogin = false;
        TQAppService.smsVCode = "";
        accountServer.lastRequests.clear();
        accountServer.orders.clear();
    }

    /** The ball's window goes with the test that made it. */
    @After
    public void removeBall() {
        FloatViewImpl.removeFloat();
        // Idling lets the queued window removal run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the SDK from a game screen as the adapter does, and waits for init. */
    protected static Activity startSdk() throws Exception {
        // A plain Activity stands in for the game. TQSDKManager.getInstance starts init from it.
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TQSDKManager.getInstance(game);
        // Init is done once "inited" is set in the "config" preferences.
        waitFor(() -> game.getSharedPreferences("config", 0).getBoolean("inited", false));
        return game;
    }

    /** What the game's listeners heard: "login", "logout", "switch", "cancel". */
    protected static final List<String> gameHeard = new ArrayList<>();

    /** Starts the SDK and logs in through the login screen with a new account of the stand-in. */
    protected static Activity loggedInGame(String username) throws Exception {
        Activity game = startSdk();
        accountServer.register(username, "secret1");
        gameHeard.clear();
        TQSDKManager.getInstance(game).showLogin(game, game.getPackageName(), new OnLoginOutListener() {
            @Override
            public void OnLoginOut(Context context, String info) {
                gameHeard.add("logout");
            }

            @Override
            public void OnSwitchAccount(Context context, String info) {
                gameHeard.add("switch");
            }
        }, new OnLoginListener() {
            @Override
            public void loginSuccess(SdkLogincallBack info) {
                gameHeard.add("login");
            }

            @Override
            public void loginError(SdkLoginErrorMsg info) {
                gameHeard.add("cancel");
            }
        });
        // The login screen is whatever showLogin started. It is built with that intent.
        Activity login = nextStarted(game);
        type(login, "account_et", username);
        type(login, "pwd_et", "secret1");
        click(login, "login_bt");
        // Login counts as done only when the game's listener has heard it, not when the button was
        // clicked.
        waitFor(() -> gameHeard.contains("login"));
        return game;
    }

    /** The game's start, created and shown, once the SDK's init has its reply. */
    protected static ActivityController<MainActivity> launch() throws Exception {
        // Set before setup, because setup() creates, starts and resumes the screen in one go.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().getSharedPreferences("config", 0).getBoolean("inited", false));
        return controller;
    }

    /** The page at url, as a WebView would load it. */
    protected static String fetch(String url) throws Exception {
        // The "\\A" delimiter makes next() return the whole body as one token.
        return new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    protected static boolean toastSeen(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static String loginReport(String name) {
        // Must match FusionSdkListener's login text character for character.
        return "登录成功 uid=" + accountServer.accounts.get(name).memId + " token=" + accountServer.accounts.get(name).token;
    }

    /** Presses the game's button and logs in with a new account of the stand-in. */
    protected static String openGame(Activity main) throws Exception {
        // The name is "game" plus up to five digits of nanoTime, e.g. "game4821".
        String name = "game" + System.nanoTime() % 100000;
        accountServer.register(name, "secret1");
        main.findViewById(MResource.getIdByName(main, "id", "btn_opengame")).performClick();
        Activity login = nextStarted(main);
        type(login, "account_et", name);
        type(login, "pwd_et", "secret1");
        click(login, "login_bt");
        waitFor(() -> toastSeen(loginReport(name)));
        // Runs main-looper tasks posted up to 300 ms ahead before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return name;
    }

    /** The screen that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextStarted(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each call returns a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Built with the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View view(Activity activity, String id) {
        // Ids are looked up by name in the host app's resources, as the SDK does.
        View view = activity.getWindow().getDecorView().findViewById(MResource.getIdByName(activity, "id", id));
        if (view == null) {
            // An AssertionError lets waitFor treat a missing view as "not yet".
            throw new AssertionError("no view " + id);
        }
        return view;
    }

    /** Runs the main looper until condition holds (a missing view counts as not yet), for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock limit of 10000 ms. Each round idles the main looper, then sleeps 20 ms so
        // io-thread replies can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (AssertionError notYet) {
                // the view it looks at is not on screen yet
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
