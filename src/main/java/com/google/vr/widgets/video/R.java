package com.google.vr.widgets.video;

public final class R {
    private R() {}

    public static final class attr {
        public static final int controller_layout_id = 2130903265;
        public static final int fastforward_increment = 2130903378;
        public static final int player_layout_id = 2130903683;
        public static final int resize_mode = 2130903711;
        public static final int rewind_increment = 2130903713;
        public static final int show_timeout = 2130903745;
        public static final int surface_type = 2130903789;
        public static final int use_artwork = 2130903920;
        public static final int use_controller = 2130903921;

        private attr() {}
    }

    public static final class color {
        public static final int alignment_marker_color = 2131034139;
        public static final int white_transparent = 2131034344;

        private color() {}
    }

    public static final class dimen {
        public static final int alignment_marker_height = 2131099727;
        public static final int alignment_marker_thickness = 2131099728;
        public static final int button_padding = 2131099736;
        public static final int exo_media_button_height = 2131099809;
        public static final int exo_media_button_width = 2131099810;
        public static final int transition_bottom_bar_height = 2131100083;

        private dimen() {}
    }

    public static final class drawable {
        public static final int exo_controls_fastforward = 2131165297;
        public static final int exo_controls_next = 2131165298;
        public static final int exo_controls_pause = 2131165299;
        public static final int exo_controls_play = 2131165300;
        public static final int exo_controls_previous = 2131165301;
        public static final int exo_controls_rewind = 2131165302;
        public static final int quantum_ic_cardboard_white_24 = 2131165433;
        public static final int quantum_ic_close_white_24 = 2131165434;
        public static final int quantum_ic_fullscreen_white_24 = 2131165435;
        public static final int quantum_ic_info_white_24 = 2131165436;
        public static final int quantum_ic_settings_white_24 = 2131165437;
        public static final int rippleable = 2131165448;
        public static final int transition = 2131165465;

        private drawable() {}
    }

    public static final class id {
        public static final int back_button = 2131296339;
        public static final int control_layout = 2131296398;
        public static final int divider = 2131296423;
        public static final int exo_artwork = 2131296442;
        public static final int exo_content_frame = 2131296443;
        public static final int exo_controller_placeholder = 2131296444;
        public static final int exo_duration = 2131296445;
        public static final int exo_ffwd = 2131296446;
        public static final int exo_next = 2131296447;
        public static final int exo_overlay = 2131296448;
        public static final int exo_pause = 2131296449;
        public static final int exo_play = 2131296450;
        public static final int exo_position = 2131296451;
        public static final int exo_prev = 2131296452;
        public static final int exo_progress = 2131296453;
        public static final int exo_rew = 2131296454;
        public static final int exo_shutter = 2131296455;
        public static final int exo_subtitles = 2131296456;
        public static final int fill = 2131296460;
        public static final int fit = 2131296464;
        public static final int fixed_height = 2131296467;
        public static final int fixed_width = 2131296468;
        public static final int fullscreen_back_button = 2131296474;
        public static final int fullscreen_button = 2131296475;
        public static final int info_button = 2131296507;
        public static final int none = 2131296618;
        public static final int surface_view = 2131296729;
        public static final int texture_view = 2131296763;
        public static final int transition_bottom_frame = 2131296776;
        public static final int transition_frame = 2131296778;
        public static final int transition_icon = 2131296779;
        public static final int transition_question_text = 2131296782;
        public static final int transition_switch_action = 2131296784;
        public static final int transition_text = 2131296785;
        public static final int transition_top_frame = 2131296786;
        public static final int ui_alignment_marker = 2131296818;
        public static final int ui_back_button = 2131296819;
        public static final int ui_settings_button = 2131296820;
        public static final int vr_mode_button = 2131296836;
        public static final int vrwidget_inner_view = 2131296838;

        private id() {}
    }

    public static final class layout {
        public static final int back_button = 2131492900;
        public static final int exo_playback_control_view = 2131492917;
        public static final int exo_simple_player_view = 2131492918;
        public static final int settings_button = 2131492989;
        public static final int transition_view = 2131493006;
        public static final int ui_layer = 2131493007;
        public static final int ui_layer_with_portrait_support = 2131493008;
        public static final int ui_view_embed = 2131493009;

