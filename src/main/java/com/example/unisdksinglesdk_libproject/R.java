package com.example.unisdksinglesdk_libproject;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int ntunisdk_text_size=0x7f090020;
        public static final int unisdk_protocol_view_bottom_height=0x7f090001;
        public static final int unisdk_protocol_view_btn_width=0x7f090002;
        public static final int unisdk_protocol_view_top_height=0x7f090000;
    }
    public static final class style {
        public static final int ntunisdk_dialog=0x7f060008;
        public static final int unisdk_protocol_dialog=0x7f060002;
        public static final int unisdk_webview_dialog=0x7f060003;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int unisdk_protocol_accept=0x7f050030;
        public static final int unisdk_protocol_confirm=0x7f05002f;
        public static final int unisdk_protocol_reject=0x7f050031;
        public static final int unisdk_protocol_title=0x7f05002e;
    }
    public static final class bool {
        public static final int unisdk_common_isTablet=0x7f070000;
    }
    public static final class color {
        public static final int ntunisdk_login_black=0x7f080015;
        public static final int ntunisdk_login_button_hl_steelblue=0x7f080012;
        public static final int ntunisdk_login_button_hl_tomato=0x7f080014;
        public static final int ntunisdk_login_button_steelblue=0x7f080011;
        public static final int ntunisdk_login_button_steelblue_text=0x7f080010;
        public static final int ntunisdk_login_button_tomato=0x7f080013;
        public static final int unisdk_protocol_color_dark_green=0x7f080002;
        public static final int unisdk_protocol_color_dark_red=0x7f080004;
        public static final int unisdk_protocol_color_light_green=0x7f080001;
        public static final int unisdk_protocol_color_light_red=0x7f080003;
        public static final int unisdk_protocol_color_white=0x7f080000;
    }
    public static final class drawable {
        public static final int ntunisdk_btn_facebook_sdk_disabled=0x7f020042;
        public static final int ntunisdk_btn_facebook_sdk_focus=0x7f020043;
        public static final int ntunisdk_btn_facebook_sdk_normal=0x7f020044;
        public static final int ntunisdk_btn_facebook_sdk_pressed=0x7f020045;
        public static final int ntunisdk_btn_google_signin_dark_disabled=0x7f020046;
        public static final int ntunisdk_btn_google_signin_dark_focus=0x7f020047;
        public static final int ntunisdk_btn_google_signin_dark_normal=0x7f020048;
        public static final int ntunisdk_btn_google_signin_dark_pressed=0x7f020049;
        public static final int ntunisdk_btn_twitter_disabled=0x7f02004a;
        public static final int ntunisdk_btn_twitter_focus=0x7f02004b;
        public static final int ntunisdk_btn_twitter_normal=0x7f02004c;
        public static final int ntunisdk_btn_twitter_pressed=0x7f02004d;
        public static final int ntunisdk_btn_unisdk_guest_channel_disabled=0x7f02004e;
        public static final int ntunisdk_btn_unisdk_guest_channel_focus=0x7f02004f;
        public static final int ntunisdk_btn_unisdk_guest_channel_normal=0x7f020050;
        public static final int ntunisdk_btn_unisdk_guest_channel_pressed=0x7f020051;
        public static final int ntunisdk_login_button_facebook_sdk_bg=0x7f02003d;
        public static final int ntunisdk_login_button_google_bg=0x7f02003e;
        public static final int ntunisdk_login_button_twitter_bg=0x7f02003f;
        public static final int ntunisdk_login_button_unisdk_guest_channel_bg=0x7f020040;
        public static final int ntunisdk_login_close_window=0x7f020041;
        public static final int ntunisdk_login_close_window_highlight=0x7f020052;
        public static final int ntunisdk_login_close_window_normal=0x7f020053;
        public static final int ntunisdk_login_logo=0x7f020054;
        public static final int ntunisdk_login_urs_icon=0x7f020055;
        public static final int unisdk_protocol_green_btn_selector=0x7f020004;
        public static final int unisdk_protocol_left=0x7f020005;
        public static final int unisdk_protocol_left_white=0x7f020006;
        public static final int unisdk_protocol_line=0x7f020007;
        public static final int unisdk_protocol_logo=0x7f020008;
        public static final int unisdk_protocol_red_btn_selector=0x7f020009;
        public static final int unisdk_protocol_right=0x7f02000a;
        public static final int unisdk_protocol_right_white=0x7f02000b;
    }
    public static final class id {
        public static final int closeBtn=0x7f0a0047;
        public static final int headlly=0x7f0a0043;
        public static final int lgoin_type_ll=0x7f0a0048;
        public static final int login_type_ll=0x7f0a0046;
        public static final int netease_logo_iv=0x7f0a0044;
        public static final int ntunisdk_login_status_tv=0x7f0a0045;
        public static final int progressBar1=0x7f0a0016;
        public static final int protocol_center_layout=0x7f0a0012;
        public static final int unisdk_protocol_accept_btn=0x7f0a0010;
        public static final int unisdk_protocol_botttom_layout=0x7f0a000a;
        public static final int unisdk_protocol_confirm_btn=0x7f0a000c;
        public static final int unisdk_protocol_left_btn=0x7f0a0013;
        public static final int unisdk_protocol_page_tv=0x7f0a0009;
        public static final int unisdk_protocol_reject_btn=0x7f0a000e;
        public static final int unisdk_protocol_right_btn=0x7f0a0014;
        public static final int unisdk_protocol_top_layout=0x7f0a0006;
        public static final int unisdk_protocol_tv=0x7f0a0015;
    }
    public static final class layout {
        public static final int ntunisdk_guest_login=0x7f030016;
        public static final int ntunisdk_login_type=0x7f030017;
        public static final int unisdk_protocol_view=0x7f030003;
        public static final int unisdk_webview_progressdialog=0x7f030004;
    }
}
