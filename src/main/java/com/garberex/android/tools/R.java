package com.garberex.android.tools;

public final class R {
    public static final class anim {
        private anim() {}

        public static int enter = 2130771998;
        public static int exit = 2130771999;
    }

    public static final class attr {
        private attr() {}

        public static int alpha = 2130968628;
        public static int font = 2130969181;
        public static int fontProviderAuthority = 2130969183;
        public static int fontProviderCerts = 2130969184;
        public static int fontProviderFallbackQuery = 2130969185;
        public static int fontProviderFetchStrategy = 2130969186;
        public static int fontProviderFetchTimeout = 2130969187;
        public static int fontProviderPackage = 2130969188;
        public static int fontProviderQuery = 2130969189;
        public static int fontProviderSystemFontFamily = 2130969190;
        public static int fontStyle = 2130969191;
        public static int fontVariationSettings = 2130969192;
        public static int fontWeight = 2130969193;
        public static int lStar = 2130969316;
        public static int nestedScrollViewStyle = 2130969594;
        public static int queryPatterns = 2130969667;
        public static int shortcutMatchRequired = 2130969740;
        public static int ttcIndex = 2130970067;
    }

    public static final class color {
        private color() {}

        public static int androidx_core_ripple_material_light = 2131099698;
        public static int androidx_core_secondary_text_default_material_light = 2131099699;
        public static int call_notification_answer_color = 2131099714;
        public static int call_notification_decline_color = 2131099715;
        public static int cyan = 2131099731;
        public static int dark_red = 2131099732;
        public static int gray = 2131099787;
        public static int green = 2131099788;
        public static int notification_action_color_filter = 2131100631;
        public static int notification_icon_bg_color = 2131100632;
    }

    public static final class dimen {
        private dimen() {}

        public static int compat_button_inset_horizontal_material = 2131165272;
        public static int compat_button_inset_vertical_material = 2131165273;
        public static int compat_button_padding_horizontal_material = 2131165274;
        public static int compat_button_padding_vertical_material = 2131165275;
        public static int compat_control_corner_material = 2131165276;
        public static int compat_notification_large_icon_max_height = 2131165277;
        public static int compat_notification_large_icon_max_width = 2131165278;
        public static int notification_action_icon_size = 2131166322;
        public static int notification_action_text_size = 2131166323;
        public static int notification_big_circle_margin = 2131166324;
        public static int notification_content_margin_start = 2131166325;
        public static int notification_large_icon_height = 2131166326;
        public static int notification_large_icon_width = 2131166327;
        public static int notification_main_column_padding_top = 2131166328;
        public static int notification_media_narrow_margin = 2131166329;
        public static int notification_right_icon_size = 2131166330;
        public static int notification_right_side_padding_top = 2131166331;
        public static int notification_small_icon_background_padding = 2131166332;
        public static int notification_small_icon_size_as_large = 2131166333;
        public static int notification_subtext_size = 2131166334;
        public static int notification_top_pad = 2131166335;
        public static int notification_top_pad_large_text = 2131166336;
    }

    public static final class drawable {
        private drawable() {}

        public static int dialog_bg = 2131230903;
        public static int fd_download = 2131231014;
        public static int fd_file = 2131231015;
        public static int fd_filedelete = 2131231016;
        public static int fd_filerename = 2131231017;
        public static int fd_filesearch = 2131231018;
        public static int fd_folder = 2131231019;
        public static int fd_storage0 = 2131231020;
        public static int fd_storage1 = 2131231021;
        public static int fd_storage2 = 2131231022;
        public static int ic_back = 2131231032;
        public static int ic_call_answer = 2131231035;
        public static int ic_call_answer_low = 2131231036;
        public static int ic_call_answer_video = 2131231037;
        public static int ic_call_answer_video_low = 2131231038;
        public static int ic_call_decline = 2131231039;
        public static int ic_call_decline_low = 2131231040;
        public static int ic_error = 2131231053;
        public static int ic_info = 2131231062;
        public static int ic_ok = 2131231096;
        public static int ic_warning = 2131231133;
        public static int icf_default = 2131231136;
        public static int icf_external = 2131231137;
        public static int icf_menu = 2131231138;
        public static int icf_storage = 2131231139;
        public static int icf_up = 2131231140;
        public static int notification_action_background = 2131231326;
        public static int notification_bg = 2131231327;
        public static int notification_bg_low = 2131231328;
        public static int notification_bg_low_normal = 2131231329;
        public static int notification_bg_low_pressed = 2131231330;
        public static int notification_bg_normal = 2131231331;
        public static int notification_bg_normal_pressed = 2131231332;
        public static int notification_icon_background = 2131231333;
        public static int notification_oversize_large_icon_bg = 2131231334;
        public static int notification_template_icon_bg = 2131231335;
        public static int notification_template_icon_low_bg = 2131231336;
        public static int notification_tile_bg = 2131231337;
        public static int notify_panel_notification_icon_bg = 2131231338;
        public static int skb_thumb = 2131231340;
    }

