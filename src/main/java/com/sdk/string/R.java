package com.sdk.string;

public final class R
{
	private R()
	{
	}


	public static final class string
	{
		private string()
		{
		}

		public static int cn_check_result_title = 0x7f090310;
		public static int cn_check_result_title1 = 0x7f090311;

		public static int cn_network_ok = 0x7f090325;
		public static int cn_network_failed = 0x7f090324;
		public static int cn_txt_result_p = 0x7f090344;
		public static int cn_txt_result_b = 0x7f090342;
		public static int cn_txt_result_e = 0x7f090343;
		public static int cn_check_index = 0x7f09030f;
		public static int cn_desc_1 = 0x7f090313;
		public static int cn_btn_start = 0x7f09030d;
		public static int cn_btn_cancel = 0x7f09030b;

		public  static int cn_look_result_title = 0x7f090321;
		public  static int cn_btn_check_msg_result = 0x7f09030c;
		public  static int cn_permission_tip_title = 0x7f09032f;
		public  static int cn_permission_tip_msg = 0x7f09032c;
		public  static int cn_permission_tip_msg_with_phone = 0x7f09032d;
		public  static int cn_permission_tip_ok = 0x7f09032e;
		public  static int cn_permission_guide_msg_sdcard = 0x7f09032b;
		public  static int cn_permission_guide_msg_phone = 0x7f09032a;
		public  static int cn_permission_guide_agree = 0x7f090328;
		public  static int cn_permission_guide_exitGame = 0x7f090329;

		public  static int cn_no_network_msg = 0x7f090327;
		public  static int cn_permission_wait_open = 0x7f090332;

		public  static int cn_check_result_title_mys = 0x7f090312;

		public  static int cn_permission_wait_no = 0x7f090331;

		public  static int cn_network_title = 0x7f090326;

		public  static int cn_ed_text_hint = 0x7f090315;

		public  static int cn_ed_text_hint_mys = 0x7f090316;

		public  static int cn_ed_text_error = 0x7f090314;

		public  static int cn_mail = 0x7f090322;

		public  static int cn_permission_wait_msg = 0x7f090330;

		public  static int cn_update_desc = 0x7f09034d;
		public  static int cn_update_desc_mys = 0x7f09034e;
		public  static int cn_update_error = 0x7f09034f;
		public  static int cn_update_failed = 0x7f090350;
		public  static int cn_update_success = 0x7f090351;

		public static int cn_yc_update_autoupdate_failed = 0x7f09035b;
		public static int cn_yc_update_button1 = 0x7f09035c;
		public static int cn_yc_update_button2 = 0x7f09035d;
		public static int cn_yc_update_connected_timeout = 0x7f09035e;
		public static int cn_yc_update_desc = 0x7f09035f;
		public static int cn_yc_update_download_url_error = 0x7f090360;
		public static int cn_yc_update_error_button1 = 0x7f090361;
		public static int cn_yc_update_error_button2 = 0x7f090362;
		public static int cn_yc_update_error_desc = 0x7f090363;
		public static int cn_yc_update_install_browser = 0x7f090364;
		public static int cn_yc_update_opentype = 0x7f090365;
		public static int cn_yc_update_title = 0x7f090366;
		public static int cn_yc_update_working = 0x7f090367;

		/**
		 * <p>fr版本
		 */
		public  static int fr_check_index = 0x7f0903f0;
		public  static int fr_desc_1 = 0x7f0903f3;
		public  static int fr_btn_start = 0x7f0903ef;
		public  static int fr_btn_cancel = 0x7f0903ed;
		public  static int fr_check_result_title = 0x7f0903f1;
		public  static int fr_check_result_title1 = 0x7f0903f2;
		public  static int fr_look_result_title = 0x7f0903f6;


		public  static int fr_no_network_msg = 0x7f0903fb;
		public  static int fr_network_ok = 0x7f0903f9;
		public  static int fr_network_failed = 0x7f0903f8;
		public  static int fr_network_title = 0x7f0903fa;

		public  static int fr_txt_result_p = 0x7f090408;
		public  static int fr_txt_result_b = 0x7f090406;
		public  static int fr_txt_result_e = 0x7f090407;

