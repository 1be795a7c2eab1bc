package com.brinovio.epdriver;

public final class R {
    private R() {}

    public static final class anim {
        public static final int slide_bottom_in = 2130772016;
        public static final int slide_left_in = 2130772017;
        public static final int slide_left_out = 2130772018;
        public static final int slide_right_in = 2130772019;
        public static final int slide_right_out = 2130772020;
        public static final int slide_top_out = 2130772021;

        private anim() {}
    }

    public static final class color {
        public static final int half_transparent = 2131034241;
        public static final int half_transparent_white = 2131034242;
        public static final int main_bg = 2131034851;
        public static final int main_color = 2131034852;
        public static final int main_text_color = 2131034853;
        public static final int mine_split_line = 2131035018;
        public static final int pup_item_normal = 2131035084;
        public static final int pup_item_select = 2131035085;
        public static final int select_text_color = 2131035092;
        public static final int tab_bg = 2131035099;
        public static final int tab_bg_line = 2131035100;
        public static final int transparent = 2131035103;

        private color() {}
    }

    public static final class dimen {
        public static final int main_textsize = 2131100425;
        public static final int title_textsize = 2131100677;

        private dimen() {}
    }

    public static final class drawable {
        public static final int album_normal = 2131165303;
        public static final int album_selected = 2131165304;
        public static final int amatorka = 2131165305;
        public static final int amin_loading = 2131165306;
        public static final int arrows_down = 2131165307;
        public static final int arrows_left = 2131165308;
        public static final int arrows_right = 2131165309;
        public static final int auto_signal_channel = 2131165310;
        public static final int back_btn = 2131165313;
        public static final int back_btn_white = 2131165314;
        public static final int back_normal = 2131165315;
        public static final int back_selected = 2131165316;
        public static final int blue_bg = 2131165317;
        public static final int btn_back = 2131165318;
        public static final int btn_bg = 2131165319;
        public static final int btn_camera = 2131165320;
        public static final int btn_fun_normal = 2131165325;
        public static final int btn_fun_select = 2131165326;
        public static final int btn_lock = 2131165327;
        public static final int btn_more = 2131165328;
        public static final int btn_normal = 2131165329;
        public static final int btn_record = 2131165334;
        public static final int btn_select = 2131165335;
        public static final int btn_setting = 2131165336;
        public static final int btn_share = 2131165337;
        public static final int btn_unlock = 2131165338;
        public static final int calendar = 2131165339;
        public static final int camera_btn_chosen = 2131165340;
        public static final int camera_btn_normal = 2131165341;
        public static final int camera_img = 2131165342;
        public static final int camera_normal = 2131165343;
        public static final int camera_selected = 2131165344;
        public static final int center_mark = 2131165345;
        public static final int checkbox_arrows = 2131165346;
        public static final int checkbox_bg = 2131165347;
        public static final int checkbox_checked = 2131165348;
        public static final int connect_btn = 2131165349;
        public static final int connect_btn_normal = 2131165350;
        public static final int connect_btn_select = 2131165351;
        public static final int contast_us = 2131165352;
        public static final int del = 2131165353;
        public static final int delete = 2131165354;
        public static final int device_normal = 2131165360;
        public static final int device_selected = 2131165361;
        public static final int dialog_bg = 2131165362;
        public static final int dialog_loading_1 = 2131165363;
        public static final int dialog_loading_10 = 2131165364;
        public static final int dialog_loading_11 = 2131165365;
        public static final int dialog_loading_12 = 2131165366;
        public static final int dialog_loading_13 = 2131165367;
        public static final int dialog_loading_14 = 2131165368;
        public static final int dialog_loading_2 = 2131165369;
        public static final int dialog_loading_3 = 2131165370;
        public static final int dialog_loading_4 = 2131165371;
        public static final int dialog_loading_5 = 2131165372;
        public static final int dialog_loading_6 = 2131165373;
        public static final int dialog_loading_7 = 2131165374;
        public static final int dialog_loading_8 = 2131165375;
        public static final int dialog_loading_9 = 2131165376;
        public static final int download = 2131165377;
        public static final int fullscreen_icon = 2131165380;
        public static final int gesture = 2131165381;
        public static final int gyroscope_icon = 2131165382;
        public static final int highkey = 2131165383;
        public static final int history_icon = 2131165384;
        public static final int icon_change = 2131165407;
        public static final int icon_disconnt = 2131165408;
        public static final int icon_error = 2131165409;
        public static final int icon_timeout = 2131165410;
        public static final int icon_warnning = 2131165411;
        public static final int lineframe_mark = 2131165413;
        public static final int lineframe_mark_1 = 2131165414;
        public static final int lineframe_mark_2 = 2131165415;
        public static final int lineframe_mark_3 = 2131165416;
        public static final int lineframe_mark_4 = 2131165417;
        public static final int littleplanet_icon = 2131165418;
        public static final int local_btn_chosen = 2131165419;
        public static final int local_btn_normal = 2131165420;
        public static final int locallist_play_icon = 2131165421;
        public static final int lock_normal = 2131165422;
        public static final int lock_select = 2131165423;
        public static final int login_btn_check = 2131165424;
        public static final int login_check_no = 2131165425;
        public static final int login_check_yes = 2131165426;
        public static final int luminance_hist = 2131165427;
        public static final int lut_1 = 2131165428;
        public static final int lut_2 = 2131165429;
        public static final int lut_3 = 2131165430;
        public static final int lut_3d = 2131165431;
        public static final int lut_3d_1 = 2131165432;
        public static final int lut_3d_2 = 2131165433;
        public static final int lut_3d_3 = 2131165434;
        public static final int mine_normal = 2131165457;
        public static final int mine_selected = 2131165458;
        public static final int more_icon = 2131165459;
        public static final int more_normal = 2131165460;
        public static final int more_selected = 2131165461;
        public static final int neutral_lut = 2131165500;
        public static final int next = 2131165501;
        public static final int notconnected_image = 2131165502;
        public static final int onescreen_icon = 2131165516;
        public static final int pause = 2131165517;
        public static final int photo2_icon = 2131165518;
        public static final int photo_bg = 2131165519;
        public static final int photo_icon = 2131165520;
        public static final int play = 2131165521;
        public static final int pre = 2131165522;
        public static final int preset = 2131165523;
        public static final int pseudo_color = 2131165524;
        public static final int pseudo_color_1 = 2131165525;
        public static final int pseudo_color_2 = 2131165526;
        public static final int pseudo_color_3 = 2131165527;
        public static final int pseudo_color_4 = 2131165528;
        public static final int pup_item_bg = 2131165529;
        public static final int purity = 2131165530;
        public static final int quitfullscreen_icon = 2131165531;
        public static final int radio_btn_bg = 2131165532;
        public static final int record2_icon = 2131165533;
        public static final int record_dot_1 = 2131165534;
        public static final int record_icon = 2131165535;
        public static final int record_normal = 2131165536;
        public static final int record_select = 2131165537;
        public static final int rgb = 2131165538;
        public static final int rgb_all = 2131165539;
        public static final int rgb_b = 2131165540;
        public static final int rgb_g = 2131165541;
        public static final int rgb_r = 2131165542;
        public static final int seekbar_bg_normal = 2131165543;
        public static final int seekbar_bg_progree = 2131165544;
        public static final int seekbar_style = 2131165545;
        public static final int seekbar_thumb = 2131165546;
        public static final int selected = 2131165547;
        public static final int setting_normal = 2131165548;
        public static final int setting_selected = 2131165549;
        public static final int share_normal = 2131165550;
        public static final int share_selected = 2131165551;
        public static final int single_color = 2131165552;
        public static final int single_color_b = 2131165553;
        public static final int single_color_g = 2131165554;
        public static final int single_color_r = 2131165555;
        public static final int tab_bg_shape = 2131165556;
        public static final int tab_btn_album = 2131165557;
        public static final int tab_btn_device = 2131165558;
        public static final int tab_btn_mine = 2131165559;
        public static final int tab_btn_textcolor = 2131165560;
        public static final int thum = 2131165562;
        public static final int time_bg = 2131165563;
        public static final int unconnect_btn = 2131165566;
        public static final int unconnect_btn_normal = 2131165567;
        public static final int unconnect_btn_select = 2131165568;
        public static final int unlock_normal = 2131165569;
        public static final int unlock_select = 2131165570;
        public static final int unselected = 2131165571;
        public static final int vr_icon = 2131165572;
        public static final int welcome_icon = 2131165573;
        public static final int widescreen_icon = 2131165574;
        public static final int wifi1 = 2131165575;
        public static final int wifi2 = 2131165576;
        public static final int wifi3 = 2131165577;
        public static final int wifi4 = 2131165578;