        private layout() {}
    }

    public static final class string {
        public static final int back_button_content_description = 2131689503;
        public static final int cancel_button = 2131689506;
        public static final int dialog_button_got_it = 2131689526;
        public static final int dialog_button_open_help_center = 2131689527;
        public static final int dialog_message_incompatible_phone = 2131689528;
        public static final int dialog_message_no_cardboard = 2131689529;
        public static final int dialog_title = 2131689530;
        public static final int dialog_title_incompatible_phone = 2131689531;
        public static final int dialog_title_vr_core_not_enabled = 2131689532;
        public static final int dialog_title_vr_core_not_installed = 2131689533;
        public static final int dialog_title_warning = 2131689534;
        public static final int dialog_vr_core_not_enabled = 2131689535;
        public static final int dialog_vr_core_not_installed = 2131689536;
        public static final int exo_controls_fastforward_description = 2131689540;
        public static final int exo_controls_next_description = 2131689541;
        public static final int exo_controls_pause_description = 2131689542;
        public static final int exo_controls_play_description = 2131689543;
        public static final int exo_controls_previous_description = 2131689544;
        public static final int exo_controls_rewind_description = 2131689545;
        public static final int exo_controls_stop_description = 2131689546;
        public static final int go_to_playstore_button = 2131689553;
        public static final int go_to_vr_listeners_settings_button = 2131689554;
        public static final int gvr_vr_mode_component = 2131689559;
        public static final int no_browser_text = 2131689620;
        public static final int place_your_phone_into_cardboard = 2131689646;
        public static final int place_your_viewer_into_viewer_format = 2131689647;
        public static final int settings_button_content_description = 2131689656;
        public static final int setup_button = 2131689663;
        public static final int switch_viewer_action = 2131689682;
        public static final int switch_viewer_prompt = 2131689683;

        private string() {}
    }

    public static final class style {
        public static final int ControlButton = 2131755242;
        public static final int ExoMediaButton = 2131755244;
        public static final int ExoMediaButton_FastForward = 2131755245;
        public static final int ExoMediaButton_Next = 2131755246;
        public static final int ExoMediaButton_Pause = 2131755247;
        public static final int ExoMediaButton_Play = 2131755248;
        public static final int ExoMediaButton_Previous = 2131755249;
        public static final int ExoMediaButton_Rewind = 2131755250;
        public static final int GvrDialogTheme = 2131755251;
        public static final int NoSystemUI = 2131755262;
        public static final int UiButton = 2131755534;
        public static final int VrActivityTheme = 2131755535;

        private style() {}
    }

    public static final class styleable {
        public static final int AspectRatioFrameLayout_resize_mode = 0;

        public static final int PlaybackControlView_controller_layout_id = 0;
        public static final int PlaybackControlView_fastforward_increment = 1;
        public static final int PlaybackControlView_rewind_increment = 2;
        public static final int PlaybackControlView_show_timeout = 3;
        public static final int SimpleExoPlayerView_controller_layout_id = 0;
        public static final int SimpleExoPlayerView_fastforward_increment = 1;
        public static final int SimpleExoPlayerView_player_layout_id = 2;
        public static final int SimpleExoPlayerView_resize_mode = 3;
        public static final int SimpleExoPlayerView_rewind_increment = 4;
        public static final int SimpleExoPlayerView_show_timeout = 5;
        public static final int SimpleExoPlayerView_surface_type = 6;
        public static final int SimpleExoPlayerView_use_artwork = 7;
        public static final int SimpleExoPlayerView_use_controller = 8;
        public static final int[] AspectRatioFrameLayout;
        public static final int[] PlaybackControlView;
        public static final int[] SimpleExoPlayerView;

        static {
            AspectRatioFrameLayout = new int[]{2130903711};
            PlaybackControlView = new int[]{2130903265, 2130903378, 2130903713, 2130903745};
            SimpleExoPlayerView = new int[]{2130903265, 2130903378, 2130903683, 2130903711, 2130903713, 2130903745, 2130903789, 2130903920, 2130903921};
        }

        private styleable() {}
    }
}
