package com.gf.platform.authorization;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int push_bottom_in = 0x7f0b004b;
        public static final int push_bottom_out = 0x7f0b004c;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int hwy_dialog_bg = 0x7f0401b3;

        private drawable() {
        }
    }

    public static final class id {
        public static final int hwy_dialog_cancel = 0x7f05033a;
        public static final int hwy_dialog_content = 0x7f05033b;
        public static final int hwy_dialog_line = 0x7f05033c;
        public static final int hwy_dialog_sub = 0x7f05033d;

        private id() {
        }
    }

    public static final class layout {
        public static final int hwy_dialog = 0x7f0600b1;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f090005;
        public static final int hwy_dialog_cancel = 0x7f090588;
        public static final int hwy_dialog_sub = 0x7f090589;

        private string() {
        }
    }

    public static final class style {
        public static final int AnimBottom = 0x7f0a000c;
        public static final int hwy_dialog_style = 0x7f0a0243;

        private style() {
        }
    }
}