		public  static int fr_ed_text_hint = 0x7f0903f5;
		public  static int fr_ed_text_error = 0x7f0903f4;
		public  static int fr_btn_check_msg_result = 0x7f0903ee;
		public  static int fr_permission_guide_msg_sdcard = 0x7f0903ff;
		public  static int fr_permission_tip_title = 0x7f090402;
		public  static int fr_permission_tip_msg = 0x7f090400;
		public  static int fr_permission_tip_ok = 0x7f090401;
		public  static int fr_permission_guide_msg_phone = 0x7f0903fe;
		public  static int fr_permission_guide_agree = 0x7f0903fc;
		public  static int fr_permission_guide_exitGame = 0x7f0903fd;
		public  static int fr_permission_wait_open = 0x7f090405;
		public  static int fr_permission_wait_no = 0x7f090404;
		public  static int fr_permission_wait_msg = 0x7f090403;
		public  static int fr_mail = 0x7f0903f7;
		public  static int fr_update_desc = 0x7f090409;
		public  static int fr_update_error = 0x7f09040a;
		public  static int fr_update_failed = 0x7f09040b;
		public  static int fr_update_success = 0x7f09040c;
		public  static int fr_yc_update_opentype = 0x7f090417;
		public  static int fr_yc_update_connected_timeout = 0x7f090410;
		public  static int fr_yc_update_download_url_error = 0x7f090412;
		public  static int fr_yc_update_title=0x7f090418;
		public  static int fr_yc_update_autoupdate_failed=0x7f09040d;
		public  static int fr_yc_update_button1=0x7f09040e;
		public  static int fr_yc_update_button2=0x7f09040f;
		public  static int fr_yc_update_desc=0x7f090411;
		public  static int fr_yc_update_install_browser=0x7f090416;
		public  static int fr_yc_update_working=0x7f090419;
		public  static int fr_yc_update_error_desc=0x7f090415;
		public  static int fr_yc_update_error_button1=0x7f090413;
		public  static int fr_yc_update_error_button2=0x7f090414;


		/**
		 * <p>th版本
		 */
		public static int th_permission_guide_agree=0x7f090706;
		public static int th_permission_guide_exitGame=0x7f090707;
		public static int th_permission_guide_msg_phone=0x7f090708;
		public static int th_permission_guide_msg_sdcard=0x7f090709;
		public static int th_permission_tip_msg=0x7f09070a;
		public static int th_permission_tip_ok=0x7f09070b;
		public static int th_permission_tip_title=0x7f09070c;
		public static int th_permission_wait_msg=0x7f09070d;
		public static int th_permission_wait_no=0x7f09070e;
		public static int th_permission_wait_open=0x7f09070f;
		public static int th_yc_update_autoupdate_failed=0x7f090724;
		public static int th_yc_update_button1=0x7f090725;
		public static int th_yc_update_button2 = 0x7f090726;
		public static int th_yc_update_connected_timeout = 0x7f090727;
		public static int th_yc_update_desc = 0x7f090728;
		public static int th_yc_update_download_url_error = 0x7f090729;
		public static int th_yc_update_error_button1 = 0x7f09072a;
		public static int th_yc_update_error_button2 = 0x7f09072b;
		public static int th_yc_update_error_desc = 0x7f09072c;
		public static int th_yc_update_install_browser = 0x7f09072d;
		public static int th_yc_update_opentype = 0x7f09072e;
		public static int th_yc_update_title = 0x7f09072f;
		public static int th_yc_update_working = 0x7f090730;

		/**
		 * <p>de版本
		 */
		public  static int de_ed_text_hint = 0x7f090373;

		public static int de_network_ok = 0x7f090377;
		public static int de_network_title = 0x7f090378;
		public static int de_txt_result_b = 0x7f090384;
		public static int de_txt_result_e = 0x7f090385;
		public static int de_txt_result_p = 0x7f090386;

		public static int de_check_index = 0x7f09036e;
		public static int de_desc_1 = 0x7f090371;
		public static int de_btn_start = 0x7f09036d;
		public static int de_btn_cancel = 0x7f09036b;

		public static int de_check_result_title = 0x7f09036f;
		public static int de_check_result_title1= 0x7f090370;

