package x1;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public class GameUtils {

    /**
     * Whether the app ships an asset of that name.
     */
    public static boolean isAssetsFileExists(Context context, String fileName) {
        try {
            // list("") covers only the top level of assets, so a file in a subfolder is not found.
            return Arrays.asList(context.getAssets().list("")).contains(fileName);
        } catch (IOException e) {
            return false;
        }
    }
}
