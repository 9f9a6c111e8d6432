package com.gd.sdk.lib;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f0c002a;

        private string() {}
    }
}