		public static int de_btn_check_msg_result = 0x7f09036c;


		public static int de_network_failed = 0x7f090376;
		public static int de_ed_text_error = 0x7f090372;
		public static int de_no_network_msg = 0x7f090379;

		public static int de_permission_guide_agree=0x7f09037a;
		public static int de_permission_guide_exitGame=0x7f09037b;
		public static int de_permission_guide_msg_phone=0x7f09037c;
		public static int de_permission_guide_msg_sdcard=0x7f09037d;
		public static int de_permission_tip_msg=0x7f09037e;
		public static int de_permission_tip_ok=0x7f09037f;
		public static int de_permission_tip_title=0x7f090380;
		public static int de_permission_wait_msg=0x7f090381;
		public static int de_permission_wait_no=0x7f090382;
		public static int de_permission_wait_open=0x7f090383;

		public static int de_update_failed=0x7f090389;
		public static int de_update_success=0x7f09038a;
		public static int de_update_desc=0x7f090387;
		public static int de_update_error=0x7f090388;

		public static int de_yc_update_autoupdate_failed = 0x7f09038b;
		public static int de_yc_update_button1 = 0x7f09038c;
		public static int de_yc_update_button2 = 0x7f09038d;
		public static int de_yc_update_connected_timeout = 0x7f09038e;
		public static int de_yc_update_desc = 0x7f09038f;
		public static int de_yc_update_download_url_error = 0x7f090390;
		public static int de_yc_update_error_button1 = 0x7f090391;
		public static int de_yc_update_error_button2 = 0x7f090392;
		public static int de_yc_update_error_desc = 0x7f090393;
		public static int de_yc_update_install_browser = 0x7f090394;
		public static int de_yc_update_opentype = 0x7f090395;
		public static int de_yc_update_title = 0x7f090396;
		public static int de_yc_update_working = 0x7f090397;
		public static int de_look_result_title = 0x7f090374;
		public static int de_mail = 0x7f090375;

		public static int kr_check_index = 0x7f09060f;
		public static int kr_desc_1 = 0x7f090612;
		public static int kr_btn_start = 0x7f09060d;
		public static int kr_btn_cancel = 0x7f09060b;

		public static int kr_check_result_title = 0x7f090610;
		public static int kr_check_result_title1= 0x7f090611;

		public static int kr_btn_check_msg_result = 0x7f09060c;


		public static int kr_network_failed = 0x7f090622;
		public static int kr_network_ok = 0x7f090623;
		public static int kr_network_title = 0x7f090624;
		public static int kr_ed_text_error = 0x7f090613;
		public static int kr_ed_text_hint = 0x7f090614;
		public static int kr_no_network_msg = 0x7f090625;
		public static int kr_txt_result_b = 0x7f09063c;
		public static int kr_txt_result_e = 0x7f09063d;
		public static int kr_txt_result_p = 0x7f09063e;

		public static int kr_permission_guide_agree=0x7f090626;
		public static int kr_permission_guide_exitGame=0x7f090627;
		public static int kr_permission_guide_msg_phone=0x7f090628;
		public static int kr_permission_guide_msg_sdcard=0x7f090629;
		public static int kr_permission_tip_msg=0x7f09062a;
		public static int kr_permission_tip_ok=0x7f09062b;
		public static int kr_permission_tip_title=0x7f09062c;
		public static int kr_permission_wait_msg=0x7f09062d;
		public static int kr_permission_wait_no=0x7f09062e;
		public static int kr_permission_wait_open=0x7f09062f;

		public static int kr_update_failed=0x7f090649;
		public static int kr_update_success=0x7f09064a;
		public static int kr_update_desc=0x7f090647;
		public static int kr_update_error=0x7f090648;

