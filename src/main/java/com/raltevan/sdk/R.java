package com.raltevan.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher = 2131165433;
        public static final int ic_progressing = 2131165445;
        public static final int axisbank = 2131165254;
        public static final int payswiff = 2131165470;
        public static final int rblbank = 2131165493;

        private drawable() {}
    }

    public static final class raw {
        public static final int beep = 2131558401;
        public static final int click1 = 2131558402;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131623959;
        public static final int app_name_config = 2131623960;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131689486;
        public static final int AppBaseTheme = 2131689485;
        public static final int TransparentProgressDialog = 2131689754;

        private style() {}
    }
}
