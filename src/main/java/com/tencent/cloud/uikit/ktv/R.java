package com.tencent.cloud.uikit.ktv;

/**
 * Auto-generated resource IDs class for KTV module
 */
public final class R {
    
    private R() {
    }
    
    public static final class drawable {
        public static int ktv_bg_music_panel = 2131231489;
        public static int ktv_bg_pitch = 2131231490;
        public static int ktv_default_avatar = 2131231491;
        public static int ktv_edit_icon = 2131231492;
        public static int ktv_end_live = 2131231493;
        public static int ktv_ic_delete_song = 2131231494;
        public static int ktv_ic_music = 2131231495;
        public static int ktv_ic_next_song = 2131231496;
        public static int ktv_ic_settop_hover = 2131231497;
        public static int ktv_leave_room = 2131231498;
        public static int ktv_more_options = 2131231499;
        public static int ktv_music_default = 2131231500;
        public static int ktv_mute_audio = 2131231501;
        public static int ktv_open_audio = 2131231502;
        public static int ktv_playing_icon = 2131231503;
        public static int ktv_privacy_mode_icon = 2131231504;
        public static int ktv_return_arrow = 2131231505;
        public static int ktv_room_bg = 2131231506;
        public static int ktv_room_cover = 2131231507;
        public static int ktv_room_type = 2131231508;
        public static int ktv_seat_placeholder = 2131231509;
        public static int ktv_song_picker_starter_icon = 2131231510;
        
        private drawable() {
        }
    }
    
    public static final class string {
        public static int ktv_accompany = 2131952646;
        public static int ktv_cancel = 2131952647;
        public static int ktv_choose_song = 2131952648;
        public static int ktv_chosen_song = 2131952649;
        public static int ktv_chosen_song_count = 2131952650;
        public static int ktv_cover = 2131952651;
        public static int ktv_create_stream = 2131952652;
        public static int ktv_goto_order_song = 2131952653;
        public static int ktv_input_keywords = 2131952654;
        public static int ktv_leave_seat = 2131952655;
        public static int ktv_live_has_stop = 2131952656;
        public static int ktv_loading_error = 2131952657;
        public static int ktv_loading_more_music = 2131952658;
        public static int ktv_loading_no_data = 2131952659;
        public static int ktv_loading_no_more_data = 2131952660;
        public static int ktv_microphone_permission_tips = 2131952661;
        public static int ktv_no_song_chosen = 2131952662;
        public static int ktv_origin = 2131952663;
        public static int ktv_permission_mic_reason = 2131952664;
        public static int ktv_permission_microphone = 2131952665;
        public static int ktv_permission_separator = 2131952666;
        public static int ktv_permission_tips = 2131952667;
        public static int ktv_permission_title = 2131952668;
        public static int ktv_privacy_mode = 2131952669;
        public static int ktv_privacy_status_privacy = 2131952670;
        public static int ktv_privacy_status_public = 2131952671;
        public static int ktv_search_music_hint = 2131952672;
        public static int ktv_set_as_cover = 2131952673;
        public static int ktv_set_cover = 2131952674;
        public static int ktv_singer = 2131952675;
        public static int ktv_toast_room_owner_can_operate_it = 2131952676;
        public static int ktv_viewer_count = 2131952677;
        
        private string() {
        }
    }
    
    public static final class color {
        public static int black = 2131099687;
        public static int ktv_design_standard_b1 = 2131100060;
        public static int purple_200 = 2131100787;
        public static int purple_500 = 2131100788;
        public static int purple_700 = 2131100789;
        public static int teal_200 = 2131100822;
        public static int teal_700 = 2131100823;
        public static int white = 2131100859;
        
        private color() {
        }
    }
    
    public static final class style {
        public static int Theme_LiveKit = 2132017781;
        
        private style() {
        }
    }
}
