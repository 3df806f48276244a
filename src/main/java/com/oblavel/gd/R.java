package com.oblavel.gd;

public final class R {
    public static final class string {
        public static int app_name = 2131689500;
        public static int btn_connect = 2131689508;
        public static int btn_disconnect = 2131689509;
        public static int label_host = 2131689536;
        public static int label_password = 2131689537;
        public static int label_port = 2131689538;
        public static int label_server_name = 2131689539;
        public static int title_language = 2131689726;
        public static int title_saved_connections = 2131689727;
        public static int title_theme = 2131689728;
        public static int theme_auto = 2131689722;
        public static int theme_light = 2131689724;
        public static int theme_dark = 2131689723;
        public static int theme_oled = 2131689725;
        public static int tab_console = 2131689717;
        public static int tab_files = 2131689718;
        public static int tab_settings = 2131689719;
        public static int tab_world = 2131689720;
        private string() {}
    }
    public static final class drawable {
        public static int ic_launcher_background = 2131165328;
        private drawable() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        private mipmap() {}
    }
    public static final class color {
        public static int background = 2131034141;
        public static int foreground = 2131034206;
        public static int primary = 2131034880;
        public static int onPrimary = 2131034870;
        public static int primaryContainer = 2131034881;
        public static int onPrimaryContainer = 2131034871;
        public static int secondary = 2131034892;
        public static int onSecondary = 2131034872;
        public static int secondaryContainer = 2131034893;
        public static int onSecondaryContainer = 2131034873;
        public static int tertiary = 2131034906;
        public static int onTertiary = 2131034876;
        public static int tertiaryContainer = 2131034907;
        public static int onTertiaryContainer = 2131034877;
        public static int error = 2131034202;
        public static int onError = 2131034868;
        public static int errorContainer = 2131034203;
        public static int onErrorContainer = 2131034869;
        public static int onBackground = 2131034867;
        public static int surface = 2131034898;
        public static int onSurface = 2131034874;
        public static int surfaceVariant = 2131034899;
        public static int onSurfaceVariant = 2131034875;
        public static int outline = 2131034878;
        public static int outlineVariant = 2131034879;
        private color() {}
    }
    public static final class style {
        public static int Theme_MinecraftRcon = 2131755639;
        private style() {}
    }

    private R() {}
}
