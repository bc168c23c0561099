/*
 * One process-wide instance holds the most recent listener and pay params handed to it. Each
 * setter replaces the previous value, so a second init or pay overwrites the first, and both start
 * null.
 */
package com.oblelio.fusionsdk.helper;

import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.listener.FsListener;

/**
 * The game's listener and the payment under way, for the screens that report them.
 */
public class FsLocalSaveHelper {
    private static final FsLocalSaveHelper instance = new FsLocalSaveHelper();
    private FsListener fsListener;
    private FsPayParams fsPayParams;

    public static FsLocalSaveHelper getInstance() {
        return instance;
    }

    public FsListener getFsListener() {
        return fsListener;
    }

    public void setFsListener(FsListener fsListener) {
        this.fsListener = fsListener;
    }

    public FsPayParams getFsPayParams() {
        return fsPayParams;
    }

    public void setFsPayParams(FsPayParams fsPayParams) {
        this.fsPayParams = fsPayParams;
    }
}
