package com.sydatec.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cropBorderColor = 0x7f010000;
        public static final int cropBorderWidth = 0x7f010001;
        public static final int cropFocusHeight = 0x7f010002;
        public static final int cropFocusWidth = 0x7f010003;
        public static final int cropImageStyle = 0x7f010004;
        public static final int cropMaskColor = 0x7f010005;
        public static final int cropStyle = 0x7f010006;

        private attr() {
        }
    }

    public static final class color {
        public static final int crop__button_bar = 0x7f020000;
        public static final int crop__button_text = 0x7f020001;
        public static final int crop__selector_focused = 0x7f020002;
        public static final int crop__selector_pressed = 0x7f020003;
        public static final int ic_back_press = 0x7f020004;
        public static final int ip_color_accent = 0x7f020005;
        public static final int ip_color_primary = 0x7f020006;
        public static final int ip_color_primary_dark = 0x7f020007;

        private color() {
        }
    }

    public static final class dimen {
        public static final int crop__bar_height = 0x7f030000;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_btn_dis = 0x7f040000;
        public static final int bg_btn_nor = 0x7f040001;
        public static final int bg_btn_pre = 0x7f040002;
        public static final int crop__divider = 0x7f040003;
        public static final int crop__ic_cancel = 0x7f040004;
        public static final int crop__ic_done = 0x7f040005;
        public static final int crop__selectable_background = 0x7f040006;
        public static final int crop__texture = 0x7f040007;
        public static final int crop__tile = 0x7f040008;
        public static final int ic_arrow_back = 0x7f040009;
        public static final int ic_vector_delete = 0x7f04000a;
        public static final int selector_back_press = 0x7f04000c;
        public static final int selector_top_ok = 0x7f04000d;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_back = 0x7f050003;
        public static final int btn_ok = 0x7f050004;
        public static final int circle = 0x7f050005;
        public static final int cv_crop_image = 0x7f050006;
        public static final int rectangle = 0x7f050007;
        public static final int tv_des = 0x7f050008;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_image_crop = 0x7f060001;
        public static final int include_top_bar = 0x7f060002;

        private layout() {
        }
    }

    public static final class string {
        public static final int crop__cancel = 0x7f090006;
        public static final int crop__done = 0x7f090007;
        public static final int crop__permission_toast = 0x7f090008;
        public static final int crop__pick_error = 0x7f090009;
        public static final int crop__saving = 0x7f09000a;
        public static final int crop__user_cancel = 0x7f09000b;
        public static final int crop__user_denied = 0x7f09000c;
        public static final int crop__wait = 0x7f09000d;

        private string() {
        }
    }

    public static final class style {
        public static final int Crop = 0x7f0a0001;
        public static final int Crop_ActionButton = 0x7f0a0002;
        public static final int Crop_ActionButtonText = 0x7f0a0003;
        public static final int Crop_ActionButtonText_Cancel = 0x7f0a0004;
        public static final int Crop_ActionButtonText_Done = 0x7f0a0005;
        public static final int Crop_DoneCancelBar = 0x7f0a0006;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CropImageView_cropBorderColor = 0x00000000;
        public static final int CropImageView_cropBorderWidth = 0x00000001;
        public static final int CropImageView_cropFocusHeight = 0x00000002;
        public static final int CropImageView_cropFocusWidth = 0x00000003;
        public static final int CropImageView_cropMaskColor = 0x00000004;
        public static final int CropImageView_cropStyle = 0x00000005;
        public static final int[] CropImageView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010005,
                0x7f010006
        };

        private styleable() {
        }
    }

    public static final class xml {
        public static final int ft_unity_provider_paths = 0x7f0c0000;

        private xml() {
        }
    }
}