		public static int kr_yc_update_autoupdate_failed = 0x7f090652;
		public static int kr_yc_update_button1 = 0x7f090653;
		public static int kr_yc_update_button2 = 0x7f090654;
		public static int kr_yc_update_connected_timeout = 0x7f090655;
		public static int kr_yc_update_desc = 0x7f090656;
		public static int kr_yc_update_download_url_error = 0x7f090657;
		public static int kr_yc_update_error_button1 = 0x7f090658;
		public static int kr_yc_update_error_button2 = 0x7f090659;
		public static int kr_yc_update_error_desc = 0x7f09065a;
		public static int kr_yc_update_install_browser = 0x7f09065b;
		public static int kr_yc_update_opentype = 0x7f09065c;
		public static int kr_yc_update_title = 0x7f09065d;
		public static int kr_yc_update_working = 0x7f09065e;
		public static int kr_look_result_title = 0x7f09061f;
		public static int kr_mail = 0x7f090620;

		public static int mo_permission_guide_agree=0x7f090674;
		public static int mo_permission_guide_exitGame=0x7f090675;
		public static int mo_permission_guide_msg_phone=0x7f090676;
		public static int mo_permission_guide_msg_sdcard=0x7f090677;
		public static int mo_permission_tip_msg=0x7f090678;
		public static int mo_permission_tip_ok=0x7f090679;
		public static int mo_permission_tip_title=0x7f09067a;
		public static int mo_permission_wait_msg=0x7f09067b;
		public static int mo_permission_wait_no=0x7f09067c;
		public static int mo_permission_wait_open=0x7f09067d;


		public static int mo_yc_update_autoupdate_failed = 0x7f09067e;
		public static int mo_yc_update_button1 = 0x7f09067f;
		public static int mo_yc_update_button2 = 0x7f090680;
		public static int mo_yc_update_connected_timeout = 0x7f090681;
		public static int mo_yc_update_desc = 0x7f090682;
		public static int mo_yc_update_download_url_error = 0x7f090683;
		public static int mo_yc_update_error_button1 = 0x7f090684;
		public static int mo_yc_update_error_button2 = 0x7f090685;
		public static int mo_yc_update_error_desc = 0x7f090686;
		public static int mo_yc_update_install_browser = 0x7f090687;
		public static int mo_yc_update_opentype = 0x7f090688;
		public static int mo_yc_update_title = 0x7f090689;
		public static int mo_yc_update_working = 0x7f09068a;

		public static int vi_permission_guide_agree=0x7f0907f3;
		public static int vi_permission_guide_exitGame=0x7f0907f4;
		public static int vi_permission_guide_msg_phone=0x7f0907f5;
		public static int vi_permission_guide_msg_sdcard=0x7f0907f6;
		public static int vi_permission_tip_msg=0x7f0907f7;
		public static int vi_permission_tip_ok=0x7f0907f8;
		public static int vi_permission_tip_title=0x7f0907f9;
		public static int vi_permission_wait_msg=0x7f0907fa;
		public static int vi_permission_wait_no=0x7f0907fb;
		public static int vi_permission_wait_open=0x7f0907fc;

		public static int en_check_index = 0x7f0903a3;
		public static int en_desc_1 = 0x7f0903a6;
		public static int en_btn_start = 0x7f0903a1;
		public static int en_btn_cancel = 0x7f09039f;

		public static int en_check_result_title = 0x7f0903a4;
		public static int en_check_result_title1= 0x7f0903a5;

		public static int en_btn_check_msg_result = 0x7f0903a0;


		public static int en_network_failed = 0x7f0903b2;
		public static int en_network_ok = 0x7f0903b3;
		public static int en_network_title = 0x7f0903b4;
		public static int en_ed_text_error = 0x7f0903a7;
		public static int en_ed_text_hint = 0x7f0903a8;
		public static int en_no_network_msg = 0x7f0903b5;
		public static int en_txt_result_b = 0x7f0903c7;
		public static int en_txt_result_e = 0x7f0903c8;
		public static int en_txt_result_p = 0x7f0903c9;

		public static int en_permission_guide_agree=0x7f0903b6;
		public static int en_permission_guide_exitGame=0x7f0903b7;
		public static int en_permission_guide_msg_phone=0x7f0903b8;
		public static int en_permission_guide_msg_sdcard=0x7f0903b9;
		public static int en_permission_tip_msg=0x7f0903ba;
		public static int en_permission_tip_ok=0x7f0903bb;
		public static int en_permission_tip_title=0x7f0903bc;
		public static int en_permission_wait_msg=0x7f0903bd;
		public static int en_permission_wait_no=0x7f0903be;
		public static int en_permission_wait_open=0x7f0903bf;

