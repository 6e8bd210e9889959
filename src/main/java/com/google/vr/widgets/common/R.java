package com.google.vr.widgets.common;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int button_padding = 2131099736;

        private dimen() {}
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2131165433;
        public static final int quantum_ic_close_white_24 = 2131165434;
        public static final int quantum_ic_fullscreen_white_24 = 2131165435;
        public static final int quantum_ic_info_white_24 = 2131165436;

        private drawable() {
        }
    }

    public static final class id {
        public static final int control_layout;
        public static final int fullscreen_back_button = 2131296474;
        public static final int fullscreen_button = 2131296475;
        public static final int info_button = 2131296507;
        public static final int vr_mode_button = 2131296836;
        public static final int vrwidget_inner_view = 2131296838;

        static {
            control_layout = 2131296398;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int ui_view_embed = 2131493009;

        private layout() {
        }
    }

    public static final class style {
        public static final int ControlButton = 2131755242;

        private style() {
        }
    }
}
