package com.oblelio.fusionsdk.adapter;

import com.oblelio.fusionsdk.util.JyLog;

/**
 * The adapter of the channel fssdk_config names: class SDK{sdk_name}Adapter of this package.
 */
public class AdapterManager {
    /**
     * The result of the last lookup; a failed lookup resets it to null.
     */
    private static IAdapter adapter;

    /** Null when the channel has no adapter. */
    public static IAdapter createAdapter(String sdkName) {
        try {
            // "ysdk" looks up SDKysdkAdapter with the case as given; the class needs a public
            // no-argument constructor. A null sdkName looks for SDKnullAdapter.
            adapter = (IAdapter) Class.forName(AdapterManager.class.getPackage().getName() + ".SDK" + sdkName + "Adapter").newInstance();
        } catch (Exception e) {
            JyLog.e("no adapter for " + sdkName, e);
            adapter = null;
        }
        return adapter;
    }

    public static IAdapter getAdapter() {
        return adapter;
    }
}