    public static final class id {
        private id() {}

        public static int accessibility_action_clickable_span = 2131361808;
        public static int accessibility_custom_action_0 = 2131361809;
        public static int accessibility_custom_action_1 = 2131361810;
        public static int accessibility_custom_action_10 = 2131361811;
        public static int accessibility_custom_action_11 = 2131361812;
        public static int accessibility_custom_action_12 = 2131361813;
        public static int accessibility_custom_action_13 = 2131361814;
        public static int accessibility_custom_action_14 = 2131361815;
        public static int accessibility_custom_action_15 = 2131361816;
        public static int accessibility_custom_action_16 = 2131361817;
        public static int accessibility_custom_action_17 = 2131361818;
        public static int accessibility_custom_action_18 = 2131361819;
        public static int accessibility_custom_action_19 = 2131361820;
        public static int accessibility_custom_action_2 = 2131361821;
        public static int accessibility_custom_action_20 = 2131361822;
        public static int accessibility_custom_action_21 = 2131361823;
        public static int accessibility_custom_action_22 = 2131361824;
        public static int accessibility_custom_action_23 = 2131361825;
        public static int accessibility_custom_action_24 = 2131361826;
        public static int accessibility_custom_action_25 = 2131361827;
        public static int accessibility_custom_action_26 = 2131361828;
        public static int accessibility_custom_action_27 = 2131361829;
        public static int accessibility_custom_action_28 = 2131361830;
        public static int accessibility_custom_action_29 = 2131361831;
        public static int accessibility_custom_action_3 = 2131361832;
        public static int accessibility_custom_action_30 = 2131361833;
        public static int accessibility_custom_action_31 = 2131361834;
        public static int accessibility_custom_action_4 = 2131361835;
        public static int accessibility_custom_action_5 = 2131361836;
        public static int accessibility_custom_action_6 = 2131361837;
        public static int accessibility_custom_action_7 = 2131361838;
        public static int accessibility_custom_action_8 = 2131361839;
        public static int accessibility_custom_action_9 = 2131361840;
        public static int action_container = 2131361853;
        public static int action_divider = 2131361856;
        public static int action_image = 2131361858;
        public static int action_text = 2131361866;
        public static int actions = 2131361867;
        public static int async = 2131361922;
        public static int back = 2131361931;
        public static int blocking = 2131361944;
        public static int button2 = 2131361954;
        public static int checkbox = 2131361970;
        public static int chronometer = 2131361972;
        public static int dialog_button = 2131362023;
        public static int edit_text_id = 2131362058;
        public static int forever = 2131362137;
        public static int hide_ime_id = 2131362154;
        public static int icon = 2131362161;
        public static int icon_group = 2131362162;
        public static int info = 2131362176;
        public static int italic = 2131362180;
        public static int line1 = 2131362193;
        public static int line3 = 2131362194;
        public static int menu = 2131362229;
        public static int normal = 2131362286;
        public static int notification_background = 2131362288;
        public static int notification_main_column = 2131362289;
        public static int notification_main_column_container = 2131362290;
        public static int path = 2131362324;
        public static int right_icon = 2131362347;
        public static int right_side = 2131362348;
        public static int seekbar = 2131362375;
        public static int storage = 2131362419;
        public static int tag_accessibility_actions = 2131362430;
        public static int tag_accessibility_clickable_spans = 2131362431;
        public static int tag_accessibility_heading = 2131362432;
        public static int tag_accessibility_pane_title = 2131362433;
        public static int tag_compat_insets_dispatch = 2131362434;
        public static int tag_on_apply_window_listener = 2131362435;
        public static int tag_on_receive_content_listener = 2131362436;
        public static int tag_on_receive_content_mime_types = 2131362437;
        public static int tag_screen_reader_focusable = 2131362438;
        public static int tag_state_description = 2131362439;
        public static int tag_system_bar_state_monitor = 2131362440;
        public static int tag_transition_group = 2131362441;
        public static int tag_unhandled_key_event_manager = 2131362442;
        public static int tag_unhandled_key_listeners = 2131362443;
        public static int tag_window_insets_animation_callback = 2131362444;
        public static int text = 2131362459;
        public static int text2 = 2131362460;
        public static int time = 2131362484;
        public static int title = 2131362485;
        public static int up = 2131362509;
        public static int value = 2131362511;
        public static int view_tree_disjoint_parent = 2131362517;
        public static int view_tree_lifecycle_owner = 2131362518;
    }