        private drawable() {}
    }

    public static final class id {
        public static final int activity_main = 2131230791;
        public static final int btn_audio = 2131230825;
        public static final int btn_back = 2131230826;
        public static final int btn_camera = 2131230827;
        public static final int btn_cancel = 2131230828;
        public static final int btn_capture_img = 2131230829;
        public static final int btn_capture_video_start = 2131230830;
        public static final int btn_capture_video_stop = 2131230831;
        public static final int btn_confirm = 2131230832;
        public static final int btn_forward = 2131230833;
        public static final int btn_fullscreen = 2131230834;
        public static final int btn_goto = 2131230835;
        public static final int btn_lock = 2131230836;
        public static final int btn_more = 2131230837;
        public static final int btn_photo = 2131230838;
        public static final int btn_play = 2131230839;
        public static final int btn_pre = 2131230840;
        public static final int btn_record = 2131230841;
        public static final int btn_setting = 2131230842;
        public static final int btn_share = 2131230843;
        public static final int cameraViewContainer = 2131230847;
        public static final int cb_app_version = 2131230850;
        public static final int cb_audio = 2131230851;
        public static final int cb_auto_signal_channel = 2131230852;
        public static final int cb_center_mark = 2131230853;
        public static final int cb_colormap = 2131230854;
        public static final int cb_draw_hist = 2131230855;
        public static final int cb_gesture = 2131230856;
        public static final int cb_language_settings = 2131230857;
        public static final int cb_language_with_system = 2131230858;
        public static final int cb_language_with_system_line = 2131230859;
        public static final int cb_lineframe_mark = 2131230860;
        public static final int cb_luminance_hist = 2131230861;
        public static final int cb_lut_3d = 2131230862;
        public static final int cb_pseudo_color = 2131230863;
        public static final int cb_rgb_color = 2131230864;
        public static final int cb_single_color = 2131230865;
        public static final int ep_tx_local_current_time = 2131230943;
        public static final int filepath = 2131230949;
        public static final int fl_content = 2131230960;
        public static final int iv_agreement = 2131230997;
        public static final int iv_agreement2 = 2131230998;
        public static final int iv_agreement_check = 2131230999;
        public static final int iv_back = 2131231000;
        public static final int iv_back_fullsreen = 2131231001;
        public static final int iv_delete = 2131231002;
        public static final int iv_lut = 2131231003;
        public static final int iv_photo = 2131231004;
        public static final int iv_pic = 2131231005;
        public static final int iv_rec = 2131231006;
        public static final int iv_select = 2131231007;
        public static final int iv_snopshot = 2131231008;
        public static final int iv_video = 2131231009;
        public static final int iv_wifi = 2131231010;
        public static final int ll_btns = 2131231023;
        public static final int ll_play_control = 2131231024;
        public static final int ll_play_sb = 2131231025;
        public static final int pb_loading = 2131231143;
        public static final int rb_album = 2131231154;
        public static final int rb_b = 2131231155;
        public static final int rb_g = 2131231156;
        public static final int rb_main = 2131231157;
        public static final int rb_mine = 2131231158;
        public static final int rb_r = 2131231159;
        public static final int rb_rgb = 2131231160;
        public static final int rb_y = 2131231161;
        public static final int recycler_grid_0 = 2131231163;
        public static final int rg_rgb = 2131231167;
        public static final int rg_tabs = 2131231168;
        public static final int rl_adjustcolor = 2131231173;
        public static final int rl_delete = 2131231174;
        public static final int rl_player_container = 2131231175;
        public static final int rl_title = 2131231176;
        public static final int rl_title_fullsreen = 2131231177;
        public static final int rv = 2131231181;
        public static final int sb_brightness = 2131231185;
        public static final int sb_contrast = 2131231186;
        public static final int sb_exposure = 2131231187;
        public static final int sb_luminance = 2131231188;
        public static final int sb_play = 2131231189;
        public static final int sb_sharpen = 2131231190;
        public static final int sv_video = 2131231253;
        public static final int text_adapter_title_name = 2131231276;
        public static final int tv_1 = 2131231306;
        public static final int tv_agree = 2131231307;
        public static final int tv_back = 2131231308;
        public static final int tv_cancel = 2131231309;
        public static final int tv_contast_us = 2131231310;
        public static final int tv_firmware_upgrade = 2131231311;
        public static final int tv_loading = 2131231312;
        public static final int tv_lut = 2131231313;
        public static final int tv_photo = 2131231314;
        public static final int tv_play_time = 2131231315;
        public static final int tv_rec_time = 2131231316;
        public static final int tv_record = 2131231317;
        public static final int tv_record_time = 2131231318;
        public static final int tv_select = 2131231319;
        public static final int tv_setting = 2131231320;
        public static final int tv_setting_fullscreen = 2131231321;
        public static final int tv_share = 2131231322;
        public static final int tv_share_full = 2131231323;
        public static final int tv_time = 2131231324;
        public static final int tv_title = 2131231325;
        public static final int tv_title_fullscreen = 2131231326;
        public static final int tv_total_time = 2131231327;
        public static final int tv_version = 2131231328;
        public static final int view_1 = 2131231335;
        public static final int view_2 = 2131231336;
        public static final int webview = 2131231345;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_play = 2131427357;
        public static final int activity_play_local_old = 2131427358;
        public static final int activity_play_realtime_old = 2131427359;
        public static final int activity_useragreement = 2131427360;
        public static final int activity_uvc = 2131427361;
        public static final int activity_welcome = 2131427362;
        public static final int dialog_intimate = 2131427380;
        public static final int dialog_loading = 2131427381;
        public static final int dialog_loading_custom = 2131427382;
        public static final int fragment_album = 2131427383;
        public static final int fragment_device = 2131427384;
        public static final int fragment_mine = 2131427385;
        public static final int item_local_file_content = 2131427388;
        public static final int item_local_file_title = 2131427389;
        public static final int lut_item = 2131427391;
        public static final int render_config = 2131427451;

