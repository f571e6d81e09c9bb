package com.solrevio.app;

/**
 * Resource IDs for the application.
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f080066;
        public static int ic_stat_reminder = 0x7f080067;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f060036;

        private color() {}
    }

    public static final class string {
        public static int app_name = 0x7f0e001c;

        private string() {}
    }

    public static final class style {
        public static int Theme_NetWorth = 0x7f0f010f;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f110002;
        public static int backup_rules_legacy = 0x7f110001;
        public static int backup_rules = 0x7f110000;

        private xml() {}
    }
}