    public static final class integer {
        private integer() {}

        public static int status_bar_notification_info_maxnum = 2131427403;
    }

    public static final class layout {
        private layout() {}

        public static int custom_dialog = 2131558434;
        public static int ime_base_split_test_activity = 2131558461;
        public static int ime_secondary_split_test_activity = 2131558462;
        public static int lst_file = 2131558468;
        public static int lst_volume = 2131558476;
        public static int notification_action = 2131558537;
        public static int notification_action_tombstone = 2131558538;
        public static int notification_template_custom_big = 2131558545;
        public static int notification_template_icon_group = 2131558546;
        public static int notification_template_part_chronometer = 2131558550;
        public static int notification_template_part_time = 2131558551;
        public static int ttl_filedilaog = 2131558564;
    }

    public static final class raw {
        private raw() {}

        public static int c3 = 2131886080;
        public static int c4 = 2131886081;
        public static int c5 = 2131886082;
        public static int c6 = 2131886083;
        public static int c7 = 2131886084;
        public static int c8 = 2131886085;
        public static int c9 = 2131886086;
        public static int keep = 2131886087;
        public static int metronome0 = 2131886088;
        public static int metronome1 = 2131886089;
    }

    public static final class string {
        private string() {}

        public static int add = 2131951651;
        public static int alert_es = 2131951654;
        public static int call_notification_answer_action = 2131951679;
        public static int call_notification_answer_video_action = 2131951680;
        public static int call_notification_decline_action = 2131951681;
        public static int call_notification_hang_up_action = 2131951682;
        public static int call_notification_incoming_text = 2131951683;
        public static int call_notification_ongoing_text = 2131951684;
        public static int call_notification_screening_text = 2131951685;
        public static int cancel = 2131951687;
        public static int close = 2131951692;
        public static int dialog_default_folder = 2131951724;
        public static int dialog_download_more = 2131951733;
        public static int dialog_file_manager = 2131951738;
        public static int dialog_install = 2131951746;
        public static int dialog_menu = 2131951760;
        public static int dialog_permission = 2131951776;
        public static int dialog_search = 2131951804;
        public static int dialog_select_folder = 2131951805;
        public static int dialog_show_me = 2131951809;
        public static int dialog_storage = 2131951813;
        public static int dialog_up_folder = 2131951829;
        public static int dialog_write_sd = 2131951831;
        public static int how = 2131951895;
        public static int night_mode = 2131952036;
        public static int no = 2131952037;
        public static int null_string = 2131952040;
        public static int ok = 2131952041;
        public static int policy = 2131952059;
        public static int remove = 2131952060;
        public static int rename = 2131952061;
        public static int retry = 2131952062;
        public static int start = 2131952238;
        public static int status_bar_notification_info_overflow = 2131952240;
        public static int stop = 2131952241;
        public static int yes = 2131952261;
    }

    public static final class style {
        private style() {}

        public static int TextAppearance_Compat_Notification = 2132017744;
        public static int TextAppearance_Compat_Notification_Info = 2132017745;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017747;
        public static int TextAppearance_Compat_Notification_Time = 2132017750;
        public static int TextAppearance_Compat_Notification_Title = 2132017752;
        public static int Widget_Compat_NotificationActionContainer = 2132018277;
        public static int Widget_Compat_NotificationActionText = 2132018278;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] Capability = new int[] {
            2130969667,
            2130969740
        };
        public static int Capability_queryPatterns = 0;
        public static int Capability_shortcutMatchRequired = 1;
        public static int[] ColorStateListItem = new int[] {
            16843173,
            16843551,
            16844359,
            2130968628,
            2130969316
        };
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = new int[] {
            2130969183,
            2130969184,
            2130969185,
            2130969186,
            2130969187,
            2130969188,
            2130969189,
            2130969190
        };
        public static int[] FontFamilyFont = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969181,
            2130969191,
            2130969192,
            2130969193,
            2130970067
        };
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] FontFamilyProviderFallback = new int[] {
            2130969189,
            2130969190,
            2130969192
        };
        public static int FontFamilyProviderFallback_fontProviderQuery = 0;
        public static int FontFamilyProviderFallback_fontProviderSystemFontFamily = 1;
        public static int FontFamilyProviderFallback_fontVariationSettings = 2;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = new int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = new int[] {
            16843173,
            16844052
        };
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
    }
}