		public static int en_update_failed=0x7f0903cc;
		public static int en_update_success=0x7f0903cd;
		public static int en_update_desc=0x7f0903ca;
		public static int en_update_error=0x7f0903cb;

		public static int en_yc_update_autoupdate_failed = 0x7f0903d7;
		public static int en_yc_update_button1 = 0x7f0903d8;
		public static int en_yc_update_button2 = 0x7f0903d9;
		public static int en_yc_update_connected_timeout = 0x7f0903da;
		public static int en_yc_update_desc = 0x7f0903db;
		public static int en_yc_update_download_url_error = 0x7f0903dc;
		public static int en_yc_update_error_button1 = 0x7f0903dd;
		public static int en_yc_update_error_button2 = 0x7f0903de;
		public static int en_yc_update_error_desc = 0x7f0903df;
		public static int en_yc_update_install_browser = 0x7f0903e0;
		public static int en_yc_update_opentype = 0x7f0903e1;
		public static int en_yc_update_title = 0x7f0903e2;
		public static int en_yc_update_working = 0x7f0903e3;
		public static int en_look_result_title = 0x7f0903af;
		public static int en_mail = 0x7f0903b0;

		public static int vn_yc_update_autoupdate_failed = 0x7f090814;
		public static int vn_yc_update_button1 = 0x7f090815;
		public static int vn_yc_update_button2 = 0x7f090816;
		public static int vn_yc_update_connected_timeout = 0x7f090817;
		public static int vn_yc_update_desc = 0x7f090818;
		public static int vn_yc_update_download_url_error = 0x7f090819;
		public static int vn_yc_update_error_button1 = 0x7f09081a;
		public static int vn_yc_update_error_button2 = 0x7f09081b;
		public static int vn_yc_update_error_desc = 0x7f09081c;
		public static int vn_yc_update_install_browser = 0x7f09081d;
		public static int vn_yc_update_opentype = 0x7f09081e;
		public static int vn_yc_update_title = 0x7f09081f;
		public static int vn_yc_update_working = 0x7f090820;

		public static int us_check_index = 0x7f09079a;
		public static int us_desc_1 = 0x7f09079d;
		public static int us_btn_start = 0x7f090798;
		public static int us_btn_cancel = 0x7f090796;

		public static int us_check_result_title = 0x7f09079b;
		public static int us_check_result_title1= 0x7f09079c;


		public static int us_btn_check_msg_result = 0x7f090797;


		public static int us_network_failed = 0x7f0907ad;
		public static int us_network_ok = 0x7f0907ae;
		public static int us_network_title = 0x7f0907af;
		public static int us_ed_text_error = 0x7f09079e;
		public static int us_ed_text_hint = 0x7f09079f;
		public static int us_no_network_msg = 0x7f0907b0;
		public static int us_txt_result_b = 0x7f0907c7;
		public static int us_txt_result_e = 0x7f0907c8;
		public static int us_txt_result_p = 0x7f0907c9;

		public static int us_permission_guide_agree=0x7f0907b1;
		public static int us_permission_guide_exitGame=0x7f0907b2;
		public static int us_permission_guide_msg_phone=0x7f0907b3;
		public static int us_permission_guide_msg_sdcard=0x7f0907b4;
		public static int us_permission_tip_msg=0x7f0907b5;
		public static int us_permission_tip_ok=0x7f0907b6;
		public static int us_permission_tip_title=0x7f0907b7;
		public static int us_permission_wait_msg=0x7f0907b8;
		public static int us_permission_wait_no=0x7f0907b9;
		public static int us_permission_wait_open=0x7f0907ba;

		public static int us_update_failed=0x7f0907d6;
		public static int us_update_success=0x7f0907d7;
		public static int us_update_desc=0x7f0907d4;
		public static int us_update_error=0x7f0907d5;

