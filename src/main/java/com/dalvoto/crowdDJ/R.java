package com.dalvoto.crowdDJ;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int animation_down = 2130837516;

        public static final int animation_enter = 2130837517;

        public static final int animation_enter_left = 2130837518;

        public static final int animation_enter_right = 2130837519;

        public static final int animation_leave = 2130837520;

        public static final int animation_leave_left = 2130837521;

        public static final int animation_leave_right = 2130837522;

        public static final int animation_up = 2130837523;

        public static final int bobble_animation = 2130837524;

        public static final int fadein_animation = 2130837537;

        public static final int fadeout_animation = 2130837538;

        public static final int search_attract = 2130837546;
    }

    public static final class attr {
        private attr() {}

        public static final int MBShadowOffset = 2130771968;

        public static final int MBText = 2130771969;

        public static final int MBTextColour = 2130771970;

        public static final int MBTextSize = 2130771971;

        public static final int backgroundColour = 2130772037;

        public static final int borderColour = 2130772047;

        public static final int borderColourQJV = 2130772048;

        public static final int borderCornerRadius = 2130772049;

        public static final int borderWidth = 2130772052;

        public static final int borderWidthQJV = 2130772053;

        public static final int cornerRadius = 2130772135;

        public static final int disabledColour = 2130772166;

        public static final int hasStickyHeaders = 2130772241;

        public static final int imageDownColour = 2130772256;

        public static final int imageUpColour = 2130772260;

        public static final int isDrawingListUnderStickyHeader = 2130772265;

        public static final int minFontSize = 2130772375;

        public static final int percent = 2130772428;

        public static final int riv_border_color = 2130772472;

        public static final int riv_border_width = 2130772473;

        public static final int riv_mutate_background = 2130772474;

        public static final int riv_oval = 2130772475;

        public static final int riv_playlist_3sp = 2130772476;

        public static final int riv_playlist_3sp_bottom_left = 2130772477;

        public static final int riv_playlist_3sp_bottom_right = 2130772478;

        public static final int riv_playlist_3sp_top_left = 2130772479;

        public static final int riv_playlist_3sp_top_right = 2130772480;

        public static final int riv_tile_mode = 2130772481;

        public static final int riv_tile_mode_x = 2130772482;

        public static final int riv_tile_mode_y = 2130772483;

        public static final int stickyListHeadersListViewStyle = 2130772525;

        public static final int textColour = 2130772564;

        public static final int textSize = 2130772571;

        public static final int textSpacing = 2130772572;

        public static final int ttl_arrowDirection = 2130772617;

        public static final int ttl_arrowHeight = 2130772618;

        public static final int ttl_arrowPosition = 2130772619;

        public static final int ttl_arrowWidth = 2130772620;

        public static final int ttl_bubbleColor = 2130772621;

        public static final int ttl_cornersRadius = 2130772622;

        public static final int ttl_strokeColor = 2130772623;

        public static final int ttl_strokeWidth = 2130772624;

        public static final int unlockAnimation = 2130772633;

        public static final int visibleAreaColour = 2130772644;
    }

    public static final class bool {
        private bool() {}

        public static final int ga_autoActivityTracking = 2130903044;

        public static final int ga_reportUncaughtExceptions = 2130903045;
    }

    public static final class color {
        private color() {}

        public static final int Blue = 2130968576;

        public static final int BlueBright = 2130968577;

        public static final int BlueTouchLight = 2130968578;

        public static final int Red = 2130968579;

        public static final int SpotifyBlack = 2130968580;

        public static final int SpotifyGreen = 2130968581;

        public static final int StormBlue = 2130968582;

        public static final int StormBlueDark = 2130968583;

        public static final int StormGreen = 2130968584;

        public static final int StormGreenDark = 2130968585;

        public static final int StormGreenExtraLight = 2130968586;

        public static final int StormGreenMidLight = 2130968587;

        public static final int StormRed = 2130968588;

        public static final int StormRedPale = 2130968589;

        public static final int StormYellow = 2130968590;

        public static final int StormYellowDark = 2130968591;

        public static final int Transparent = 2130968592;

        public static final int TransparentBlack = 2130968593;

        public static final int TransparentBlack10 = 2130968594;

        public static final int TransparentBlack50 = 2130968595;

        public static final int TransparentBlack90 = 2130968596;

        public static final int TransparentBlackMenu = 2130968597;

        public static final int TransparentGrey90 = 2130968598;

        public static final int TransparentGreyActual = 2130968599;

        public static final int TransparentItem = 2130968600;

        public static final int TransparentWhite = 2130968601;

        public static final int White = 2130968602;

        public static final int YellowLight = 2130968603;

        public static final int action_danger = 2130968631;

        public static final int action_info = 2130968632;

        public static final int action_success = 2130968633;

        public static final int action_warning = 2130968634;

        public static final int black = 2130968641;

        public static final int black_1 = 2130968642;

        public static final int black_transparent_50 = 2130968643;

        public static final int dark_grey = 2130968663;

        public static final int dark_grey_1 = 2130968664;

        public static final int grey = 2130968673;

        public static final int grey_1 = 2130968674;

        public static final int grey_2 = 2130968675;

        public static final int grey_light = 2130968676;

        public static final int grey_light_1 = 2130968677;

        public static final int grey_light_2 = 2130968678;

        public static final int grey_light_3 = 2130968679;

        public static final int grey_mid = 2130968680;

        public static final int hdmsBlack = 2130968681;

        public static final int hdmsFuchsia = 2130968682;

        public static final int hdmsGreen = 2130968683;

        public static final int hdmsMaroon = 2130968684;

        public static final int hdmsOlive = 2130968685;

        public static final int hdmsPurple = 2130968686;

        public static final int hdmsRed = 2130968687;

        public static final int hdmsTeal = 2130968688;

        public static final int off_white = 2130968706;

        public static final int true_black = 2130968730;

        public static final int true_black_1 = 2130968731;

        public static final int white_focused = 2130968732;

        public static final int white_normal = 2130968733;

        public static final int white_normal_border = 2130968734;

        public static final int white_pressed = 2130968735;

        public static final int white_pressed_border = 2130968736;
    }

    public static final class dimen {
        private dimen() {}

        public static final int playlist_100sp = 2131034227;

        public static final int playlist_10sp = 2131034228;

        public static final int playlist_110sp = 2131034229;

        public static final int playlist_11sp = 2131034230;

        public static final int playlist_120sp = 2131034231;

        public static final int playlist_125sp = 2131034232;

        public static final int playlist_12sp = 2131034233;

        public static final int playlist_130sp = 2131034234;

        public static final int playlist_13sp = 2131034235;

        public static final int playlist_14sp = 2131034236;

        public static final int playlist_150sp = 2131034237;

        public static final int playlist_15sp = 2131034238;

        public static final int playlist_16sp = 2131034239;

        public static final int playlist_17sp = 2131034240;

        public static final int playlist_180sp = 2131034241;

        public static final int playlist_185sp = 2131034242;

        public static final int playlist_18sp = 2131034243;

        public static final int playlist_1sp = 2131034244;

        public static final int playlist_200sp = 2131034245;

        public static final int playlist_20sp = 2131034246;

        public static final int playlist_21sp = 2131034247;

        public static final int playlist_22sp = 2131034248;

        public static final int playlist_24sp = 2131034249;

        public static final int playlist_250sp = 2131034250;

        public static final int playlist_25sp = 2131034251;

        public static final int playlist_27sp = 2131034252;

        public static final int playlist_2sp = 2131034253;

        public static final int playlist_300sp = 2131034254;

        public static final int playlist_30sp = 2131034255;

        public static final int playlist_31sp = 2131034256;

        public static final int playlist_32sp = 2131034257;

        public static final int playlist_35sp = 2131034258;

        public static final int playlist_3sp = 2131034259;

        public static final int playlist_400sp = 2131034260;

        public static final int playlist_40sp = 2131034261;

        public static final int playlist_42sp = 2131034262;

        public static final int playlist_43sp = 2131034263;

        public static final int playlist_45sp = 2131034264;

        public static final int playlist_48sp = 2131034265;

        public static final int playlist_4sp = 2131034266;

        public static final int playlist_50sp = 2131034267;

        public static final int playlist_55sp = 2131034268;

        public static final int playlist_5sp = 2131034269;

        public static final int playlist_60sp = 2131034270;

        public static final int playlist_65sp = 2131034271;

        public static final int playlist_6sp = 2131034272;

        public static final int playlist_70sp = 2131034273;

        public static final int playlist_75sp = 2131034274;

        public static final int playlist_7sp = 2131034275;

        public static final int playlist_80sp = 2131034276;

        public static final int playlist_85sp = 2131034277;

        public static final int playlist_8sp = 2131034278;

        public static final int playlist_90sp = 2131034279;

        public static final int playlist_neg_100sp = 2131034280;

        public static final int playlist_neg_10sp = 2131034281;

        public static final int playlist_neg_20sp = 2131034282;

        public static final int playlist_neg_25sp = 2131034283;

        public static final int playlist_neg_2sp = 2131034284;

        public static final int playlist_neg_3sp = 2131034285;

        public static final int playlist_neg_50sp = 2131034286;

        public static final int playlist_neg_55sp = 2131034287;

        public static final int playlist_neg_5sp = 2131034288;

        public static final int title = 2131034298;
    }

    public static final class drawable {
        private drawable() {}

        public static final int accept_main_background = 2131099734;

        public static final int add_song = 2131099735;

        public static final int albumart_blank = 2131099736;

        public static final int app_store_icon = 2131099737;

        public static final int arrow = 2131099738;

        public static final int arrow_down = 2131099739;

        public static final int arrow_position = 2131099740;

        public static final int australia = 2131099741;

        public static final int australia_long = 2131099742;

        public static final int border_black = 2131099743;

        public static final int border_rect_white = 2131099744;

        public static final int border_rounded_dark_grey_1 = 2131099745;

        public static final int border_rounded_darkgrey = 2131099746;

        public static final int border_rounded_darkgrey_blue = 2131099747;

        public static final int border_rounded_darkgrey_border_only = 2131099748;

        public static final int border_rounded_edittext = 2131099749;

        public static final int border_rounded_green = 2131099750;

        public static final int border_rounded_green_border_only = 2131099751;

        public static final int border_rounded_greendark = 2131099752;

        public static final int border_rounded_grey_border_only = 2131099753;

        public static final int border_rounded_grey_light_3 = 2131099754;

        public static final int border_rounded_quick_search = 2131099755;

        public static final int border_rounded_red = 2131099756;

        public static final int border_rounded_yellow = 2131099757;

        public static final int button_background_black = 2131099766;

        public static final int button_background_black_spotify = 2131099767;

        public static final int button_background_black_square = 2131099768;

        public static final int button_background_black_transparent = 2131099769;

        public static final int button_background_blue = 2131099770;

        public static final int button_background_dark = 2131099771;

        public static final int button_background_green = 2131099772;

        public static final int button_background_green_dark = 2131099773;

        public static final int button_background_green_square = 2131099774;

        public static final int button_background_grey = 2131099775;

        public static final int button_background_grey_square = 2131099776;

        public static final int button_background_greydark_square = 2131099777;

        public static final int button_background_red = 2131099778;

        public static final int button_background_transparent = 2131099779;

        public static final int button_background_transparent_disable = 2131099780;

        public static final int button_background_white = 2131099781;

        public static final int button_background_white_bordered = 2131099782;

        public static final int button_background_white_square = 2131099783;

        public static final int button_checkbox_image = 2131099784;

        public static final int button_circle_green = 2131099785;

        public static final int button_list_item = 2131099786;

        public static final int button_rounded_blue = 2131099787;

        public static final int button_rounded_green = 2131099788;

        public static final int button_rounded_top_background_green = 2131099789;

        public static final int button_rounded_top_background_greypale = 2131099790;

        public static final int checked_icon = 2131099791;

        public static final int circle_blue = 2131099792;

        public static final int circle_green = 2131099793;

        public static final int circle_green_dark = 2131099794;

        public static final int circle_grey = 2131099795;

        public static final int clear_icon = 2131099796;

        public static final int clear_list3x = 2131099797;

        public static final int control_add = 2131099817;

        public static final int control_screen_mix = 2131099818;

        public static final int control_screen_pausenext = 2131099819;

        public static final int control_screen_pausenow = 2131099820;

        public static final int control_screen_resume = 2131099821;

        public static final int control_screen_stop = 2131099822;

        public static final int control_trash = 2131099823;

        public static final int cross_icon = 2131099824;

        public static final int crowddj_icon = 2131099825;

        public static final int crowddj_logo = 2131099826;

        public static final int crowddj_logo_color = 2131099827;

        public static final int custom_seek_bar = 2131099828;

        public static final int custom_toast_drawable = 2131099829;

        public static final int default_branding = 2131099830;

        public static final int display_tv_code = 2131099831;

        public static final int dot = 2131099832;

        public static final int dot_dot_dot_rounded = 2131099833;

        public static final int dropdownbox = 2131099834;

        public static final int external_storage_icon = 2131099835;

        public static final int facebook_icon = 2131099836;

        public static final int finger_solo_00025 = 2131099837;

        public static final int google_play_icon = 2131099838;

        public static final int grip_bar = 2131099841;

        public static final int headphone_icon = 2131099842;

        public static final int help_direct = 2131099843;

        public static final int help_web = 2131099844;

        public static final int home = 2131099845;

        public static final int hot_icon = 2131099846;

        public static final int ic_baseline_wrong_location_24 = 2131099848;

        public static final int ic_history_white_48dp = 2131099849;

        public static final int ic_merged_green = 2131099850;

        public static final int ic_merged_red = 2131099851;

        public static final int ic_triangle = 2131099852;

        public static final int icon_advanced_search = 2131099853;

        public static final int icon_artist = 2131099854;

        public static final int icon_artist_ios = 2131099855;

        public static final int icon_cdj_large = 2131099856;

        public static final int icon_cogs = 2131099857;

        public static final int icon_dashboard = 2131099858;

        public static final int icon_featured = 2131099859;

        public static final int icon_genre = 2131099860;

        public static final int icon_jukebox = 2131099861;

        public static final int icon_jukebox_filled = 2131099862;

        public static final int icon_launcher = 2131099863;

        public static final int icon_list = 2131099864;

        public static final int icon_logout = 2131099865;

        public static final int icon_mic = 2131099866;

        public static final int icon_music = 2131099867;

        public static final int icon_music_notes = 2131099868;

        public static final int icon_reccomendation_ios = 2131099869;

        public static final int icon_release = 2131099870;

        public static final int icon_search = 2131099871;

        public static final int icon_volume_1 = 2131099872;

        public static final int icon_volume_2 = 2131099873;

        public static final int icon_volume_3 = 2131099874;

        public static final int icon_volume_mute = 2131099875;

        public static final int intro_1 = 2131099876;

        public static final int intro_2 = 2131099877;

        public static final int intro_3 = 2131099878;

        public static final int like_icon = 2131099879;

        public static final int list_background = 2131099880;

        public static final int list_background_transparent = 2131099881;

        public static final int lm_list = 2131099882;

        public static final int load_list3x = 2131099883;

        public static final int loading = 2131099884;

        public static final int loading_dots = 2131099885;

        public static final int loading_dots_white = 2131099886;

        public static final int loading_white_128x128 = 2131099887;

        public static final int location_icon = 2131099888;

        public static final int location_icon_activity = 2131099889;

        public static final int location_required = 2131099890;

        public static final int manual_connect_background = 2131099891;

        public static final int menu_icon = 2131099892;

        public static final int menudrawer_bg = 2131099893;

        public static final int music_library = 2131099894;

        public static final int new_playlist = 2131099895;

        public static final int nightlife_dropdown = 2131099896;

        public static final int nightlife_logo3x = 2131099897;

        public static final int nightlife_progressbar = 2131099898;

        public static final int nightlife_progressbar_circle = 2131099899;

        public static final int nightlife_progressbar_circle_dark = 2131099900;

        public static final int nightlife_progressbar_circle_large = 2131099901;

        public static final int nightlife_progressbar_dark = 2131099902;

        public static final int nightlife_progressbar_square = 2131099903;

        public static final int nightlife_progressbar_vertical = 2131099904;

        public static final int nightlife_spinner_background = 2131099905;

        public static final int nz_long_neg = 2131099918;

        public static final int nz_long_pos = 2131099919;

        public static final int nz_neg = 2131099920;

        public static final int nz_pos = 2131099921;

        public static final int online_offline = 2131099922;

        public static final int outline_history_black_24dp = 2131099923;

        public static final int popup_window_transparent = 2131099924;

        public static final int progress_bar = 2131099926;

        public static final int pym_logo = 2131099927;

        public static final int quick_search_popup = 2131099928;

        public static final int quickjump_highlight_background = 2131099929;

        public static final int quickjump_text_popup = 2131099930;

        public static final int radio_selected = 2131099931;

        public static final int radio_unselected = 2131099932;

        public static final int radio_unselected_disabled = 2131099933;

        public static final int reload_list3x = 2131099934;

        public static final int scrollbar_thumb = 2131099935;

        public static final int selection_set3x = 2131099936;

        public static final int share_icon = 2131099937;

        public static final int sort_arrow = 2131099938;

        public static final int sorting = 2131099939;

        public static final int spotify = 2131099940;

        public static final int spotify_add = 2131099941;

        public static final int spotify_create = 2131099942;

        public static final int spotify_default = 2131099943;

        public static final int spotify_green = 2131099944;

        public static final int spotify_grey = 2131099945;

        public static final int spotify_history = 2131099946;

        public static final int spotify_pause = 2131099947;

        public static final int spotify_play = 2131099948;

        public static final int spotify_playlist = 2131099949;

        public static final int switch_disabled = 2131099950;

        public static final int switch_local = 2131099951;

        public static final int switch_off = 2131099952;

        public static final int switch_on = 2131099953;

        public static final int switch_web = 2131099954;

        public static final int tick = 2131099955;

        public static final int tick_icon = 2131099956;

        public static final int tick_raw = 2131099957;

        public static final int toggle_button_black = 2131099958;

        public static final int toggle_button_black_text = 2131099959;

        public static final int toggle_connect_switch = 2131099960;

        public static final int toggle_switch = 2131099961;

        public static final int toggle_switch_control = 2131099962;

        public static final int toggle_switch_video = 2131099963;

        public static final int top_icon = 2131099966;

        public static final int transparent_background = 2131099967;

        public static final int transparent_gradient = 2131099968;

        public static final int transparent_gradient_black = 2131099969;

        public static final int triangle = 2131099970;

        public static final int triangle_green = 2131099971;

        public static final int twitter_icon = 2131099972;

        public static final int verticalline = 2131099973;

        public static final int visibility = 2131099974;

        public static final int visibility_off = 2131099975;

        public static final int wifi_white = 2131099976;
    }

    public static final class id {
        private id() {}

        public static final int aBackground = 2131165194;

        public static final int acceptButton = 2131165196;

        public static final int accessCodeButton = 2131165197;

        public static final int accountContent = 2131165231;

        public static final int activityRoot = 2131165254;

        public static final int add3 = 2131165257;

        public static final int addButton = 2131165258;

        public static final int addSong = 2131165259;

        public static final int addText = 2131165260;

        public static final int add_create = 2131165261;

        public static final int addtext = 2131165262;

        public static final int advanced = 2131165265;

        public static final int api_address_edit_text = 2131165275;

        public static final int api_address_lbl = 2131165276;

        public static final int app_icon = 2131165277;

        public static final int apple_icon = 2131165278;

        public static final int arrow = 2131165279;

        public static final int artist = 2131165280;

        public static final int artistButton = 2131165281;

        public static final int artistSearchButton = 2131165282;

        public static final int artistText = 2131165283;

        public static final int artistTick = 2131165284;

        public static final int artist_id = 2131165285;

        public static final int artist_text = 2131165286;

        public static final int auto_play_button = 2131165293;

        public static final int auto_play_layout = 2131165294;

        public static final int back = 2131165295;

        public static final int backButton = 2131165296;

        public static final int back_button = 2131165297;

        public static final int back_image = 2131165298;

        public static final int back_text = 2131165299;

        public static final int background = 2131165300;

        public static final int backgroundImage = 2131165301;

        public static final int background_flip = 2131165302;

        public static final int baseLayout = 2131165304;

        public static final int battery = 2131165184;

        public static final int beatwaveButton = 2131165306;

        public static final int binButton = 2131165310;

        public static final int body = 2131165312;

        public static final int bottom = 2131165313;

        public static final int bottom_center = 2131165314;

        public static final int bottom_right = 2131165315;

        public static final int botttomBackground = 2131165316;

        public static final int btnConnect = 2131165321;

        public static final int btnDefaultUser = 2131165322;

        public static final int btnSignIn = 2131165323;

        public static final int buttonBar = 2131165324;

        public static final int cancelButton = 2131165328;

        public static final int cancel_disconnect_spotify_button = 2131165330;

        public static final int cancel_validation_button = 2131165331;

        public static final int cdj_text = 2131165333;

        public static final int changeMusicZone = 2131165340;

        public static final int chatText = 2131165341;

        public static final int clamp = 2131165345;

        public static final int clearAllButton = 2131165346;

        public static final int clearButton = 2131165347;

        public static final int clearListButton = 2131165348;

        public static final int clearPlaylistButton = 2131165349;

        public static final int clientName = 2131165350;

        public static final int client_name = 2131165185;

        public static final int client_name_title_bar = 2131165351;

        public static final int client_zone_layout = 2131165352;

        public static final int close = 2131165356;

        public static final int closeButton = 2131165357;

        public static final int close_disconnect_spotify_button = 2131165358;

        public static final int code_tv_layout = 2131165360;

        public static final int comming_up = 2131165364;

        public static final int connect = 2131165365;

        public static final int connectText = 2131165366;

        public static final int connect_spotify_button = 2131165367;

        public static final int connected = 2131165368;

        public static final int connectedIcon = 2131165369;

        public static final int connecting = 2131165370;

        public static final int connectionMode = 2131165371;

        public static final int connectionText = 2131165372;

        public static final int connection_mode = 2131165186;

        public static final int constraintLayout = 2131165374;

        public static final int content = 2131165375;

        public static final int contentViewPager = 2131165377;

        public static final int continueButton = 2131165378;

        public static final int continue_privacy_button = 2131165379;

        public static final int controlLayout = 2131165381;

        public static final int controls = 2131165382;

        public static final int count = 2131165384;

        public static final int count_credits_text = 2131165385;

        public static final int createButton = 2131165386;

        public static final int createPlaylist = 2131165387;

        public static final int created = 2131165388;

        public static final int creditMessage = 2131165389;

        public static final int credit_count = 2131165390;

        public static final int credit_counter_layout = 2131165391;

        public static final int credit_status_layout = 2131165392;

        public static final int credit_timer = 2131165393;

        public static final int credit_timer_layout = 2131165394;

        public static final int crowdDJIcon = 2131165395;

        public static final int crowdDJSearchable = 2131165396;

        public static final int currentSong = 2131165397;

        public static final int currentTab = 2131165399;

        public static final int decadeSearchButton = 2131165403;

        public static final int decadeText = 2131165404;

        public static final int defaultButton = 2131165408;

        public static final int defaultText = 2131165409;

        public static final int deleteButton = 2131165411;

        public static final int deleteLayout = 2131165412;

        public static final int details = 2131165415;

        public static final int diagnosticsButton = 2131165416;

        public static final int direct_popup = 2131165420;

        public static final int disconnect_spotify_button = 2131165425;

        public static final int discover = 2131165426;

        public static final int discoverButton = 2131165427;

        public static final int discoverListView = 2131165428;

        public static final int discoveryBackground = 2131165429;

        public static final int discoveryProgress = 2131165430;

        public static final int displayJumpValue = 2131165431;

        public static final int display_access_code_button = 2131165432;

        public static final int distance = 2131165433;

        public static final int divisor_volume_recue = 2131165434;

        public static final int doneButton = 2131165435;

        public static final int download = 2131165436;

        public static final int drawer_layout = 2131165445;

        public static final int expandArrow = 2131165453;

        public static final int expand_button = 2131165455;

        public static final int expandedView = 2131165456;

        public static final int expanded_root = 2131165458;

        public static final int external_storage_continue_button = 2131165459;

        public static final int external_storage_layout = 2131165460;

        public static final int facebook = 2131165187;

        public static final int fadeBottom = 2131165461;

        public static final int fadeTop = 2131165462;

        public static final int failed = 2131165463;

        public static final int fakeView = 2131165464;

        public static final int finger = 2131165468;

        public static final int flag = 2131165469;

        public static final int flip_view = 2131165471;

        public static final int floatingHeader = 2131165472;

        public static final int fragmentContainer = 2131165474;

        public static final int frame = 2131165476;

        public static final int frame2 = 2131165477;

        public static final int freePlay = 2131165478;

        public static final int free_play_view_only_text = 2131165479;

        public static final int friendlyName = 2131165480;

        public static final int functionTimer = 2131165482;

        public static final int functionTimerK = 2131165483;

        public static final int genreSearchButton = 2131165484;

        public static final int genreText = 2131165485;

        public static final int gifAnimation = 2131165486;

        public static final int google_icon = 2131165488;

        public static final int gripBar = 2131165491;

        public static final int guide = 2131165495;

        public static final int guide_1 = 2131165496;

        public static final int guide_2 = 2131165497;

        public static final int guide_cancel = 2131165498;

        public static final int guide_code = 2131165499;

        public static final int guide_credit_count = 2131165500;

        public static final int guide_credit_timer = 2131165501;

        public static final int guide_v = 2131165502;

        public static final int guideline = 2131165503;

        public static final int guideline2 = 2131165504;

        public static final int guideline3 = 2131165505;

        public static final int header = 2131165506;

        public static final int header_layout = 2131165507;

        public static final int header_text = 2131165508;

        public static final int homeButton = 2131165511;

        public static final int host_controls = 2131165514;

        public static final int hot = 2131165515;

        public static final int hot_icon = 2131165516;

        public static final int icon = 2131165518;

        public static final int image = 2131165525;

        public static final int imageLayout = 2131165526;

        public static final int imgBackArrow = 2131165527;

        public static final int imgLogo = 2131165528;

        public static final int imgVenuePic = 2131165529;

        public static final int img_code_tv = 2131165530;

        public static final int intro_checkin_crowddj_logo = 2131165534;

        public static final int intro_continue_button = 2131165535;

        public static final int invalidText = 2131165536;

        public static final int ipAddress = 2131165538;

        public static final int juke_icon = 2131165541;

        public static final int juke_text = 2131165542;

        public static final int jukeboxButton = 2131165543;

        public static final int jukeboxButtonsLayout = 2131165544;

        public static final int jukeboxTab = 2131165545;

        public static final int karaoke = 2131165548;

        public static final int karaokeButton = 2131165549;

        public static final int karaokeTab = 2131165550;

        public static final int karaoke_icon = 2131165551;

        public static final int karaoke_text = 2131165552;

        public static final int kartist = 2131165553;

        public static final int kiosk_version = 2131165188;

        public static final int kmatched = 2131165554;

        public static final int ksongImage = 2131165555;

        public static final int ksong_title = 2131165556;

        public static final int kyear = 2131165557;

        public static final int lastButton = 2131165558;

        public static final int lastButtonLine = 2131165559;

        public static final int lastConnection = 2131165560;

        public static final int lastText = 2131165561;

        public static final int launcher_version = 2131165189;

        public static final int layoutBack = 2131165563;

        public static final int layoutHeader = 2131165564;

        public static final int layoutLogo = 2131165565;

        public static final int layout_create = 2131165566;

        public static final int left = 2131165567;

        public static final int left_center = 2131165568;

        public static final int left_drawer = 2131165569;

        public static final int left_drawer_bottom = 2131165570;

        public static final int left_drawer_menu = 2131165571;

        public static final int left_menu_button = 2131165572;

        public static final int like = 2131165575;

        public static final int line = 2131165576;

        public static final int link = 2131165580;

        public static final int link_item = 2131165581;

        public static final int link_item_create = 2131165582;

        public static final int link_item_default = 2131165583;

        public static final int listDescription = 2131165584;

        public static final int listID = 2131165585;

        public static final int listImage = 2131165586;

        public static final int listLayout = 2131165587;

        public static final int listLoadingButtonsLayout = 2131165588;

        public static final int listName = 2131165590;

        public static final int listRow = 2131165591;

        public static final int listSeparator = 2131165592;

        public static final int listSpinner = 2131165593;

        public static final int listSpinnerBackground = 2131165594;

        public static final int listView = 2131165595;

        public static final int list_id = 2131165596;

        public static final int list_sub = 2131165598;

        public static final int list_title = 2131165599;

        public static final int live_server = 2131165600;

        public static final int loadButton = 2131165601;

        public static final int loadListsButton = 2131165602;

        public static final int locationsTab = 2131165603;

        public static final int lock = 2131165604;

        public static final int login_layout = 2131165605;

        public static final int logo = 2131165606;

        public static final int logos = 2131165607;

        public static final int mainLayout = 2131165608;

        public static final int mainText = 2131165609;

        public static final int mainView = 2131165610;

        public static final int manualConnectButton = 2131165611;

        public static final int manual_connect = 2131165612;

        public static final int mapImage = 2131165613;

        public static final int mapTab = 2131165614;

        public static final int map_container = 2131165615;

        public static final int materialMenu = 2131165618;

        public static final int maximiseButton = 2131165619;

        public static final int menu = 2131165621;

        public static final int menu_background = 2131165622;

        public static final int menu_image = 2131165623;

        public static final int message = 2131165624;

        public static final int messageList = 2131165625;

        public static final int message_compression = 2131165626;

        public static final int mirror = 2131165628;

        public static final int mix_button = 2131165629;

        public static final int more = 2131165630;

        public static final int musicSystemButton = 2131165633;

        public static final int musicSystemText = 2131165634;

        public static final int music_system = 2131165635;

        public static final int name = 2131165636;

        public static final int networkIndicator = 2131165637;

        public static final int network_type = 2131165190;

        public static final int nightlifeTextView = 2131165641;

        public static final int nightlifeTextView2 = 2131165642;

        public static final int nightlifeTextView3 = 2131165643;

        public static final int noButton = 2131165644;

        public static final int noResult = 2131165645;

        public static final int noResultText = 2131165646;

        public static final int no_idea = 2131165648;

        public static final int no_longer_at_location_1 = 2131165649;

        public static final int no_longer_at_location_2 = 2131165650;

        public static final int now_playing = 2131165657;

        public static final int objectData = 2131165658;

        public static final int okButton = 2131165660;

        public static final int onSystem = 2131165663;

        public static final int options = 2131165664;

        public static final int other_info = 2131165665;

        public static final int overlayLayout = 2131165666;

        public static final int page_indicator = 2131165669;

        public static final int page_title = 2131165670;

        public static final int password = 2131165674;

        public static final int pause_button = 2131165677;

        public static final int pick_layout = 2131165679;

        public static final int pick_text = 2131165680;

        public static final int ping = 2131165681;

        public static final int playButton = 2131165682;

        public static final int play_button = 2131165683;

        public static final int play_list_name = 2131165684;

        public static final int play_spotify = 2131165685;

        public static final int player = 2131165686;

        public static final int playlist = 2131165687;

        public static final int playlistName = 2131165688;

        public static final int playlistView = 2131165689;

        public static final int playlist_4spext = 2131165690;

        public static final int playlist_root = 2131165691;

        public static final int playlists = 2131165692;

        public static final int plusButton = 2131165693;

        public static final int plusButton1 = 2131165694;

        public static final int plusButtonImage = 2131165695;

        public static final int plusButtonLayout = 2131165696;

        public static final int powerOff = 2131165699;

        public static final int previewBackground = 2131165700;

        public static final int previewIcon = 2131165701;

        public static final int previewMessage = 2131165702;

        public static final int previewMessage2 = 2131165703;

        public static final int previewMessage3 = 2131165704;

        public static final int previewMessage4 = 2131165705;

        public static final int privacy_checkbox = 2131165706;

        public static final int privacy_policy_button = 2131165707;

        public static final int programmedButton = 2131165708;

        public static final int progress = 2131165709;

        public static final int progressBackground = 2131165710;

        public static final int qrcode = 2131165713;

        public static final int queueContainer = 2131165714;

        public static final int quickJumpHighlight = 2131165715;

        public static final int quickJumpHighlightInset = 2131165716;

        public static final int quickSelectLayoutNew = 2131165717;

        public static final int recommendations = 2131165720;

        public static final int recordMessages = 2131165721;

        public static final int recue_button = 2131165723;

        public static final int refreshButton = 2131165725;

        public static final int refreshDiscoverButton = 2131165726;

        public static final int relativeLayout2 = 2131165727;

        public static final int release = 2131165728;

        public static final int reloadListsButton = 2131165729;

        public static final int renderer = 2131165730;

        public static final int repeat = 2131165731;

        public static final int request_count = 2131165732;

        public static final int reset = 2131165733;

        public static final int resetButton = 2131165734;

        public static final int resume_button = 2131165735;

        public static final int right = 2131165737;

        public static final int rightMenu = 2131165738;

        public static final int right_center = 2131165739;

        public static final int save_song_button = 2131165743;

        public static final int screenShot = 2131165746;

        public static final int screenShotLayout = 2131165747;

        public static final int search = 2131165751;

        public static final int searchArtist = 2131165752;

        public static final int searchArtist2 = 2131165753;

        public static final int searchButton = 2131165754;

        public static final int searchDiscoveryText = 2131165755;

        public static final int searchIcon = 2131165756;

        public static final int searchLayout = 2131165757;

        public static final int searchList = 2131165758;

        public static final int searchResult = 2131165759;

        public static final int searchSystemsButton = 2131165760;

        public static final int searchText = 2131165761;

        public static final int search_background = 2131165762;

        public static final int search_icon = 2131165769;

        public static final int search_root = 2131165772;

        public static final int search_systems = 2131165774;

        public static final int searchableButton = 2131165776;

        public static final int searchableText = 2131165777;

        public static final int searchableTick = 2131165778;

        public static final int searchtext = 2131165779;

        public static final int select_another_venue_button = 2131165782;

        public static final int selected = 2131165784;

        public static final int selectedCheckbox = 2131165785;

        public static final int selection = 2131165786;

        public static final int sendCredits = 2131165787;

        public static final int separator = 2131165788;

        public static final int serial = 2131165191;

        public static final int server_selection_yes_button = 2131165789;

        public static final int setSelectionsButton = 2131165790;

        public static final int settingsButton = 2131165791;

        public static final int share = 2131165792;

        public static final int showMap = 2131165798;

        public static final int show_expanded_view_button = 2131165800;

        public static final int shutdown = 2131165192;

        public static final int signOut = 2131165801;

        public static final int similarListsButton = 2131165802;

        public static final int similarSongsButton = 2131165803;

        public static final int similarText = 2131165804;

        public static final int skipButton = 2131165806;

        public static final int skip_button = 2131165807;

        public static final int snapshotButton = 2131165809;

        public static final int snapshotHistory = 2131165810;

        public static final int snapshotPlaylist = 2131165811;

        public static final int songArtist = 2131165812;

        public static final int songBase = 2131165813;

        public static final int songBox = 2131165814;

        public static final int songCount = 2131165815;

        public static final int songDetails = 2131165816;

        public static final int songImage = 2131165817;

        public static final int songImage01 = 2131165818;

        public static final int songImage02 = 2131165819;

        public static final int songImage03 = 2131165820;

        public static final int songPreview = 2131165821;

        public static final int songProgressBar = 2131165822;

        public static final int songTempo = 2131165823;

        public static final int songTitle = 2131165824;

        public static final int song_background = 2131165825;

        public static final int song_title = 2131165826;

        public static final int sortMethod = 2131165827;

        public static final int sort_arrow = 2131165828;

        public static final int sort_button = 2131165829;

        public static final int sort_image = 2131165830;

        public static final int sort_label = 2131165831;

        public static final int sort_layout = 2131165832;

        public static final int spinner = 2131165835;

        public static final int spotifyButton = 2131165838;

        public static final int spotifyHeader = 2131165839;

        public static final int spotifyIcon = 2131165840;

        public static final int spotifyLoginText = 2131165841;

        public static final int spotifyLogo = 2131165842;

        public static final int spotifyRow = 2131165843;

        public static final int spotifySearchButton = 2131165844;

        public static final int spotifySearchLayout = 2131165845;

        public static final int spotifyText = 2131165846;

        public static final int spotify_id = 2131165847;

        public static final int spotify_image = 2131165848;

        public static final int spotify_layout = 2131165849;

        public static final int spotify_lists = 2131165850;

        public static final int start_flip_view = 2131165862;

        public static final int stop_button = 2131165867;

        public static final int subMenu = 2131165868;

        public static final int subText = 2131165869;

        public static final int subTitle = 2131165870;

        public static final int subTitletitle = 2131165871;

        public static final int sub_title = 2131165872;

        public static final int submenuLayout = 2131165873;

        public static final int sysCode = 2131165878;

        public static final int system = 2131165879;

        public static final int systemCode = 2131165880;

        public static final int systemIcon = 2131165881;

        public static final int systemTick = 2131165882;

        public static final int system_code = 2131165193;

        public static final int system_version = 2131165195;

        public static final int tabButton = 2131165883;

        public static final int tabIcon = 2131165884;

        public static final int tabText = 2131165886;

        public static final int tabs = 2131165887;

        public static final int tap_screen = 2131165896;

        public static final int testing = 2131165898;

        public static final int text = 2131165899;

        public static final int text1 = 2131165900;

        public static final int text2 = 2131165901;

        public static final int textBackground = 2131165902;

        public static final int textBackgroundCurrent = 2131165903;

        public static final int textBackgroundVenue = 2131165904;

        public static final int textView = 2131165907;

        public static final int textView12 = 2131165908;

        public static final int text_layout = 2131165909;

        public static final int threads = 2131165910;

        public static final int tick = 2131165911;

        public static final int timePlayed = 2131165913;

        public static final int timeRemaining = 2131165914;

        public static final int timerText = 2131165915;

        public static final int timerTextK = 2131165916;

        public static final int title = 2131165917;

        public static final int titleBar = 2131165918;

        public static final int titleButton = 2131165919;

        public static final int titleLogo = 2131165921;

        public static final int titleText = 2131165922;

        public static final int titleTick = 2131165923;

        public static final int title_icon = 2131165924;

        public static final int titlebar = 2131165926;

        public static final int titlebar_layout_left = 2131165927;

        public static final int titlebar_layout_right = 2131165928;

        public static final int toast_layout_root = 2131165929;

        public static final int toast_message = 2131165930;

        public static final int top = 2131165932;

        public static final int top100_icon = 2131165933;

        public static final int top100_image = 2131165934;

        public static final int top_arrow_validation = 2131165936;

        public static final int top_center = 2131165937;

        public static final int top_right = 2131165938;

        public static final int totalTime = 2131165939;

        public static final int txtMsg1 = 2131165943;

        public static final int txtVenueName = 2131165944;

        public static final int uname = 2131165945;

        public static final int updateData = 2131165949;

        public static final int update_button = 2131165950;

        public static final int user = 2131165952;

        public static final int userListTitleLayout = 2131165953;

        public static final int user_name = 2131165954;

        public static final int utopia_address_edit_text = 2131165955;

        public static final int utopia_address_lbl = 2131165956;

        public static final int validationButton = 2131165957;

        public static final int validationContentLayout = 2131165958;

        public static final int validation_edit_text = 2131165959;

        public static final int validation_status = 2131165960;

        public static final int validation_text = 2131165961;

        public static final int venueImage = 2131165962;

        public static final int verificationText = 2131165963;

        public static final int verify = 2131165964;

        public static final int versionText = 2131165965;

        public static final int view = 2131165967;

        public static final int view3 = 2131165968;

        public static final int volume_control = 2131165972;

        public static final int volume_layout = 2131165973;

        public static final int volume_seek = 2131165974;

        public static final int volume_text = 2131165975;

        public static final int warningMessage = 2131165976;

        public static final int welcome = 2131165977;

        public static final int wrong_location_img = 2131165984;

        public static final int yearButton = 2131165987;

        public static final int yearText = 2131165988;

        public static final int yearTick = 2131165989;

        public static final int yeartext = 2131165990;

        public static final int yesButton = 2131165991;

        public static final int zone = 2131165992;

        public static final int zoneIp = 2131165993;

        public static final int zoneName = 2131165994;

        public static final int zoneNumber = 2131165995;

        public static final int zone_id = 2131165198;

        public static final int zone_name = 2131165199;

        public static final int zone_name_title_bar = 2131165996;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_external_storage = 2131361820;

        public static final int activity_install_helper = 2131361821;

        public static final int activity_intro_checkin = 2131361822;

        public static final int activity_intro_privacy = 2131361823;

        public static final int activity_kiosk_main = 2131361824;

        public static final int activity_kiosk_playlist = 2131361825;

        public static final int activity_kiosk_search = 2131361826;

        public static final int activity_location_services = 2131361827;

        public static final int activity_login = 2131361828;

        public static final int activity_splash = 2131361829;

        public static final int activity_spotify = 2131361830;

        public static final int attract_screen = 2131361831;

        public static final int clear_playlist_popup = 2131361832;

        public static final int create_spotify_list = 2131361835;

        public static final int custom_toast = 2131361837;

        public static final int delete_button = 2131361838;

        public static final int delete_system_list_warning_popup = 2131361839;

        public static final int direct_popup = 2131361840;

        public static final int discovery_warning_popup = 2131361841;

        public static final int expanded_song_popup = 2131361843;

        public static final int expanded_sub_menu = 2131361844;

        public static final int generic_popup = 2131361845;

        public static final int generic_spotify_popup = 2131361846;

        public static final int generic_spotify_sub_menu = 2131361847;

        public static final int intro_background = 2131361849;

        public static final int intro_page = 2131361850;

        public static final int jukebox_titlebar = 2131361851;

        public static final int karaoke_name_popup = 2131361852;

        public static final int karaoke_titlebar = 2131361853;

        public static final int kiosk_control = 2131361854;

        public static final int kiosk_disconnected_popup = 2131361855;

        public static final int kiosk_expanded_controls = 2131361856;

        public static final int kiosk_expanded_view_main = 2131361857;

        public static final int kiosk_expanded_view_new = 2131361858;

        public static final int kiosk_expanded_view_search = 2131361859;

        public static final int kiosk_expanded_view_spotify = 2131361860;

        public static final int kiosk_info_popup = 2131361792;

        public static final int kiosk_playlist_item = 2131361861;

        public static final int kiosk_search_artist = 2131361862;

        public static final int kiosk_search_header = 2131361863;

        public static final int kiosk_search_item = 2131361864;

        public static final int kiosk_search_list = 2131361865;

        public static final int kiosk_search_more = 2131361866;

        public static final int kiosk_search_spotify = 2131361867;

        public static final int kiosk_search_title = 2131361868;

        public static final int kiosk_search_title_hidden = 2131361869;

        public static final int link_item = 2131361870;

        public static final int link_item_create = 2131361871;

        public static final int link_item_default = 2131361872;

        public static final int link_playlist = 2131361873;

        public static final int list_fragment = 2131361874;

        public static final int list_header_hidden = 2131361875;

        public static final int list_item_mmnl = 2131361876;

        public static final int list_load_method = 2131361877;

        public static final int list_management = 2131361878;

        public static final int list_spotify_item = 2131361879;

        public static final int list_spotify_item_hostmode = 2131361880;

        public static final int lists_header = 2131361881;

        public static final int lists_subheading = 2131361882;

        public static final int locationservice = 2131361883;

        public static final int main_menu_item = 2131361884;

        public static final int message_board = 2131361885;

        public static final int message_log = 2131361886;

        public static final int message_log_item = 2131361887;

        public static final int music_preview_login = 2131361888;

        public static final int music_preview_logout = 2131361889;

        public static final int music_preview_mini_player = 2131361890;

        public static final int nightlife_quick_select_item = 2131361891;

        public static final int nightlife_spinner_dropdown_item = 2131361892;

        public static final int nightlife_spinner_item = 2131361893;

        public static final int offline_notification = 2131361793;

        public static final int playlist_item_header = 2131361909;

        public static final int playlist_item_header_layout = 2131361910;

        public static final int reset_password_warning_popup = 2131361927;

        public static final int search_item_header = 2131361928;

        public static final int selection_item = 2131361932;

        public static final int selection_set_name_popup = 2131361933;

        public static final int server_selection = 2131361934;

        public static final int settings_password_popup = 2131361935;

        public static final int settings_sub_menu = 2131361936;

        public static final int sharing = 2131361794;

        public static final int shutdown_warning_popup = 2131361937;

        public static final int song_layout = 2131361938;

        public static final int sort_menu_popup = 2131361939;

        public static final int spinner = 2131361940;

        public static final int spotify_ad_popup = 2131361941;

        public static final int spotify_connect_splash = 2131361942;

        public static final int spotify_connected_splash = 2131361943;

        public static final int spotify_connecting_popup = 2131361944;

        public static final int spotify_connection_falied_splash = 2131361945;

        public static final int spotify_save = 2131361946;

        public static final int spotify_sub_menu = 2131361947;

        public static final int suggestion_item = 2131361948;

        public static final int system_current_item = 2131361950;

        public static final int system_discover_list_item = 2131361951;

        public static final int system_list_item = 2131361952;

        public static final int system_list_item_cdj = 2131361953;

        public static final int system_list_popup = 2131361954;

        public static final int system_list_popup_cdj = 2131361955;

        public static final int system_venue_item = 2131361956;

        public static final int tab_button = 2131361957;

        public static final int tutorial = 2131361958;

        public static final int update_available_popup = 2131361959;

        public static final int validate_warning_popup = 2131361960;

        public static final int welcome = 2131361961;

        public static final int zone_out_range_popup = 2131361962;
    }

    public static final class string {
        private string() {}

        public static final int api_address = 2131427355;

        public static final int app_name = 2131427356;

        public static final int autoplay = 2131427357;

        public static final int awaiting_response = 2131427358;

        public static final int back_button = 2131427359;

        public static final int cancel = 2131427360;

        public static final int cancel_button = 2131427361;

        public static final int change_location = 2131427362;

        public static final int check_in = 2131427363;

        public static final int check_in_new_location = 2131427364;

        public static final int check_out_music_selecting_venue = 2131427365;

        public static final int checked_in = 2131427366;

        public static final int checking_in = 2131427367;

        public static final int code_on_tv = 2131427368;

        public static final int connect = 2131427388;

        public static final int connect_search_spotify_playlists = 2131427389;

        public static final int crowddj_accepted_text_range = 2131427391;

        public static final int crowddj_name_hint_text = 2131427392;

        public static final int crowddj_name_warning_text = 2131427393;

        public static final int default_web_client_id = 2131427394;

        public static final int disconnect = 2131427395;

        public static final int disconnect_account = 2131427396;

        public static final int display_code = 2131427397;

        public static final int done = 2131427398;

        public static final int enable_system_listing_retrieval = 2131427399;

        public static final int enter_code_here = 2131427400;

        public static final int find = 2131427402;

        public static final int free_play_all_caps = 2131427403;

        public static final int ga_trackingId = 2131427404;

        public static final int gcm_defaultSenderId = 2131427405;

        public static final int get_started = 2131427406;

        public static final int google_api_key = 2131427407;

        public static final int google_app_id = 2131427408;

        public static final int google_crash_reporting_api_key = 2131427409;

        public static final int google_storage_bucket = 2131427410;

        public static final int hit_plus_song_queue = 2131427411;

        public static final int invalid_code = 2131427412;

        public static final int more_results = 2131427413;

        public static final int must_agree_continue = 2131427414;

        public static final int nearest_location = 2131427415;

        public static final int nearest_venue = 2131427416;

        public static final int never_connected = 2131427417;

        public static final int new_version_crowddj = 2131427418;

        public static final int no_access_to_control_function = 2131427419;

        public static final int no_results_found = 2131427420;

        public static final int now_playing = 2131427422;

        public static final int now_playing_all_caps = 2131427423;

        public static final int offline = 2131427424;

        public static final int pick_favourite_songs_from_spotify_lists = 2131427425;

        public static final int pick_your_favourite_tracks = 2131427426;

        public static final int please_verify = 2131427427;

        public static final int please_verify_that_you_re_in_the_venue = 2131427428;

        public static final int privacy_text = 2131427430;

        public static final int project_id = 2131427431;

        public static final int retrieving_credits_please_wait = 2131427432;

        public static final int search_bar_find_favourite_tracks = 2131427433;

        public static final int server_selection = 2131427435;

        public static final int signing_venue = 2131427436;

        public static final int song_title_or_artist = 2131427437;

        public static final int spotify_question = 2131427438;

        public static final int tap_change_location = 2131427441;

        public static final int top_arrow = 2131427442;

        public static final int utopia_address = 2131427443;

        public static final int venue_name = 2131427446;

        public static final int venue_not_taking_requests = 2131427447;

        public static final int verification_help_text = 2131427448;

        public static final int verify = 2131427449;

        public static final int verify_current_location = 2131427450;

        public static final int verify_your_location_is_correct = 2131427451;

        public static final int version = 2131427452;

        public static final int view_only_all_caps = 2131427453;

        public static final int welcome = 2131427454;

        public static final int you_re_no_longer_at_this_location = 2131427455;

        public static final int you_sure_disconnect_spotify = 2131427456;
    }

    public static final class style {
        private style() {}

        public static final int AnimationPopup = 2131492869;

        public static final int AnimationPopupFade = 2131492870;

        public static final int AnimationSlideLeft = 2131492871;

        public static final int AnimationSlideRight = 2131492872;

        public static final int AnimationSlideUp = 2131492873;

        public static final int AppTheme = 2131492874;

        public static final int CustomProgressBarHorizontal = 2131493031;

        public static final int CustomSeekBar = 2131493032;

        public static final int Nightlife_Button = 2131493033;

        public static final int Nightlife_SpinnerDropDownItem = 2131493034;

        public static final int Nightlife_SpinnerItem = 2131493035;

        public static final int SortWindowTheme = 2131493094;

        public static final int Theme_AppCompat_Translucent = 2131493178;

        public static final int boldText = 2131493264;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] AutoResizeTextView = new int[] { R.attr.minFontSize, R.attr.percent };

        public static final int AutoResizeTextView_minFontSize = 0;

        public static final int AutoResizeTextView_percent = 1;

        public static final int[] MaterialButton = new int[] { R.attr.MBShadowOffset, R.attr.MBText, R.attr.MBTextColour,
                R.attr.MBTextSize };

        public static final int MaterialButton_MBShadowOffset = 0;

        public static final int MaterialButton_MBText = 1;

        public static final int MaterialButton_MBTextColour = 2;

        public static final int MaterialButton_MBTextSize = 3;

        public static final int[] NightlifeImageButton = new int[] { R.attr.disabledColour, R.attr.imageDownColour,
                R.attr.imageUpColour };

        public static final int NightlifeImageButton_disabledColour = 0;

        public static final int NightlifeImageButton_imageDownColour = 1;

        public static final int NightlifeImageButton_imageUpColour = 2;

        public static final int[] PlayListView = new int[] { R.attr.unlockAnimation };

        public static final int PlayListView_unlockAnimation = 0;

        public static final int[] QuickJumpView = new int[] { R.attr.borderColourQJV, R.attr.borderCornerRadius,
                R.attr.borderWidthQJV, R.attr.textColour, R.attr.textSize, R.attr.textSpacing, R.attr.visibleAreaColour };

        public static final int QuickJumpView_borderColourQJV = 0;

        public static final int QuickJumpView_borderCornerRadius = 1;

        public static final int QuickJumpView_borderWidthQJV = 2;

        public static final int QuickJumpView_textColour = 3;

        public static final int QuickJumpView_textSize = 4;

        public static final int QuickJumpView_textSpacing = 5;

        public static final int QuickJumpView_visibleAreaColour = 6;

        public static final int[] RoundedCornerImageView = new int[] { R.attr.backgroundColour, R.attr.borderColour,
                R.attr.borderWidth, R.attr.cornerRadius };

        public static final int RoundedCornerImageView_backgroundColour = 0;

        public static final int RoundedCornerImageView_borderColour = 1;

        public static final int RoundedCornerImageView_borderWidth = 2;

        public static final int RoundedCornerImageView_cornerRadius = 3;

        public static final int[] RoundedImageView = new int[] { android.R.attr.scaleType, R.attr.riv_border_color,
                R.attr.riv_border_width, R.attr.riv_mutate_background, R.attr.riv_oval, R.attr.riv_playlist_3sp,
                R.attr.riv_playlist_3sp_bottom_left, R.attr.riv_playlist_3sp_bottom_right, R.attr.riv_playlist_3sp_top_left,
                R.attr.riv_playlist_3sp_top_right, R.attr.riv_tile_mode, R.attr.riv_tile_mode_x, R.attr.riv_tile_mode_y };

        public static final int RoundedImageView_android_scaleType = 0;

        public static final int RoundedImageView_riv_border_color = 1;

        public static final int RoundedImageView_riv_border_width = 2;

        public static final int RoundedImageView_riv_mutate_background = 3;

        public static final int RoundedImageView_riv_oval = 4;

        public static final int RoundedImageView_riv_playlist_3sp = 5;

        public static final int RoundedImageView_riv_playlist_3sp_bottom_left = 6;

        public static final int RoundedImageView_riv_playlist_3sp_bottom_right = 7;

        public static final int RoundedImageView_riv_playlist_3sp_top_left = 8;

        public static final int RoundedImageView_riv_playlist_3sp_top_right = 9;

        public static final int RoundedImageView_riv_tile_mode = 10;

        public static final int RoundedImageView_riv_tile_mode_x = 11;

        public static final int RoundedImageView_riv_tile_mode_y = 12;

        public static final int[] StickyListHeadersListView = new int[] { android.R.attr.scrollbarStyle,
                android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
                android.R.attr.paddingBottom, android.R.attr.scrollbars, android.R.attr.fadingEdgeLength,
                android.R.attr.clipToPadding, android.R.attr.listSelector, android.R.attr.drawSelectorOnTop,
                android.R.attr.stackFromBottom, android.R.attr.scrollingCache, android.R.attr.transcriptMode, android.R.attr.cacheColorHint,
                android.R.attr.divider, android.R.attr.dividerHeight, android.R.attr.choiceMode, android.R.attr.fastScrollEnabled,
                android.R.attr.overScrollMode, android.R.attr.fastScrollAlwaysVisible, android.R.attr.requiresFadingEdge,
                R.attr.hasStickyHeaders, R.attr.isDrawingListUnderStickyHeader, R.attr.stickyListHeadersListViewStyle };

        public static final int StickyListHeadersListView_android_cacheColorHint = 14;

        public static final int StickyListHeadersListView_android_choiceMode = 17;

        public static final int StickyListHeadersListView_android_clipToPadding = 8;

        public static final int StickyListHeadersListView_android_divider = 15;

        public static final int StickyListHeadersListView_android_dividerHeight = 16;

        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;

        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;

        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;

        public static final int StickyListHeadersListView_android_fastScrollEnabled = 18;

        public static final int StickyListHeadersListView_android_listSelector = 9;

        public static final int StickyListHeadersListView_android_overScrollMode = 19;

        public static final int StickyListHeadersListView_android_padding = 1;

        public static final int StickyListHeadersListView_android_paddingBottom = 5;

        public static final int StickyListHeadersListView_android_paddingLeft = 2;

        public static final int StickyListHeadersListView_android_paddingRight = 4;

        public static final int StickyListHeadersListView_android_paddingTop = 3;

        public static final int StickyListHeadersListView_android_requiresFadingEdge = 21;

        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;

        public static final int StickyListHeadersListView_android_scrollbars = 6;

        public static final int StickyListHeadersListView_android_scrollingCache = 12;

        public static final int StickyListHeadersListView_android_stackFromBottom = 11;

        public static final int StickyListHeadersListView_android_transcriptMode = 13;

        public static final int StickyListHeadersListView_hasStickyHeaders = 22;

        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 23;

        public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 24;

        public static final int[] ToolTipLayout = new int[] { R.attr.ttl_arrowDirection, R.attr.ttl_arrowHeight,
                R.attr.ttl_arrowPosition, R.attr.ttl_arrowWidth, R.attr.ttl_bubbleColor, R.attr.ttl_cornersRadius,
                R.attr.ttl_strokeColor, R.attr.ttl_strokeWidth };

        public static final int ToolTipLayout_ttl_arrowDirection = 0;

        public static final int ToolTipLayout_ttl_arrowHeight = 1;

        public static final int ToolTipLayout_ttl_arrowPosition = 2;

        public static final int ToolTipLayout_ttl_arrowWidth = 3;

        public static final int ToolTipLayout_ttl_bubbleColor = 4;

        public static final int ToolTipLayout_ttl_cornersRadius = 5;

        public static final int ToolTipLayout_ttl_strokeColor = 6;

        public static final int ToolTipLayout_ttl_strokeWidth = 7;
    }

    public static final class xml {
        private xml() {}

        public static final int file_provider_paths = 2131623936;
    }
}
