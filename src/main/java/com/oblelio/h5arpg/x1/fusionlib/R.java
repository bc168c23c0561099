package com.oblelio.h5arpg.x1.fusionlib;

public final class R {
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
    public static final class layout {
        public static final int hostdemo_main=0x7f03001a;
    }
    public static final class id {
        public static final int btn_opengame=0x7f070091;
    }
    public static final class color {
        public static final int colorAccent=0x7f060000;
        public static final int colorPrimary=0x7f060001;
        public static final int colorPrimaryDark=0x7f060002;
    }
}
