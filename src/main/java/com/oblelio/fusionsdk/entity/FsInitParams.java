package com.oblelio.fusionsdk.entity;

/**
 * What the game gives FusionSDK.init: its channel tag and its crash-report app id.
 */
public class FsInitParams {
    /**
     * Only logged by init; the channel comes from fssdk_config's sdk_name.
     */
    public String channel_tag;
    public String bugly_id;
}
