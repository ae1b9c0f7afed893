package com.cytalin.liblivenesscommon;

/**
 * Define 'R' class which contains 'public static final int XX_id = MM;' values. Every 'MM' of it
 * should be uniquely defined.
 */
public final class R {
    private R() {}


    public static final class string {
        private string() {}
        public static final int app_name = 2131623977;
    }
}
