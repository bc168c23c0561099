package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.module.ui.LoginActivity;
import com.oblelio.h5arpg.x1.fusionlib.MainActivity;
import com.oblelio.h5arpg.x1.fusionlib.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app's launcher screen in Robolectric, with the account and
 * fusion pay stand-ins running on the addresses the app's settings name. It presses the game's
 * button and writes what each screen shows: target/start-*.png and the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartProgram {

    @Test
    public void start() throws Exception {
        AccountServer accountServer = new AccountServer(18080, "3001", "tq-client-key-3001");
        FusionPayServer fusionServer = new FusionPayServer(18081, "REPLACE_WITH_KEY");
        accountServer.start();
        fusionServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            long end = System.currentTimeMillis() + 10000;
            while (!main.getSharedPreferences("config", 0).getBoolean("inited", false) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            show(main, "start-main");
            main.findViewById(R.id.btn_opengame).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            show(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "start-login");
        } finally {
            accountServer.stop();
            fusionServer.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + file.getAbsolutePath() + "\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