		public static int us_yc_update_autoupdate_failed = 0x7f0907e1;
		public static int us_yc_update_button1 = 0x7f0907e2;
		public static int us_yc_update_button2 = 0x7f0907e3;
		public static int us_yc_update_connected_timeout = 0x7f0907e4;
		public static int us_yc_update_desc = 0x7f0907e5;
		public static int us_yc_update_download_url_error = 0x7f0907e6;
		public static int us_yc_update_error_button1 = 0x7f0907e7;
		public static int us_yc_update_error_button2 = 0x7f0907e8;
		public static int us_yc_update_error_desc = 0x7f0907e9;
		public static int us_yc_update_install_browser = 0x7f0907ea;
		public static int us_yc_update_opentype = 0x7f0907eb;
		public static int us_yc_update_title = 0x7f0907ec;
		public static int us_yc_update_working = 0x7f0907ed;
		public static int us_look_result_title = 0x7f0907aa;
		public static int us_mail = 0x7f0907ab;

		public static int jp_yc_update_autoupdate_failed = 0x7f0905e8;
		public static int jp_yc_update_button1 = 0x7f0905e9;
		public static int jp_yc_update_button2 = 0x7f0905ea;
		public static int jp_yc_update_connected_timeout = 0x7f0905eb;
		public static int jp_yc_update_desc = 0x7f0905ec;
		public static int jp_yc_update_download_url_error = 0x7f0905ed;
		public static int jp_yc_update_error_button1 = 0x7f0905ee;
		public static int jp_yc_update_error_button2 = 0x7f0905ef;
		public static int jp_yc_update_error_desc = 0x7f0905f0;
		public static int jp_yc_update_install_browser = 0x7f0905f1;
		public static int jp_yc_update_opentype = 0x7f0905f2;
		public static int jp_yc_update_title = 0x7f0905f3;
		public static int jp_yc_update_working = 0x7f0905f4;






		public static int jp_look_result_title = 0x7f0905b5;
		public static int jp_network_failed = 0x7f0905b8;
		public static int jp_network_ok = 0x7f0905b9;
		public static int jp_network_title = 0x7f0905ba;
		public static int jp_txt_result_p = 0x7f0905d4;
		public static int jp_txt_result_b = 0x7f0905d2;
		public static int jp_txt_result_e = 0x7f0905d3;

		public static int jp_check_index = 0x7f0905a8;
		public static int jp_desc_1 = 0x7f0905ab;
		public static int jp_btn_start = 0x7f0905a6;
		public static int jp_btn_cancel = 0x7f0905a4;
		public static int jp_check_result_title = 0x7f0905a9;
		public static int jp_check_result_title1= 0x7f0905aa;
		public static int jp_no_network_msg = 0x7f0905bb;



		public static int jp_btn_check_msg_result = 0x7f0905a5;
		public static int jp_ed_text_hint = 0x7f0905ad;

		public static int jp_game_28 = 0x7f0905ae;

		public static int jp_ed_text_error = 0x7f0905ac;
		public static int jp_mail = 0x7f0905b6;


		public static int jp_permission_guide_agree=0x7f0905bc;
		public static int jp_permission_guide_exitGame=0x7f0905bd;
		public static int jp_permission_guide_msg_phone=0x7f0905be;
		public static int jp_permission_guide_msg_sdcard=0x7f0905bf;
		public static int jp_permission_tip_msg=0x7f0905c0;
		public static int jp_permission_tip_ok=0x7f0905c1;
		public static int jp_permission_tip_title=0x7f0905c2;
		public static int jp_permission_wait_msg=0x7f0905c3;
		public static int jp_permission_wait_no=0x7f0905c4;
		public static int jp_permission_wait_open=0x7f0905c5;


		public static int jp_update_failed=0x7f0905df;
		public static int jp_update_success=0x7f0905e0;
		public static int jp_update_desc=0x7f0905dd;
		public static int jp_update_error=0x7f0905de;
		public static int hk_yc_update_autoupdate_failed = 0x7f090570;
		public static int hk_yc_update_button1 = 0x7f090571;

		public static int hk_yc_update_button2 = 0x7f090572;

		public static int hk_yc_update_connected_timeout = 0x7f090573;

		public static int hk_yc_update_desc = 0x7f090574;

		public static int hk_yc_update_download_url_error = 0x7f090575;

		public static int hk_yc_update_error_button1 = 0x7f090576;

		public static int hk_yc_update_error_button2 = 0x7f090577;