        private layout() {}
    }

    public static final class mipmap {
        public static final int camera_voice_off = 2131558400;
        public static final int camera_voice_on = 2131558401;
        public static final int icon = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int app_nosdcard = 2131755037;
        public static final int app_version = 2131755038;
        public static final int atuo_signal_channel = 2131755040;
        public static final int autosignal_error = 2131755041;
        public static final int autosignal_ok = 2131755042;
        public static final int autosignal_scan = 2131755043;
        public static final int autosignal_warnning = 2131755044;
        public static final int autosignal_wifi = 2131755045;
        public static final int back = 2131755046;
        public static final int cancel = 2131755060;
        public static final int capture_failed = 2131755061;
        public static final int capture_failed_nospace = 2131755062;
        public static final int capture_succed = 2131755063;
        public static final int center_mark = 2131755064;
        public static final int connect_disconnect = 2131755069;
        public static final int connect_loading = 2131755070;
        public static final int connect_timeout = 2131755071;
        public static final int contast_number = 2131755072;
        public static final int contast_us = 2131755073;
        public static final int contrast = 2131755074;
        public static final int device_cancel = 2131755076;
        public static final int device_confirm = 2131755077;
        public static final int device_connect = 2131755078;
        public static final int device_title = 2131755079;
        public static final int downloaded = 2131755080;
        public static final int exposure = 2131755084;
        public static final int firmware_upgrade = 2131755087;
        public static final int gesture = 2131755088;
        public static final int goto_wifi_setting = 2131755089;
        public static final int language_settings = 2131755093;
        public static final int language_with_system = 2131755094;
        public static final int lineframe_mark = 2131755095;
        public static final int local = 2131755096;
        public static final int luminance = 2131755097;
        public static final int luminance_hist = 2131755098;
        public static final int lut_3d = 2131755099;
        public static final int mine = 2131755139;
        public static final int not_support_current = 2131755211;
        public static final int photo = 2131755217;
        public static final int press_again_exit = 2131755218;
        public static final int pseudo_color = 2131755219;
        public static final int record = 2131755220;
        public static final int record_failed = 2131755221;
        public static final int record_failed_nospace = 2131755222;
        public static final int record_succed = 2131755223;
        public static final int recording = 2131755224;
        public static final int select = 2131755230;
        public static final int sharpness = 2131755231;
        public static final int single_color = 2131755234;
        public static final int today = 2131755236;
        public static final int yesterday = 2131755237;

        private string() {}
    }

    public static final class style {
        public static final int Dialog = 2131820838;
        public static final int ListView = 2131820839;
        public static final int mProgress_horizontal = 2131821778;

        private style() {}
    }

    public static final class xml {
        public static final int device_filter = 2131951617;

        private xml() {}
    }
}
