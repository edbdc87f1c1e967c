package com.gf.platform.authorization;

public final class R {

	private R() { }

	public static final class anim {
		public static int push_bottom_in = 2131427390;
		public static int push_bottom_out = 2131427391;

        private anim() { }
    }

	public static final class drawable {
		public static int hwy_dialog_bg = 2130969012;

        private drawable() { }
    }

	public static final class id {
		public static int hwy_dialog_cancel = 2131034936;
		public static int hwy_dialog_content = 2131034937;
		public static int hwy_dialog_line = 2131034938;
		public static int hwy_dialog_sub = 2131034939;

        private id() { }
    }

	public static final class layout {
		public static int hwy_dialog = 2131099825;

        private layout() { }
    }

	public static final class string {
		public static int app_name = 2131296261;
		public static int hwy_dialog_cancel = 2131297664;
		public static int hwy_dialog_sub = 2131297665;

        private string() { }
    }

	public static final class style {
		public static int AnimBottom = 2131361803;
		public static int hwy_dialog_style = 2131362353;

        private style() { }
    }
}