		public static int hk_yc_update_error_desc = 0x7f090578;

		public static int hk_yc_update_install_browser = 0x7f090579;

		public static int hk_yc_update_opentype = 0x7f09057a;

		public static int hk_yc_update_title = 0x7f09057b;

		public static int hk_yc_update_working = 0x7f09057c;
		public static int hk_permission_guide_agree = 0x7f090566 ;

		public static int hk_permission_guide_exitGame = 0x7f090567 ;

		public static int hk_permission_guide_msg_phone = 0x7f090568 ;

		public static int hk_permission_guide_msg_sdcard = 0x7f090569 ;

		public static int hk_permission_tip_msg = 0x7f09056a ;

		public static int hk_permission_tip_ok = 0x7f09056b ;

		public static int hk_permission_tip_title = 0x7f09056c ;

		public static int hk_permission_wait_msg = 0x7f09056d ;

		public static int hk_permission_wait_no = 0x7f09056e ;

		public static int hk_permission_wait_open = 0x7f09056f ;

		/**
		 * <p>ko版本
		 */
		public  static int ko_permission_guide_agree = 0x7f090601 ;
		public  static int ko_permission_guide_exitGame = 0x7f090602 ;

		public  static int ko_permission_guide_msg_phone = 0x7f090603 ;

		public  static int ko_permission_guide_msg_sdcard = 0x7f090604 ;

		public  static int ko_permission_tip_msg = 0x7f090605 ;

		public  static int ko_permission_tip_ok = 0x7f090606 ;

		public  static int ko_permission_tip_title = 0x7f090607 ;

		public  static int ko_permission_wait_msg = 0x7f090608 ;

		public  static int ko_permission_wait_no = 0x7f090609 ;

		public  static int ko_permission_wait_open = 0x7f09060a ;
		/**
		 *<p>ja版本
		 */

		public static int ja_permission_guide_agree=0x7f09059a ;

		public static int ja_permission_guide_exitGame=0x7f09059b ;

		public static int ja_permission_guide_msg_phone=0x7f09059c ;

		public static int ja_permission_guide_msg_sdcard=0x7f09059d ;

		public static int ja_permission_tip_msg=0x7f09059e ;

		public static int ja_permission_tip_ok=0x7f09059f ;

		public static int ja_permission_tip_title=0x7f0905a0 ;

		public static int ja_permission_wait_msg=0x7f0905a1 ;

		public static int ja_permission_wait_no=0x7f0905a2 ;

		public static int ja_permission_wait_open=0x7f0905a3 ;

		/**
		 *<p>tw版本
		 */


		public static int tw_permission_guide_agree=0x7f090751 ;

		public static int tw_permission_guide_exitGame=0x7f090752 ;

		public static int tw_permission_guide_msg_phone=0x7f090753 ;

		public static int tw_permission_guide_msg_sdcard=0x7f090754 ;

		public static int tw_permission_tip_msg=0x7f090755 ;

		public static int tw_permission_tip_ok=0x7f090756 ;

		public static int tw_permission_tip_title=0x7f090757 ;

		public static int tw_permission_wait_msg=0x7f090758 ;

		public static int tw_permission_wait_no=0x7f090759 ;

		public static int tw_permission_wait_open=0x7f09075a ;

		public static int tw_txt_result_p=0x7f09076c ;
		public static int tw_txt_result_b=0x7f09076a ;
		public static int tw_txt_result_e=0x7f09076b ;
		public static int tw_check_index=0x7f09073a ;
		public static int tw_desc_1=0x7f09073d ;
		public static int tw_btn_start=0x7f090738 ;
		public static int tw_btn_cancel=0x7f090736 ;
		public static int tw_check_result_title=0x7f09073b;
		public static int tw_check_result_title1=0x7f09073c;
		public static int tw_look_result_title=0x7f09074a;
		public static int tw_btn_check_msg_result=0x7f090737;
		public static int tw_network_failed=0x7f09074d;
		public static int tw_ed_text_error=0x7f09073e;
		public static int tw_ed_text_hint=0x7f09073f;
		public static int tw_no_network_msg=0x7f090750;
		public static int tw_mail=0x7f09074b;
		public static int tw_network_ok=0x7f09074e;
		public static int tw_network_title=0x7f09074f;
		public static int tw_update_failed=0x7f090777;
		public static int tw_update_success=0x7f090778;
		public static int tw_update_desc=0x7f090775;
		public static int tw_update_error=0x7f090776;

