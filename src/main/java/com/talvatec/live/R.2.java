package com.talvatec.live;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {
    }

    public static int badge_pop_animation = 2130771980;

    public static int button_press = 2130771994;

    public static int button_release = 2130771995;

    public static int checkin_click_animation = 2130772000;

    public static int checkin_status_fade_in = 2130772001;

    public static int checkin_success_animation = 2130772002;

    public static int collapse_vertical = 2130772003;

    public static int expand_vertical = 2130772010;

    public static int fade_in = 2130772011;

    public static int fade_out = 2130772012;

    public static int function_click_animation = 2130772014;

    public static int function_hover_animation = 2130772015;

    public static int slide_in_bottom = 2130772034;

    public static int slide_in_left = 2130772038;

    public static int slide_in_right = 2130772039;

    public static int slide_out_bottom = 2130772040;

    public static int slide_out_left = 2130772041;

    public static int slide_out_right = 2130772042;
  }

  public static final class color {
    private color() {
    }

    public static int badge_red = 2131099683;

    public static int badge_text = 2131099684;

    public static int black = 2131099687;

    public static int booking_completed_border = 2131099689;

    public static int bottom_nav_tint = 2131099692;

    public static int checkin_border = 2131099797;

    public static int checkin_card_border = 2131099798;

    public static int checkin_card_gradient_end = 2131099799;

    public static int checkin_card_gradient_start = 2131099800;

    public static int checkin_completed_border = 2131099801;

    public static int checkin_completed_end = 2131099802;

    public static int checkin_completed_mid = 2131099803;

    public static int checkin_completed_start = 2131099804;

    public static int checkin_gradient_end = 2131099805;

    public static int checkin_gradient_mid = 2131099806;

    public static int checkin_gradient_start = 2131099807;

    public static int checkin_pressed_overlay = 2131099808;

    public static int checkin_text_accent = 2131099809;

    public static int checkin_text_primary = 2131099810;

    public static int checkin_text_secondary = 2131099811;

    public static int elevated_surface = 2131100026;

    public static int function_activity = 2131100039;

    public static int function_favorites = 2131100040;

    public static int function_history = 2131100041;

    public static int function_level = 2131100042;

    public static int function_message = 2131100043;

    public static int function_text_primary = 2131100044;

    public static int function_text_secondary = 2131100045;

    public static int function_wallet = 2131100046;

    public static int gold_shine = 2131100047;

    public static int gradient_end = 2131100048;

    public static int gradient_mid = 2131100049;

    public static int gradient_start = 2131100050;

    public static int hot_search_tag_background_light = 2131100055;

    public static int hot_search_tag_text = 2131100056;

    public static int ic_launcher_background = 2131100057;

    public static int login_background = 2131100082;

    public static int login_border = 2131100083;

    public static int login_card_shadow = 2131100084;

    public static int login_checkbox_tint = 2131100085;

    public static int login_divider = 2131100086;

    public static int login_primary = 2131100087;

    public static int login_primary_dark = 2131100088;

    public static int login_text_dark = 2131100089;

    public static int login_text_gray = 2131100090;

    public static int md_accent = 2131100691;

    public static int md_error = 2131100692;

    public static int md_info = 2131100693;

    public static int md_on_primary = 2131100694;

    public static int md_on_primary_container = 2131100695;

    public static int md_on_secondary = 2131100696;

    public static int md_on_surface = 2131100697;

    public static int md_on_surface_variant = 2131100698;

    public static int md_on_tertiary = 2131100699;

    public static int md_outline = 2131100700;

    public static int md_primary = 2131100701;

    public static int md_primary_container = 2131100702;

    public static int md_primary_variant = 2131100703;

    public static int md_secondary = 2131100704;

    public static int md_success = 2131100705;

    public static int md_surface = 2131100706;

    public static int md_tertiary = 2131100707;

    public static int md_warning = 2131100708;

    public static int nav_checked = 2131100766;

    public static int nav_unchecked = 2131100767;

    public static int news_button_background = 2131100770;

    public static int search_card_background = 2131100799;

    public static int search_hint_color = 2131100800;

    public static int search_text_color = 2131100801;

    public static int surface_tint = 2131100813;

    public static int surface_variant = 2131100814;

    public static int tab_text_selector = 2131100821;

    public static int text_disabled = 2131100826;

    public static int text_primary = 2131100832;

    public static int text_secondary = 2131100833;

    public static int text_tertiary = 2131100835;

    public static int video_background = 2131100848;

    public static int video_play_count_text = 2131100849;

    public static int video_shadow = 2131100850;

    public static int video_time_text = 2131100851;

    public static int video_title_text = 2131100852;

    public static int wechat_green = 2131100857;

    public static int wechat_green_dark = 2131100858;

    public static int white = 2131100859;
  }

  public static final class dimen {
    private dimen() {
    }

    public static int badge_dot_size = 2131165266;

    public static int badge_size = 2131165267;

    public static int badge_text_size = 2131165268;

    public static int bottom_nav_icon_margin_bottom = 2131165269;

    public static int bottom_nav_icon_text_spacing = 2131165270;

    public static int bottom_nav_text_margin_top = 2131165271;

    public static int fab_bottom_margin = 2131165440;

    public static int fab_bottom_margin_safe = 2131165441;

    public static int fab_margin = 2131165442;

    public static int fab_size = 2131165443;

    public static int fab_top_margin = 2131165444;

    public static int fab_top_margin_live = 2131165445;

    public static int function_icon_image_size = 2131165451;

    public static int function_icon_margin_bottom = 2131165452;

    public static int function_icon_size = 2131165453;

    public static int function_margin = 2131165454;

    public static int function_min_height = 2131165455;

    public static int function_padding = 2131165456;

    public static int function_text_main = 2131165457;

    public static int function_text_margin_bottom = 2131165458;

    public static int function_text_sub = 2131165459;

    public static int hot_search_button_height = 2131165478;

    public static int hot_search_button_padding_horizontal = 2131165479;

    public static int hot_search_button_padding_vertical = 2131165480;

    public static int hot_search_button_spacing = 2131165481;

    public static int login_agreement_margin_top = 2131165496;

    public static int login_agreement_padding_horizontal = 2131165497;

    public static int login_agreement_text_size = 2131165498;

    public static int login_button_corner_radius = 2131165499;

    public static int login_button_elevation = 2131165500;

    public static int login_button_height = 2131165501;

    public static int login_button_margin_top = 2131165502;

    public static int login_button_text_size = 2131165503;

    public static int login_card_corner_radius = 2131165504;

    public static int login_card_elevation = 2131165505;

    public static int login_card_margin_bottom = 2131165506;

    public static int login_card_margin_horizontal = 2131165507;

    public static int login_card_margin_top = 2131165508;

    public static int login_card_padding = 2131165509;

    public static int login_code_button_margin_start = 2131165510;

    public static int login_code_button_min_width = 2131165511;

    public static int login_code_button_padding_horizontal = 2131165512;

    public static int login_content_padding_horizontal = 2131165513;

    public static int login_content_padding_vertical = 2131165514;

    public static int login_divider_margin_vertical = 2131165515;

    public static int login_divider_text_padding_horizontal = 2131165516;

    public static int login_divider_text_size = 2131165517;

    public static int login_header_height = 2131165518;

    public static int login_header_padding_horizontal = 2131165519;

    public static int login_header_padding_vertical = 2131165520;

    public static int login_icon_margin_bottom = 2131165521;

    public static int login_icon_margin_top = 2131165522;

    public static int login_icon_size = 2131165523;

    public static int login_input_corner_radius = 2131165524;

    public static int login_input_height = 2131165525;

    public static int login_input_icon_margin_end = 2131165526;

    public static int login_input_icon_margin_start = 2131165527;

    public static int login_input_icon_size = 2131165528;

    public static int login_input_label_margin_bottom = 2131165529;

    public static int login_input_label_text_size = 2131165530;

    public static int login_input_margin_bottom = 2131165531;

    public static int login_input_padding_horizontal = 2131165532;

    public static int login_input_padding_vertical = 2131165533;

    public static int login_input_text_size = 2131165534;

    public static int login_logo_height = 2131165535;

    public static int login_logo_width = 2131165536;

    public static int login_other_method_icon_size = 2131165537;

    public static int login_other_method_margin_top = 2131165538;

    public static int login_other_method_padding = 2131165539;

    public static int login_other_method_spacing = 2131165540;

    public static int login_other_method_text_size = 2131165541;

    public static int login_phone_margin_bottom = 2131165542;

    public static int login_phone_text_size = 2131165543;

    public static int login_tab_indicator_height = 2131165544;

    public static int login_tab_margin_bottom = 2131165545;

    public static int login_tab_padding_horizontal = 2131165546;

    public static int login_tab_padding_vertical = 2131165547;

    public static int login_tab_text_size = 2131165548;

    public static int login_title_margin_bottom = 2131165549;

    public static int login_title_text_size = 2131165550;

    public static int video_container_corner_radius = 2131166228;

    public static int video_container_elevation = 2131166229;

    public static int video_container_shadow_radius = 2131166230;

    public static int video_item_height = 2131166231;

    public static int video_item_margin_horizontal = 2131166232;

    public static int video_item_padding_horizontal = 2131166233;

    public static int video_item_padding_vertical = 2131166234;

    public static int video_middle_info_margin_start = 2131166235;

    public static int video_more_icon_size = 2131166236;

    public static int video_more_spacing = 2131166237;

    public static int video_more_text_size = 2131166238;

    public static int video_play_button_size = 2131166239;

    public static int video_play_count_icon_size = 2131166240;

    public static int video_play_count_margin_start = 2131166241;

    public static int video_play_count_text_size = 2131166242;

    public static int video_thumbnail_height = 2131166243;

    public static int video_thumbnail_radius = 2131166244;

    public static int video_thumbnail_width = 2131166245;

    public static int video_time_margin_top = 2131166246;

    public static int video_time_text_size = 2131166247;

    public static int video_title_bar_height = 2131166248;

    public static int video_title_bar_padding_horizontal = 2131166249;

    public static int video_title_bar_padding_vertical = 2131166250;

    public static int video_title_overlay_padding_horizontal = 2131166251;

    public static int video_title_overlay_padding_vertical = 2131166252;

    public static int video_title_overlay_text_size = 2131166253;

    public static int video_title_text_size = 2131166254;

    public static int video_title_text_size_large = 2131166255;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int aaa_down = 2131230761;

    public static int aaa_logo = 2131230762;

    public static int aaaaa = 2131230763;

    public static int achievement_glow_background = 2131230843;

    public static int action_button_background = 2131230846;

    public static int action_button_gray_background = 2131230847;

    public static int activity_icon_background = 2131230852;

    public static int appointment_button_background = 2131230873;

    public static int appointment_icon_background = 2131230874;

    public static int background_check_success = 2131230901;

    public static int badge_number_background = 2131230902;

    public static int badge_red_dot = 2131230903;

    public static int banner_card_background = 2131230904;

    public static int baseline_phone_enabled_24 = 2131230905;

    public static int bg_account_info = 2131230916;

    public static int bg_amount_selected = 2131230917;

    public static int bg_amount_unselected = 2131230918;

    public static int bg_button_primary = 2131230919;

    public static int bg_news_item = 2131230920;

    public static int bg_shop_image_holder = 2131230921;

    public static int bg_shop_item = 2131230922;

    public static int bg_shop_price_chip = 2131230923;

    public static int bg_store_confirm_button = 2131230924;

    public static int bg_store_dialog_header = 2131230925;

    public static int bg_store_dialog_surface = 2131230926;

    public static int bg_store_distance_chip = 2131230927;

    public static int bg_store_item_bg = 2131230928;

    public static int bg_store_item_selector = 2131230929;

    public static int bg_store_location_chip = 2131230930;

    public static int black_circle_background = 2131230931;

    public static int bottom_nav_background_with_shadow = 2131230934;

    public static int bottom_overlay_rounded_background = 2131230935;

    public static int button_card_background = 2131230947;

    public static int button_dark_gray_background = 2131230948;

    public static int button_gray_background = 2131230949;

    public static int button_green_background = 2131230950;

    public static int button_primary_background = 2131230951;

    public static int button_red_background = 2131230952;

    public static int button_rounded_background = 2131230953;

    public static int button_rounded_red_background = 2131230954;

    public static int button_white_background = 2131230955;

    public static int calendar_day_checked_background = 2131230956;

    public static int calendar_day_normal_background = 2131230957;

    public static int calendar_day_today_background = 2131230958;

    public static int category_background = 2131230960;

    public static int category_badge_background = 2131230961;

    public static int check_yellow_background = 2131231154;

    public static int checkbox_agreement_checked = 2131231155;

    public static int checkbox_agreement_selector = 2131231156;

    public static int checkbox_agreement_unchecked = 2131231157;

    public static int checkbox_check_mark = 2131231158;

    public static int checkin_calendar_button_background = 2131231159;

    public static int checkin_card_background = 2131231160;

    public static int checkin_icon_background = 2131231161;

    public static int checkin_icon_background_completed = 2131231162;

    public static int checkin_indicator = 2131231163;

    public static int checkin_indicator_background = 2131231164;

    public static int checkin_ripple_background = 2131231165;

    public static int checkin_semi_overlay = 2131231166;

    public static int circle_black_background = 2131231167;

    public static int common_bg_confirm_dialog = 2131231171;

    public static int description_background = 2131231265;

    public static int dgt_400_phone = 2131231271;

    public static int dgt_customer_service = 2131231272;

    public static int dialog_agreement_bg = 2131231273;

    public static int dialog_agreement_bg_rounded_sides = 2131231274;

    public static int dialog_agreement_confirm = 2131231275;

    public static int dialog_bg = 2131231276;

    public static int dialog_complete_background = 2131231277;

    public static int dialog_rounded_background = 2131231278;

    public static int dialog_rounded_top_background = 2131231279;

    public static int divider = 2131231280;

    public static int divider_store_list = 2131231281;

    public static int doctor_avatar_background = 2131231282;

    public static int dot_selected = 2131231283;

    public static int dot_selector = 2131231284;

    public static int dot_unselected = 2131231285;

    public static int edit_text_background = 2131231286;

    public static int ended_status_background = 2131231289;

    public static int exchange_button_background = 2131231299;

    public static int favorites_icon_background = 2131231303;

    public static int feedback_button_background = 2131231304;

    public static int function_area_background = 2131231307;

    public static int function_icon_background = 2131231308;

    public static int gradient_card_background = 2131231329;

    public static int gradient_deep_red = 2131231330;

    public static int gradient_overlay = 2131231331;

    public static int grey_rounded_bg = 2131231333;

    public static int header_gradient_background = 2131231336;

    public static int history_icon_background = 2131231337;

    public static int hot_search_tag_background = 2131231338;

    public static int ic_activity_center = 2131231339;

    public static int ic_app_logo = 2131231340;

    public static int ic_appointment = 2131231341;

    public static int ic_appointment_red_border = 2131231342;

    public static int ic_arrow_forward = 2131231344;

    public static int ic_arrow_right = 2131231345;

    public static int ic_back = 2131231347;

    public static int ic_calendar = 2131231348;

    public static int ic_calendar_21 = 2131231349;

    public static int ic_calendar_7 = 2131231350;

    public static int ic_certificate = 2131231358;

    public static int ic_check = 2131231360;

    public static int ic_check_simple = 2131231362;

    public static int ic_check_white = 2131231363;

    public static int ic_checkin = 2131231364;

    public static int ic_checkin_calendar_red_border = 2131231365;

    public static int ic_checkin_completed = 2131231366;

    public static int ic_checkin_enhanced = 2131231367;

    public static int ic_checkin_red_border = 2131231368;

    public static int ic_checkin_tick = 2131231369;

    public static int ic_checkin_tick_large = 2131231370;

    public static int ic_close = 2131231373;

    public static int ic_culture = 2131231376;

    public static int ic_currency_yuan = 2131231377;

    public static int ic_customer_service = 2131231378;

    public static int ic_customer_service_red_border = 2131231379;

    public static int ic_daily_goods = 2131231380;

    public static int ic_diamond = 2131231381;

    public static int ic_doctor_placeholder = 2131231382;

    public static int ic_download = 2131231383;

    public static int ic_electronics = 2131231385;

    public static int ic_error = 2131231386;

    public static int ic_exchange = 2131231387;

    public static int ic_favorites = 2131231388;

    public static int ic_feedback = 2131231389;

    public static int ic_flash_off = 2131231390;

    public static int ic_flash_on = 2131231391;

    public static int ic_food = 2131231392;

    public static int ic_gift = 2131231393;

    public static int ic_health_product = 2131231394;

    public static int ic_history = 2131231395;

    public static int ic_home = 2131231396;

    public static int ic_hospital = 2131231397;

    public static int ic_hospital_red_border = 2131231398;

    public static int ic_info = 2131231399;

    public static int ic_invite = 2131231400;

    public static int ic_launcher_background = 2131231402;

    public static int ic_launcher_foreground = 2131231403;

    public static int ic_live = 2131231404;

    public static int ic_location = 2131231405;

    public static int ic_message_center = 2131231409;

    public static int ic_moments = 2131231410;

    public static int ic_more_functions = 2131231413;

    public static int ic_phone = 2131231424;

    public static int ic_phone_red = 2131231425;

    public static int ic_play_button = 2131231426;

    public static int ic_play_count = 2131231427;

    public static int ic_points = 2131231429;

    public static int ic_points_mall = 2131231430;

    public static int ic_points_mall_red_border = 2131231431;

    public static int ic_profile = 2131231432;

    public static int ic_radio_checked = 2131231433;

    public static int ic_radio_unchecked = 2131231434;

    public static int ic_red_packet_yuan = 2131231435;

    public static int ic_search = 2131231436;

    public static int ic_search_enhanced = 2131231438;

    public static int ic_security = 2131231439;

    public static int ic_settings = 2131231441;

    public static int ic_share = 2131231442;

    public static int ic_sms = 2131231443;

    public static int ic_star = 2131231444;

    public static int ic_success = 2131231445;

    public static int ic_time = 2131231446;

    public static int ic_touch_phone_red = 2131231447;

    public static int ic_user_level = 2131231448;

    public static int ic_verified = 2131231449;

    public static int ic_video = 2131231450;

    public static int ic_viewers = 2131231451;

    public static int ic_vip = 2131231452;

    public static int ic_wallet = 2131231464;

    public static int ic_warning = 2131231465;

    public static int ic_warning_black = 2131231466;

    public static int ic_wechat = 2131231467;

    public static int image_placeholder_background = 2131231469;

    public static int img1 = 2131231470;

    public static int img2 = 2131231471;

    public static int img3 = 2131231472;

    public static int img4 = 2131231473;

    public static int img5 = 2131231474;

    public static int img6 = 2131231475;

    public static int img7 = 2131231476;

    public static int img8 = 2131231477;

    public static int img9 = 2131231478;

    public static int img_splash = 2131231479;

    public static int indicator_dot_background = 2131231481;

    public static int indicator_dot_selected = 2131231482;

    public static int indicator_dot_unselected = 2131231483;

    public static int info_card_background = 2131231486;

    public static int launch_screen = 2131231511;

    public static int level_icon_background = 2131231514;

    public static int light_grey_rounded_bg = 2131231515;

    public static int light_red_rounded_bg = 2131231516;

    public static int live_booking_button_background = 2131231583;

    public static int live_booking_button_ripple = 2131231584;

    public static int live_status_background = 2131231586;

    public static int livekit_appointment_header = 2131231593;

    public static int livekit_appointment_panel_bg = 2131231594;

    public static int livekit_barrage_button_bg = 2131231604;

    public static int livekit_button_blue_bg = 2131231632;

    public static int livekit_button_orange_bg = 2131231634;

    public static int livekit_button_orange_circle_bg = 2131231635;

    public static int livekit_button_red_bg = 2131231636;

    public static int livekit_button_transparent_selector = 2131231637;

    public static int livekit_chat_bubble_service = 2131231638;

    public static int livekit_chat_bubble_user = 2131231639;

    public static int livekit_chat_input_bg = 2131231640;

    public static int livekit_checkin_circle = 2131231641;

    public static int livekit_checkin_dialog_bg = 2131231642;

    public static int livekit_checkin_disabled_btn = 2131231643;

    public static int livekit_checkin_red_btn = 2131231644;

    public static int livekit_checkin_success_bg = 2131231645;

    public static int livekit_checkin_success_btn = 2131231646;

    public static int livekit_checkin_success_icon_bg = 2131231647;

    public static int livekit_checkin_success_icon_complete = 2131231648;

    public static int livekit_checkin_success_icon_shadow = 2131231649;

    public static int livekit_checkin_success_icon_with_shadow = 2131231650;

    public static int livekit_customer_action_card_bg = 2131231657;

    public static int livekit_customer_chat_bg = 2131231658;

    public static int livekit_customer_quick_question_bg = 2131231659;

    public static int livekit_customer_robot_banner_bg = 2131231660;

    public static int livekit_feedback_card_bg = 2131231667;

    public static int livekit_feedback_chip_selected = 2131231668;

    public static int livekit_feedback_chip_selector = 2131231669;

    public static int livekit_feedback_chip_unselected = 2131231670;

    public static int livekit_feedback_input_bg = 2131231671;

    public static int livekit_feedback_submit_bg = 2131231672;

    public static int livekit_ic_appointment = 2131231705;

    public static int livekit_ic_arrow_down = 2131231706;

    public static int livekit_ic_back = 2131231709;

    public static int livekit_ic_checkmark = 2131231713;

    public static int livekit_ic_close = 2131231714;

    public static int livekit_ic_complaint = 2131231715;

    public static int livekit_ic_customer_service = 2131231716;

    public static int livekit_ic_customer_service1 = 2131231717;

    public static int livekit_ic_customer_service2 = 2131231718;

    public static int livekit_ic_phone = 2131231737;

    public static int livekit_ic_red_packet = 2131231739;

    public static int livekit_ic_refresh = 2131231740;

    public static int livekit_ic_send = 2131231742;

    public static int livekit_ic_share = 2131231743;

    public static int livekit_ic_star_badge = 2131231745;

    public static int livekit_ic_task_reward = 2131231750;

    public static int livekit_question_link = 2131231790;

    public static int livekit_questionnaire_button = 2131231791;

    public static int livekit_questionnaire_form_bg = 2131231792;

    public static int livekit_questionnaire_header_bg = 2131231793;

    public static int livekit_questionnaire_option_selected = 2131231794;

    public static int livekit_questionnaire_option_unselected = 2131231795;

    public static int livekit_questionnaire_panel_bg = 2131231796;

    public static int livekit_questionnaire_prompt_bg = 2131231797;

    public static int livekit_questionnaire_status_finished_bg = 2131231798;

    public static int livekit_questionnaire_status_not_start_bg = 2131231799;

    public static int livekit_questionnaire_status_running_bg = 2131231800;

    public static int livekit_questionnaire_submit_btn = 2131231801;

    public static int livekit_questionnaire_submit_btn_disabled = 2131231802;

    public static int livekit_questionnaire_tab_bg = 2131231803;

    public static int livekit_questionnaire_tab_selected_bg = 2131231804;

    public static int livekit_questionnaire_tip_icon = 2131231805;

    public static int livekit_red_packet_avatar_bg = 2131231806;

    public static int livekit_red_packet_bg = 2131231807;

    public static int livekit_red_packet_card = 2131231808;

    public static int livekit_red_packet_close = 2131231809;

    public static int livekit_red_packet_coin = 2131231810;

    public static int livekit_red_packet_content_bg = 2131231811;

    public static int livekit_red_packet_decoration_circle = 2131231812;

    public static int livekit_red_packet_decoration_circle_hollow = 2131231813;

    public static int livekit_red_packet_decoration_line = 2131231814;

    public static int livekit_red_packet_gold_btn = 2131231815;

    public static int livekit_red_packet_list_amount_bg = 2131231816;

    public static int livekit_red_packet_list_content_bg = 2131231817;

    public static int livekit_red_packet_list_item_bg = 2131231818;

    public static int livekit_red_packet_list_type_bg = 2131231819;

    public static int livekit_red_packet_open_btn = 2131231820;

    public static int livekit_red_packet_receive_btn = 2131231821;

    public static int livekit_red_packet_record_btn = 2131231822;

    public static int livekit_send_button_bg = 2131231833;

    public static int livekit_share_panel_bg = 2131231845;

    public static int livekit_task_action_grey_bg = 2131231849;

    public static int livekit_task_action_orange_bg = 2131231850;

    public static int livekit_task_header_gift = 2131231851;

    public static int livekit_task_icon_comment = 2131231854;

    public static int livekit_task_icon_like = 2131231855;

    public static int livekit_task_icon_share = 2131231856;

    public static int livekit_task_icon_watch = 2131231857;

    public static int livekit_task_icon_watch_long = 2131231858;

    public static int livekit_task_item_bg = 2131231859;

    public static int livekit_task_notice_bg = 2131231860;

    public static int livekit_task_reward_bg = 2131231861;

    public static int livekit_test_button_bg = 2131231867;

    public static int login_background = 2131231892;

    public static int login_button_red = 2131231893;

    public static int login_button_red_pressed = 2131231894;

    public static int login_button_red_selector = 2131231895;

    public static int login_button_wechat = 2131231896;

    public static int login_button_wechat_pressed = 2131231897;

    public static int login_button_wechat_selector = 2131231898;

    public static int login_card_background = 2131231899;

    public static int login_code_button = 2131231900;

    public static int login_header_background = 2131231901;

    public static int login_input_background = 2131231902;

    public static int login_input_background_focused = 2131231903;

    public static int login_input_background_selector = 2131231904;

    public static int login_other_method_icon_circle_phone = 2131231905;

    public static int login_other_method_icon_circle_wechat = 2131231906;

    public static int logo = 2131231907;

    public static int logo1 = 2131231908;

    public static int logo11 = 2131231909;

    public static int logo4 = 2131231910;

    public static int logo_background = 2131231911;

    public static int logo_share = 2131231912;

    public static int message_icon_background = 2131231934;

    public static int navigation_semi_overlay = 2131231988;

    public static int news_background = 2131232008;

    public static int news_button_background = 2131232009;

    public static int news_tag_background = 2131232010;

    public static int notice_background = 2131232011;

    public static int oval_background = 2131232025;

    public static int phone = 2131232026;

    public static int play_button_background = 2131232027;

    public static int points_card_background = 2131232030;

    public static int points_info_background = 2131232031;

    public static int points_mall_icon_background = 2131232032;

    public static int product_icon_background = 2131232044;

    public static int profile_header_background = 2131232047;

    public static int radio_selector = 2131232049;

    public static int red_button_ripple = 2131232053;

    public static int red_icon_background = 2131232054;

    public static int red_packet_get = 2131232055;

    public static int red_packet_received = 2131232056;

    public static int red_title_background = 2131232057;

    public static int red_top_to_bottom_gradient = 2131232058;

    public static int round_button_bg = 2131232069;

    public static int round_close_bg = 2131232070;

    public static int rounded_border_background = 2131232071;

    public static int rounded_button_background = 2131232072;

    public static int rounded_button_bg = 2131232073;

    public static int rounded_edittext_background = 2131232074;

    public static int rounded_image_background = 2131232075;

    public static int rounded_video_cover = 2131232076;

    public static int scan_button = 2131232077;

    public static int scan_button_bg = 2131232078;

    public static int scan_corner = 2131232079;

    public static int scan_frame_bg = 2131232080;

    public static int search_background = 2131232081;

    public static int search_box_background = 2131232082;

    public static int search_button_ripple = 2131232083;

    public static int search_card_background = 2131232084;

    public static int secondary_nav_button_background = 2131232085;

    public static int secondary_nav_button_selected_background = 2131232086;

    public static int simple_button_background = 2131232097;

    public static int simple_button_ripple = 2131232098;

    public static int simple_icon_background = 2131232099;

    public static int skeleton_background = 2131232100;

    public static int skeleton_item_background = 2131232101;

    public static int skeleton_text_background = 2131232102;

    public static int status_label_background = 2131232103;

    public static int status_label_red_background = 2131232104;

    public static int status_label_yellow_background = 2131232105;

    public static int subtle_gradient_overlay = 2131232107;

    public static int tab_background = 2131232115;

    public static int tab_background_selector = 2131232116;

    public static int tab_container_background = 2131232117;

    public static int tab_left_selected = 2131232118;

    public static int tab_left_selector = 2131232119;

    public static int tab_left_unselected = 2131232120;

    public static int tab_middle = 2131232121;

    public static int tab_middle_selected = 2131232122;

    public static int tab_middle_selector = 2131232123;

    public static int tab_right = 2131232124;

    public static int tab_right_selected = 2131232125;

    public static int tab_right_selector = 2131232126;

    public static int tab_rounded_selected = 2131232127;

    public static int tab_rounded_selector = 2131232128;

    public static int tab_rounded_unselected = 2131232129;

    public static int title_badge_background = 2131232135;

    public static int today_background = 2131232142;

    public static int tousu = 2131232145;

    public static int upcoming_status_background = 2131232171;

    public static int verified_badge_background = 2131232172;

    public static int video_card_background = 2131232173;

    public static int video_container_background = 2131232174;

    public static int video_item_background = 2131232175;

    public static int viewer_count_background = 2131232177;

    public static int wallet_icon_background = 2131232186;

    public static int webview_border = 2131232187;

    public static int white_card_background = 2131232188;

    public static int white_rounded_bg = 2131232190;

    public static int white_square_background = 2131232191;
  }

  public static final class font {
    private font() {
    }

    public static int source_han_sans_bold = 2131296256;

    public static int source_han_sans_medium = 2131296257;
  }

  public static final class id {
    private id() {
    }

    public static int action_double_column = 2131361859;

    public static int action_single_column = 2131361868;

    public static int amount_container = 2131361887;

    public static int appBarLayout = 2131361894;

    public static int app_bar_layout = 2131361895;

    public static int appointment_container = 2131361897;

    public static int back_arrow = 2131361916;

    public static int bottom_actions = 2131361938;

    public static int bottom_controls = 2131361941;

    public static int bottom_navigation = 2131361945;

    public static int brand_logo = 2131361954;

    public static int btn_action = 2131361957;

    public static int btn_agree_continue = 2131361958;

    public static int btn_allow = 2131361959;

    public static int btn_appointment = 2131361961;

    public static int btn_bind_now = 2131361962;

    public static int btn_book = 2131361963;

    public static int btn_check_in = 2131361964;

    public static int btn_checkin = 2131361965;

    public static int btn_checkin_now = 2131361966;

    public static int btn_checkin_ok = 2131361967;

    public static int btn_close = 2131361969;

    public static int btn_close_feedback = 2131361970;

    public static int btn_complaint = 2131361971;

    public static int btn_confirm = 2131361972;

    public static int btn_contact_online = 2131361973;

    public static int btn_copy_email = 2131361974;

    public static int btn_customer_service = 2131361975;

    public static int btn_days1 = 2131361977;

    public static int btn_days2 = 2131361978;

    public static int btn_deny = 2131361980;

    public static int btn_disagree = 2131361981;

    public static int btn_dismiss = 2131361982;

    public static int btn_download = 2131361983;

    public static int btn_edit_profile = 2131361984;

    public static int btn_exchange = 2131361985;

    public static int btn_exit = 2131361986;

    public static int btn_exit_fullscreen = 2131361987;

    public static int btn_get_code = 2131361989;

    public static int btn_help = 2131361991;

    public static int btn_logout = 2131361996;

    public static int btn_negative = 2131362001;

    public static int btn_network_settings = 2131362002;

    public static int btn_ok = 2131362003;

    public static int btn_one_key_confirm = 2131362004;

    public static int btn_open_red_packet = 2131362005;

    public static int btn_phone_auth = 2131362006;

    public static int btn_play_pause = 2131362007;

    public static int btn_positive = 2131362009;

    public static int btn_prompt_join = 2131362010;

    public static int btn_questionnaire = 2131362011;

    public static int btn_questionnaire_confirm = 2131362012;

    public static int btn_questionnaire_submit = 2131362013;

    public static int btn_receive_red_packet = 2131362014;

    public static int btn_record = 2131362015;

    public static int btn_red_packet = 2131362016;

    public static int btn_red_packet_record = 2131362017;

    public static int btn_referral = 2131362018;

    public static int btn_retry = 2131362019;

    public static int btn_sccn = 2131362020;

    public static int btn_search = 2131362021;

    public static int btn_search_back = 2131362022;

    public static int btn_send_barrage = 2131362024;

    public static int btn_share = 2131362025;

    public static int btn_share_timeline = 2131362026;

    public static int btn_share_wechat = 2131362027;

    public static int btn_sms_confirm = 2131362028;

    public static int btn_sms_login = 2131362029;

    public static int btn_start_live = 2131362030;

    public static int btn_status_ok = 2131362031;

    public static int btn_stop_live = 2131362032;

    public static int btn_submit = 2131362033;

    public static int btn_submit_appointment = 2131362034;

    public static int btn_submit_feedback = 2131362035;

    public static int btn_task_reward = 2131362036;

    public static int btn_username_login = 2131362037;

    public static int btn_wechat_confirm = 2131362040;

    public static int btn_withdraw = 2131362041;

    public static int card_item_1 = 2131362052;

    public static int card_item_2 = 2131362053;

    public static int card_item_3 = 2131362054;

    public static int category_name = 2131362056;

    public static int cb_agree_policy = 2131362057;

    public static int cb_agree_policy2 = 2131362058;

    public static int cb_agree_policy3 = 2131362059;

    public static int cb_agree_policy4 = 2131362060;

    public static int checkin_success_container = 2131362098;

    public static int checkin_title = 2131362099;

    public static int chip_bug = 2131362100;

    public static int chip_complaint = 2131362101;

    public static int chip_group_feedback_type = 2131362102;

    public static int chip_other = 2131362103;

    public static int chip_suggestion = 2131362104;

    public static int cl_video_thumbnail = 2131362115;

    public static int content = 2131362156;

    public static int coordinatorLayout = 2131362169;

    public static int custom_toast_container = 2131362183;

    public static int daily_checkin_area = 2131362199;

    public static int days1 = 2131362201;

    public static int days1_label = 2131362202;

    public static int days1_remarks = 2131362203;

    public static int days2 = 2131362204;

    public static int days2_label = 2131362205;

    public static int days2_remarks = 2131362206;

    public static int divider = 2131362235;

    public static int dot1 = 2131362237;

    public static int dot2 = 2131362238;

    public static int dot3 = 2131362239;

    public static int download_success = 2131362241;

    public static int edit_contact_info = 2131362256;

    public static int edit_feedback_content = 2131362258;

    public static int empty_view = 2131362268;

    public static int et_appointment_contact = 2131362278;

    public static int et_appointment_content = 2131362279;

    public static int et_contact = 2131362280;

    public static int et_feedback_content = 2131362281;

    public static int et_input = 2131362282;

    public static int et_input_message = 2131362283;

    public static int et_name = 2131362284;

    public static int et_nickname = 2131362285;

    public static int et_password = 2131362286;

    public static int et_phone_number = 2131362287;

    public static int et_search = 2131362288;

    public static int et_username = 2131362291;

    public static int et_verification_code = 2131362292;

    public static int extended_buttons_view = 2131362296;

    public static int fab_feedback = 2131362302;

    public static int fl_add_image = 2131362341;

    public static int fl_bottom_placeholder = 2131362342;

    public static int fl_image_preview = 2131362349;

    public static int fl_star_effect = 2131362356;

    public static int fragment_container = 2131362382;

    public static int fullscreen_controls = 2131362400;

    public static int fullscreen_video_container = 2131362402;

    public static int header = 2131362446;

    public static int horizontal_divider = 2131362460;

    public static int horizontal_scroll_view = 2131362462;

    public static int icon_container = 2131362464;

    public static int im_status_container = 2131362471;

    public static int image_container = 2131362474;

    public static int img_code = 2131362485;

    public static int indicator = 2131362492;

    public static int item_content = 2131362508;

    public static int item_intro = 2131362511;

    public static int item_privacy = 2131362515;

    public static int item_source = 2131362516;

    public static int iv_achievement_icon = 2131362520;

    public static int iv_app_logo = 2131362521;

    public static int iv_app_logo2 = 2131362522;

    public static int iv_appointment_close = 2131362523;

    public static int iv_appointment_icon = 2131362524;

    public static int iv_avatar = 2131362528;

    public static int iv_back = 2131362529;

    public static int iv_banner = 2131362530;

    public static int iv_category_icon = 2131362536;

    public static int iv_checkin_close = 2131362537;

    public static int iv_checkin_icon = 2131362538;

    public static int iv_checkin_success_close = 2131362539;

    public static int iv_close = 2131362540;

    public static int iv_close_list = 2131362541;

    public static int iv_close_luck = 2131362542;

    public static int iv_close_red_packet = 2131362543;

    public static int iv_close_red_packet_receive = 2131362544;

    public static int iv_code = 2131362546;

    public static int iv_coin = 2131362547;

    public static int iv_cover = 2131362549;

    public static int iv_cover_card = 2131362550;

    public static int iv_dashboard = 2131362552;

    public static int iv_delete_image = 2131362554;

    public static int iv_detail_back = 2131362555;

    public static int iv_doctor_avatar = 2131362560;

    public static int iv_error_icon = 2131362567;

    public static int iv_header_gift = 2131362578;

    public static int iv_icon_bg = 2131362580;

    public static int iv_location_icon = 2131362587;

    public static int iv_logo = 2131362588;

    public static int iv_network_status = 2131362592;

    public static int iv_phone = 2131362593;

    public static int iv_phone_logo = 2131362594;

    public static int iv_play_button = 2131362597;

    public static int iv_play_count_icon = 2131362598;

    public static int iv_product = 2131362599;

    public static int iv_prompt_close = 2131362600;

    public static int iv_prompt_icon = 2131362601;

    public static int iv_questionnaire_icon = 2131362602;

    public static int iv_questionnaire_list_back = 2131362603;

    public static int iv_questionnaire_tip_close = 2131362604;

    public static int iv_radio_store_1 = 2131362605;

    public static int iv_radio_store_2 = 2131362606;

    public static int iv_radio_store_3 = 2131362607;

    public static int iv_ranking = 2131362608;

    public static int iv_ranking_badge = 2131362609;

    public static int iv_reward_icon = 2131362614;

    public static int iv_send = 2131362618;

    public static int iv_service_avatar = 2131362621;

    public static int iv_settings = 2131362622;

    public static int iv_shop_image = 2131362623;

    public static int iv_status_badge = 2131362633;

    public static int iv_status_close = 2131362634;

    public static int iv_success_icon = 2131362636;

    public static int iv_task_close = 2131362639;

    public static int iv_task_icon = 2131362640;

    public static int iv_user_avatar = 2131362642;

    public static int iv_verified = 2131362643;

    public static int iv_video_thumbnail = 2131362646;

    public static int iv_view_rewards = 2131362647;

    public static int iv_warning_icon = 2131362648;

    public static int iv_wechat_logo = 2131362649;

    public static int layout_appointment_type = 2131362661;

    public static int layout_change_batch = 2131362662;

    public static int layout_footer = 2131362663;

    public static int layout_form_container = 2131362664;

    public static int layout_function_buttons = 2131362665;

    public static int layout_header = 2131362666;

    public static int layout_header_card = 2131362667;

    public static int layout_header_list = 2131362668;

    public static int layout_input_bar = 2131362669;

    public static int layout_questionnaire_list = 2131362670;

    public static int layout_red_packet_content = 2131362671;

    public static int layout_share_card = 2131362672;

    public static int layout_title_bar = 2131362673;

    public static int list_item_amount = 2131362692;

    public static int list_item_get_image = 2131362693;

    public static int list_item_received_image = 2131362694;

    public static int list_item_time = 2131362695;

    public static int list_item_type = 2131362696;

    public static int livekit_dialog_red_packet_list = 2131362702;

    public static int livekit_red_packet_list_item = 2131362703;

    public static int livekit_red_packet_list_item_right = 2131362704;

    public static int ll_400_phone = 2131362705;

    public static int ll_about_us = 2131362706;

    public static int ll_action_buttons = 2131362707;

    public static int ll_appointment = 2131362709;

    public static int ll_assets = 2131362710;

    public static int ll_banner_indicators = 2131362715;

    public static int ll_bottom = 2131362717;

    public static int ll_bottom_title = 2131362718;

    public static int ll_call_phone = 2131362719;

    public static int ll_checkin = 2131362720;

    public static int ll_checkin_gift = 2131362721;

    public static int ll_checkin_section = 2131362722;

    public static int ll_city_container = 2131362723;

    public static int ll_customer_service = 2131362730;

    public static int ll_dedicated_counselor = 2131362731;

    public static int ll_district_container = 2131362732;

    public static int ll_dots_container = 2131362733;

    public static int ll_empty = 2131362734;

    public static int ll_feedback = 2131362736;

    public static int ll_group_container = 2131362739;

    public static int ll_hot_search_container = 2131362741;

    public static int ll_input_view = 2131362742;

    public static int ll_instructor = 2131362743;

    public static int ll_live_booking = 2131362745;

    public static int ll_live_booking_more = 2131362746;

    public static int ll_manual_service = 2131362747;

    public static int ll_member_functions = 2131362748;

    public static int ll_member_services = 2131362749;

    public static int ll_message_container = 2131362750;

    public static int ll_my_points = 2131362752;

    public static int ll_my_red_packets = 2131362753;

    public static int ll_news_more = 2131362755;

    public static int ll_one_key_login = 2131362757;

    public static int ll_one_key_login_detail = 2131362758;

    public static int ll_other_login_icons = 2131362759;

    public static int ll_outside_view = 2131362760;

    public static int ll_page_indicator = 2131362761;

    public static int ll_person_code = 2131362762;

    public static int ll_personal_info = 2131362763;

    public static int ll_phone_login_icon = 2131362764;

    public static int ll_phone_login_icon2 = 2131362765;

    public static int ll_play_count = 2131362766;

    public static int ll_points_mall = 2131362767;

    public static int ll_province_container = 2131362768;

    public static int ll_qualification_certificate = 2131362769;

    public static int ll_reward_list = 2131362771;

    public static int ll_secondary_nav = 2131362773;

    public static int ll_sms_login = 2131362774;

    public static int ll_sms_login_detail = 2131362775;

    public static int ll_sms_login_icon = 2131362776;

    public static int ll_sms_login_icon2 = 2131362777;

    public static int ll_store_1 = 2131362780;

    public static int ll_store_2 = 2131362781;

    public static int ll_store_3 = 2131362782;

    public static int ll_tab_container = 2131362784;

    public static int ll_task_complete_notice = 2131362786;

    public static int ll_task_list = 2131362787;

    public static int ll_top_right_actions = 2131362789;

    public static int ll_user_info = 2131362791;

    public static int ll_username_login_detail = 2131362792;

    public static int ll_video_more = 2131362794;

    public static int ll_wechat_login_detail = 2131362795;

    public static int ll_wechat_login_icon = 2131362796;

    public static int ll_wechat_login_icon2 = 2131362797;

    public static int loading_view = 2131362800;

    public static int main = 2131362803;

    public static int my_account = 2131362913;

    public static int nav_home = 2131362916;

    public static int nav_live = 2131362917;

    public static int nav_profile = 2131362918;

    public static int nav_video = 2131362919;

    public static int nested_scroll_profile = 2131362929;

    public static int nested_scroll_view = 2131362930;

    public static int overlay_container = 2131362979;

    public static int page_title = 2131362982;

    public static int panel_referral = 2131362991;

    public static int points_count = 2131363016;

    public static int points_label = 2131363017;

    public static int preview_image = 2131363032;

    public static int progress_bar = 2131363044;

    public static int questionnaire_icon_container = 2131363051;

    public static int questionnaire_prompt_container = 2131363053;

    public static int questionnaire_tip_container = 2131363054;

    public static int rating_bar = 2131363061;

    public static int rb_bug = 2131363064;

    public static int rb_complaint = 2131363065;

    public static int rb_female = 2131363066;

    public static int rb_live_content = 2131363067;

    public static int rb_male = 2131363068;

    public static int rb_option = 2131363069;

    public static int rb_other = 2131363070;

    public static int rb_store_1_wechat = 2131363071;

    public static int rb_store_2_wechat = 2131363072;

    public static int rb_store_3_wechat = 2131363073;

    public static int recycler_view = 2131363088;

    public static int red_packet_container = 2131363089;

    public static int red_packet_list_container = 2131363090;

    public static int red_packet_luck_container = 2131363091;

    public static int red_packet_receive_container = 2131363092;

    public static int referral_count = 2131363093;

    public static int referral_unit = 2131363094;

    public static int remind_switch = 2131363101;

    public static int remind_text = 2131363102;

    public static int rg_feedback_types = 2131363122;

    public static int rg_gender = 2131363123;

    public static int rg_stores = 2131363124;

    public static int rg_time_slots = 2131363125;

    public static int rl_emoticons = 2131363146;

    public static int root_barrage_view = 2131363161;

    public static int rv_all_news = 2131363168;

    public static int rv_calendar = 2131363172;

    public static int rv_live = 2131363183;

    public static int rv_live_booking_home = 2131363184;

    public static int rv_live_list = 2131363185;

    public static int rv_news = 2131363188;

    public static int rv_red_packets = 2131363190;

    public static int rv_result = 2131363191;

    public static int rv_video = 2131363197;

    public static int rv_videos = 2131363198;

    public static int search_header = 2131363228;

    public static int shimmer_container = 2131363260;

    public static int splash_image = 2131363286;

    public static int sv_messages = 2131363323;

    public static int swipe_refresh = 2131363325;

    public static int swipe_refresh_profile = 2131363326;

    public static int tab_all = 2131363328;

    public static int tab_container = 2131363329;

    public static int tab_ended = 2131363330;

    public static int tab_finished = 2131363331;

    public static int tab_layout = 2131363337;

    public static int tab_live = 2131363340;

    public static int tab_news = 2131363341;

    public static int tab_not_start = 2131363342;

    public static int tab_running = 2131363343;

    public static int tab_upcoming = 2131363344;

    public static int tab_video = 2131363345;

    public static int table_points = 2131363346;

    public static int table_red_packets = 2131363347;

    public static int table_wallet = 2131363348;

    public static int tag_level = 2131363354;

    public static int task_exchange_area = 2131363367;

    public static int task_title = 2131363368;

    public static int til_phone_number = 2131363401;

    public static int til_verification_code = 2131363402;

    public static int title = 2131363411;

    public static int toast_icon = 2131363418;

    public static int toast_message = 2131363419;

    public static int today_points = 2131363420;

    public static int toolbar = 2131363422;

    public static int top_navigation_bar = 2131363428;

    public static int tv_Type = 2131363449;

    public static int tv_account_info = 2131363451;

    public static int tv_achievement_name = 2131363452;

    public static int tv_agreement_names = 2131363453;

    public static int tv_agreement_names1 = 2131363454;

    public static int tv_agreement_names2 = 2131363455;

    public static int tv_agreement_title = 2131363456;

    public static int tv_amount = 2131363457;

    public static int tv_amount_selected = 2131363458;

    public static int tv_app_name = 2131363461;

    public static int tv_appointment_title = 2131363463;

    public static int tv_appointment_type = 2131363464;

    public static int tv_available_slots = 2131363473;

    public static int tv_balance = 2131363474;

    public static int tv_balance_decimal = 2131363475;

    public static int tv_banner_description = 2131363476;

    public static int tv_banner_title = 2131363477;

    public static int tv_bind_account = 2131363479;

    public static int tv_bind_prompt = 2131363480;

    public static int tv_binding_message = 2131363481;

    public static int tv_bottom_title = 2131363484;

    public static int tv_category_name = 2131363490;

    public static int tv_certificate_info = 2131363491;

    public static int tv_checkin_countdown = 2131363493;

    public static int tv_checkin_result = 2131363494;

    public static int tv_checkin_reward = 2131363495;

    public static int tv_checkin_status = 2131363496;

    public static int tv_checkin_streak = 2131363497;

    public static int tv_checkin_subtitle = 2131363498;

    public static int tv_checkin_text = 2131363499;

    public static int tv_city_title = 2131363500;

    public static int tv_contact_email = 2131363509;

    public static int tv_continuous_days = 2131363511;

    public static int tv_counselor_info = 2131363512;

    public static int tv_countdown = 2131363513;

    public static int tv_cumulative_days = 2131363514;

    public static int tv_current_location = 2131363515;

    public static int tv_current_points = 2131363516;

    public static int tv_day = 2131363520;

    public static int tv_denied_message = 2131363522;

    public static int tv_detail_description = 2131363524;

    public static int tv_detail_remarks = 2131363525;

    public static int tv_detail_title = 2131363526;

    public static int tv_district_title = 2131363531;

    public static int tv_doctor_description = 2131363532;

    public static int tv_doctor_hospital = 2131363533;

    public static int tv_doctor_name = 2131363534;

    public static int tv_doctor_specialty = 2131363535;

    public static int tv_doctor_title = 2131363536;

    public static int tv_duration = 2131363539;

    public static int tv_end_time = 2131363542;

    public static int tv_error_message = 2131363543;

    public static int tv_error_title = 2131363544;

    public static int tv_fee_hint = 2131363550;

    public static int tv_feedback_count = 2131363551;

    public static int tv_footer_icp = 2131363556;

    public static int tv_footer_security = 2131363557;

    public static int tv_gender = 2131363559;

    public static int tv_getting_location = 2131363560;

    public static int tv_hot_search_title = 2131363568;

    public static int tv_invite_count = 2131363570;

    public static int tv_list_subtitle = 2131363576;

    public static int tv_list_title = 2131363577;

    public static int tv_live_booking_title = 2131363579;

    public static int tv_live_duration = 2131363580;

    public static int tv_luck_title = 2131363585;

    public static int tv_message_content = 2131363587;

    public static int tv_message_time = 2131363588;

    public static int tv_month_days = 2131363591;

    public static int tv_name = 2131363596;

    public static int tv_network_status = 2131363597;

    public static int tv_news_publisher = 2131363598;

    public static int tv_news_time = 2131363599;

    public static int tv_news_title = 2131363600;

    public static int tv_next_reward = 2131363601;

    public static int tv_nickname = 2131363602;

    public static int tv_no_recpackets = 2131363604;

    public static int tv_one_key_login = 2131363611;

    public static int tv_other_login_methods = 2131363612;

    public static int tv_participants = 2131363613;

    public static int tv_permission_detail = 2131363615;

    public static int tv_permission_message = 2131363616;

    public static int tv_permission_title = 2131363617;

    public static int tv_phone_number = 2131363618;

    public static int tv_play_count = 2131363619;

    public static int tv_points = 2131363620;

    public static int tv_points_count = 2131363621;

    public static int tv_product_category = 2131363622;

    public static int tv_product_description = 2131363623;

    public static int tv_product_name = 2131363624;

    public static int tv_product_points = 2131363625;

    public static int tv_product_stock = 2131363626;

    public static int tv_prompt_line1 = 2131363627;

    public static int tv_prompt_line2 = 2131363628;

    public static int tv_prompt_message = 2131363629;

    public static int tv_prompt_title = 2131363630;

    public static int tv_questionnaire_line1 = 2131363631;

    public static int tv_questionnaire_line2 = 2131363632;

    public static int tv_questionnaire_title = 2131363633;

    public static int tv_quick_q1 = 2131363634;

    public static int tv_quick_q2 = 2131363635;

    public static int tv_quick_q3 = 2131363636;

    public static int tv_quick_q4 = 2131363637;

    public static int tv_rank = 2131363638;

    public static int tv_red_packet_amount = 2131363640;

    public static int tv_red_packet_expire = 2131363641;

    public static int tv_red_packet_name = 2131363642;

    public static int tv_red_packet_status = 2131363643;

    public static int tv_red_packet_tip = 2131363644;

    public static int tv_red_packet_title = 2131363645;

    public static int tv_red_packet_type = 2131363646;

    public static int tv_red_packets = 2131363647;

    public static int tv_red_packets_count = 2131363648;

    public static int tv_remain_points = 2131363650;

    public static int tv_reward = 2131363653;

    public static int tv_room_sub = 2131363655;

    public static int tv_room_title = 2131363656;

    public static int tv_save = 2131363658;

    public static int tv_selection_result = 2131363663;

    public static int tv_share_title = 2131363667;

    public static int tv_shop = 2131363668;

    public static int tv_shop_description = 2131363669;

    public static int tv_shop_name = 2131363670;

    public static int tv_shop_price = 2131363671;

    public static int tv_sms_login = 2131363672;

    public static int tv_source = 2131363673;

    public static int tv_start_time = 2131363675;

    public static int tv_status = 2131363676;

    public static int tv_status_message = 2131363677;

    public static int tv_status_thumbnail = 2131363678;

    public static int tv_status_title = 2131363679;

    public static int tv_streamer = 2131363682;

    public static int tv_sub = 2131363683;

    public static int tv_success_message = 2131363686;

    public static int tv_tab_ended = 2131363688;

    public static int tv_tab_live = 2131363689;

    public static int tv_tab_news = 2131363690;

    public static int tv_tab_upcoming = 2131363691;

    public static int tv_task_action = 2131363692;

    public static int tv_task_complete_name = 2131363693;

    public static int tv_task_complete_reward = 2131363694;

    public static int tv_task_complete_status = 2131363695;

    public static int tv_task_condition = 2131363696;

    public static int tv_task_name = 2131363697;

    public static int tv_task_reward = 2131363698;

    public static int tv_task_time = 2131363699;

    public static int tv_time = 2131363700;

    public static int tv_title = 2131363702;

    public static int tv_today_video_title = 2131363705;

    public static int tv_token_info = 2131363706;

    public static int tv_total_days = 2131363707;

    public static int tv_up_sub = 2131363711;

    public static int tv_up_title = 2131363712;

    public static int tv_user_agreement = 2131363713;

    public static int tv_user_agreement2 = 2131363714;

    public static int tv_user_agreement3 = 2131363715;

    public static int tv_user_agreement4 = 2131363716;

    public static int tv_user_id = 2131363717;

    public static int tv_user_points = 2131363718;

    public static int tv_user_type = 2131363719;

    public static int tv_username = 2131363720;

    public static int tv_username_login = 2131363721;

    public static int tv_version = 2131363722;

    public static int tv_video_title = 2131363729;

    public static int tv_video_title_overlay = 2131363730;

    public static int tv_viewer_count = 2131363732;

    public static int tv_viewer_prefix = 2131363733;

    public static int tv_views = 2131363735;

    public static int tv_vip_level = 2131363736;

    public static int tv_wechat_login = 2131363737;

    public static int tx_header = 2131363739;

    public static int tx_poins = 2131363740;

    public static int tx_points_container = 2131363741;

    public static int tx_sub = 2131363742;

    public static int vertical_divider = 2131363783;

    public static int video_progress = 2131363791;

    public static int view_achievement_glow = 2131363799;

    public static int view_achievement_lock = 2131363800;

    public static int view_indicator = 2131363802;

    public static int view_pager = 2131363806;

    public static int vp_banner = 2131363822;

    public static int web_view = 2131363824;

    public static int webview_content = 2131363825;

    public static int webview_video = 2131363826;

    public static int week_calendar_layout = 2131363827;

    public static int wv_news_content = 2131363838;
  }

  public static final class layout {
    private layout() {
    }

    public static int activity_about_detail = 2131558428;

    public static int activity_about_us = 2131558429;

    public static int activity_all_news = 2131558430;

    public static int activity_appointment = 2131558431;

    public static int activity_audience = 2131558432;

    public static int activity_dedicated_counselor = 2131558433;

    public static int activity_edit_profile = 2131558434;

    public static int activity_feedback = 2131558435;

    public static int activity_html_content = 2131558436;

    public static int activity_jd_webview = 2131558437;

    public static int activity_live_booking = 2131558439;

    public static int activity_live_detail = 2131558440;

    public static int activity_login = 2131558441;

    public static int activity_main = 2131558442;

    public static int activity_news = 2131558443;

    public static int activity_news_detail = 2131558444;

    public static int activity_personal_info = 2131558445;

    public static int activity_phone_bind = 2131558446;

    public static int activity_profile = 2131558447;

    public static int activity_qualification_certificate = 2131558448;

    public static int activity_red_packets = 2131558449;

    public static int activity_red_packets2 = 2131558450;

    public static int activity_search = 2131558451;

    public static int activity_settings = 2131558452;

    public static int activity_shop = 2131558453;

    public static int activity_sign_in = 2131558454;

    public static int activity_sms_login = 2131558455;

    public static int activity_splash = 2131558456;

    public static int activity_start_live = 2131558457;

    public static int activity_token_test = 2131558458;

    public static int activity_user_points = 2131558459;

    public static int activity_video_category = 2131558460;

    public static int activity_video_detail = 2131558461;

    public static int activity_video_list = 2131558462;

    public static int activity_video_secondary_category = 2131558463;

    public static int activity_video_webview = 2131558464;

    public static int activity_wechat_auth = 2131558465;

    public static int activity_withdraw = 2131558466;

    public static int check_success = 2131558489;

    public static int custom_toast_layout = 2131558498;

    public static int dialog_agreement_confirm = 2131558666;

    public static int dialog_appointment = 2131558667;

    public static int dialog_bind_phone = 2131558668;

    public static int dialog_bind_phone_prompt = 2131558669;

    public static int dialog_bind_success = 2131558670;

    public static int dialog_binding = 2131558671;

    public static int dialog_checkin_detail = 2131558672;

    public static int dialog_getting_location = 2131558673;

    public static int dialog_im_status = 2131558674;

    public static int dialog_image_preview = 2131558675;

    public static int dialog_location_permission = 2131558676;

    public static int dialog_login_success = 2131558677;

    public static int dialog_login_success_onekey = 2131558678;

    public static int dialog_login_success_sms = 2131558679;

    public static int dialog_permission_denied = 2131558680;

    public static int dialog_person_code = 2131558681;

    public static int dialog_promotion_code_preview = 2131558682;

    public static int dialog_purchase = 2131558683;

    public static int dialog_select_store = 2131558684;

    public static int dialog_select_store_simple = 2131558685;

    public static int dialog_select_store_wechat = 2131558686;

    public static int dialog_store_selected = 2131558687;

    public static int dialog_verifying = 2131558688;

    public static int dialog_verifying_sms = 2131558689;

    public static int dialog_wechat_bind_prompt = 2131558690;

    public static int fragment_home = 2131558695;

    public static int fragment_live = 2131558696;

    public static int fragment_profile = 2131558697;

    public static int fragment_video = 2131558698;

    public static int fragment_withdraw = 2131558699;

    public static int item_achievement = 2131558714;

    public static int item_banner = 2131558715;

    public static int item_calendar_day = 2131558716;

    public static int item_category = 2131558717;

    public static int item_doctor_card = 2131558718;

    public static int item_live = 2131558719;

    public static int item_live_booking = 2131558720;

    public static int item_loading = 2131558722;

    public static int item_news = 2131558723;

    public static int item_points_product = 2131558724;

    public static int item_questionnaire_card = 2131558725;

    public static int item_radio_button = 2131558726;

    public static int item_red_packet = 2131558727;

    public static int item_shop = 2131558728;

    public static int item_upcoming_live = 2131558729;

    public static int item_video = 2131558730;

    public static int item_video_category = 2131558731;

    public static int item_video_horizontal = 2131558732;

    public static int item_video_new_style = 2131558733;

    public static int item_video_news_style = 2131558734;

    public static int item_video_simple = 2131558735;

    public static int layout_app_header = 2131558736;

    public static int layout_app_header_no_search = 2131558737;

    public static int layout_banner_indicators = 2131558738;

    public static int layout_error_state = 2131558739;

    public static int livekit_alert_confirm_dialog = 2131558746;

    public static int livekit_barrage_dialog_send = 2131558757;

    public static int livekit_barrage_view_send = 2131558761;

    public static int livekit_checkin_disabled_btn = 2131558766;

    public static int livekit_checkin_success_icon_complete = 2131558767;

    public static int livekit_dialog_appointment = 2131558771;

    public static int livekit_dialog_checkin = 2131558772;

    public static int livekit_dialog_checkin_success = 2131558773;

    public static int livekit_dialog_complaint_feedback = 2131558776;

    public static int livekit_dialog_customer_service_chat = 2131558778;

    public static int livekit_dialog_questionnaire_detail = 2131558781;

    public static int livekit_dialog_questionnaire_list = 2131558782;

    public static int livekit_dialog_questionnaire_prompt = 2131558783;

    public static int livekit_dialog_questionnaire_tip = 2131558784;

    public static int livekit_dialog_red_packet = 2131558785;

    public static int livekit_dialog_red_packet_list = 2131558786;

    public static int livekit_dialog_red_packet_list_item = 2131558787;

    public static int livekit_dialog_red_packet_luck = 2131558788;

    public static int livekit_dialog_red_packet_receive = 2131558789;

    public static int livekit_dialog_share_bottom = 2131558790;

    public static int livekit_dialog_task_reward = 2131558791;

    public static int livekit_item_chat_message_service = 2131558793;

    public static int livekit_item_chat_message_user = 2131558794;

    public static int livekit_item_task = 2131558795;

    public static int livekit_item_task_reward = 2131558796;

    public static int livekit_leaderboard_item = 2131558810;

    public static int view_skeleton_home = 2131558950;
  }

  public static final class menu {
    private menu() {
    }

    public static int menu_bottom_nav = 2131689472;

    public static int menu_live_list = 2131689473;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131755008;

    public static int ic_launcher_foreground = 2131755009;

    public static int ic_launcher_round = 2131755010;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 2131952014;

    public static int app_slogan = 2131952015;

    public static int livekit_app_id = 2131952705;

    public static int not_binding_market_info = 2131952903;

    public static int region_flow_debug_title = 2131952954;

    public static int region_location_service_off_message = 2131952955;

    public static int region_location_service_off_negative = 2131952956;

    public static int region_location_service_off_positive = 2131952957;

    public static int region_location_service_off_title = 2131952958;

    public static int region_permission_denied_toast = 2131952959;

    public static int region_permission_goto_settings = 2131952960;

    public static int region_permission_message = 2131952961;

    public static int region_permission_negative = 2131952962;

    public static int region_permission_positive = 2131952963;

    public static int region_permission_settings_message = 2131952964;

    public static int region_permission_title = 2131952965;

    public static int tab_home = 2131953030;

    public static int tab_live = 2131953031;

    public static int tab_profile = 2131953032;

    public static int tab_video = 2131953033;

    public static int wechat_app_id = 2131953065;

    public static int wechat_scene_session = 2131953066;

    public static int wechat_scene_timeline = 2131953067;

    public static int wechat_share_url = 2131953068;
  }

  public static final class style {
    private style() {
    }

    public static int ActivityDialogStyle = 2132017152;

    public static int AppTheme = 2132017164;

    public static int AppTheme_FullScreen = 2132017165;

    public static int Base_Theme_MyApplication = 2132017275;

    public static int BottomDialog = 2132017450;

    public static int BottomDialog_Animation = 2132017451;

    public static int BottomNavigationItemStyle = 2132017452;

    public static int BottomNavigationTextActive = 2132017453;

    public static int BottomNavigationTextInactive = 2132017454;

    public static int CustomBottomNavigation = 2132017470;

    public static int CustomButton = 2132017471;

    public static int CustomDialogStyle = 2132017472;

    public static int CustomEditText = 2132017473;

    public static int CustomTextView = 2132017475;

    public static int DialogAnimation = 2132017476;

    public static int EnhancedBottomNavigationItem = 2132017480;

    public static int IMStatusDialogTheme = 2132017484;

    public static int LiveKitConfirmDialogTheme = 2132017487;

    public static int LiveKitCustomerServiceDialog = 2132017488;

    public static int LiveKitTaskRewardDialog = 2132017491;

    public static int MyMaterialButtonStyle = 2132017512;

    public static int SongTiButton = 2132017610;

    public static int SongTiEditText = 2132017611;

    public static int SongTiTextView = 2132017612;

    public static int Theme_MyApplication = 2132017859;

    public static int Theme_MyApplication_Launcher = 2132017860;

    public static int livekit_TransparentDialogTheme = 2132018362;
  }

  public static final class xml {
    private xml() {
    }

    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;

    public static int network_security_config = 2132148227;
  }
}