		public static int tw_yc_update_autoupdate_failed = 0x7f090780;
		public static int tw_yc_update_button1 = 0x7f090781;
		public static int tw_yc_update_button2 = 0x7f090782;
		public static int tw_yc_update_connected_timeout = 0x7f090783;
		public static int tw_yc_update_desc = 0x7f090784;
		public static int tw_yc_update_download_url_error = 0x7f090785;
		public static int tw_yc_update_error_button1 = 0x7f090786;
		public static int tw_yc_update_error_button2 = 0x7f090787;
		public static int tw_yc_update_error_desc = 0x7f090788;
		public static int tw_yc_update_install_browser = 0x7f090789;
		public static int tw_yc_update_opentype = 0x7f09078a;
		public static int tw_yc_update_title = 0x7f09078b;
		public static int tw_yc_update_working = 0x7f09078c;





		public static int jp_yc_private_policy_agree=0x7f0905e1;
		public static int jp_yc_private_policy_cancel=0x7f0905e2;
		public static int jp_yc_private_policy_content=0x7f0905e3;
		public static int jp_yc_private_policy_decline=0x7f0905e4;

		public static int jp_yc_private_policy_sure=0x7f0905e5;
		public static int jp_yc_private_policy_twice_sure_content=0x7f0905e6;
		public static int jp_yc_private_policy_twice_sure_title=0x7f0905e7;


		public static int cn_yc_private_policy_agree=0x7f090354;
		public static int cn_yc_private_policy_cancel=0x7f090355;
		public static int cn_yc_private_policy_content=0x7f090356;
		public static int cn_yc_private_policy_decline=0x7f090357;
		public static int cn_yc_private_policy_sure=0x7f090358;
		public static int cn_yc_private_policy_twice_sure_content=0x7f090359;
		public static int cn_yc_private_policy_twice_sure_title=0x7f09035a;

		public static int us_yc_private_policy_agree=0x7f0907da;
		public static int us_yc_private_policy_cancel=0x7f0907db;
		public static int us_yc_private_policy_content=0x7f0907dc;
		public static int us_yc_private_policy_decline=0x7f0907dd;
		public static int us_yc_private_policy_sure=0x7f0907de;
		public static int us_yc_private_policy_twice_sure_content=0x7f0907df;
		public static int us_yc_private_policy_twice_sure_title=0x7f0907e0;

		public static int en_yc_private_policy_agree=0x7f0903d0;
		public static int en_yc_private_policy_cancel=0x7f0903d1;
		public static int en_yc_private_policy_content=0x7f0903d2;
		public static int en_yc_private_policy_decline=0x7f0903d3;
		public static int en_yc_private_policy_sure=0x7f0903d4;
		public static int en_yc_private_policy_twice_sure_content=0x7f0903d5;
		public static int en_yc_private_policy_twice_sure_title=0x7f0903d6;

		public static int kr_yc_private_policy_agree=0x7f09064b;
		public static int kr_yc_private_policy_cancel=0x7f09064c;
		public static int kr_yc_private_policy_content=0x7f09064d;
		public static int kr_yc_private_policy_decline=0x7f09064e;
		public static int kr_yc_private_policy_sure=0x7f09064f;
		public static int kr_yc_private_policy_twice_sure_content=0x7f090650;
		public static int kr_yc_private_policy_twice_sure_title=0x7f090651;

		public static int tw_yc_private_policy_agree=0x7f090779;
		public static int tw_yc_private_policy_cancel=0x7f09077a;
		public static int tw_yc_private_policy_content=0x7f09077b;
		public static int tw_yc_private_policy_decline=0x7f09077c;
		public static int tw_yc_private_policy_sure=0x7f09077d;
		public static int tw_yc_private_policy_twice_sure_content=0x7f09077e;
		public static int tw_yc_private_policy_twice_sure_title=0x7f09077f;

	}
}
