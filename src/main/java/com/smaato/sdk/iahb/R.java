package com.smaato.sdk.iahb;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int smaato_sdk_core_back = 2131231839;
        public static final int smaato_sdk_core_back_disabled = 2131231840;
        public static final int smaato_sdk_core_background = 2131231841;
        public static final int smaato_sdk_core_browser_bottom_button_layout_bg = 2131231842;
        public static final int smaato_sdk_core_browser_progress_bar = 2131231843;
        public static final int smaato_sdk_core_browser_top_button_layout_bg = 2131231844;
        public static final int smaato_sdk_core_circle_close = 2131231845;
        public static final int smaato_sdk_core_close = 2131231846;
        public static final int smaato_sdk_core_count_down_bg = 2131231847;
        public static final int smaato_sdk_core_forward = 2131231848;
        public static final int smaato_sdk_core_forward_disabled = 2131231849;
        public static final int smaato_sdk_core_ic_browser_background_selector = 2131231850;
        public static final int smaato_sdk_core_ic_browser_backward_selector = 2131231851;
        public static final int smaato_sdk_core_ic_browser_forward_selector = 2131231852;
        public static final int smaato_sdk_core_ic_browser_secure_connection = 2131231853;
        public static final int smaato_sdk_core_lock = 2131231854;
        public static final int smaato_sdk_core_open_in_browser = 2131231855;
        public static final int smaato_sdk_core_progress_bar = 2131231856;
        public static final int smaato_sdk_core_refresh = 2131231857;
        public static final int smaato_sdk_core_video_progress_bar = 2131231858;
        public static final int smaato_sdk_core_watermark = 2131231859;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int smaato_sdk_core_activity_internal_browser = 2131558922;

        private layout() {
        }
    }

    public static final class id {
        public static final int btnBackward = 2131362042;
        public static final int btnClose = 2131362043;
        public static final int btnForward = 2131362044;
        public static final int btnLayoutBottom = 2131362045;
        public static final int btnLayoutTop = 2131362046;
        public static final int btnOpenExternal = 2131362047;
        public static final int btnRefresh = 2131362048;
        public static final int progressBar = 2131363101;
        public static final int smaato_sdk_core_progress_view_id = 2131363203;
        public static final int tvHostname = 2131363340;
        public static final int webView = 2131363430;

        private id() {
        }
    }

    public static final class dimen {
        public static final int smaato_sdk_core_activity_countdown_text_size = 2131166901;
        public static final int smaato_sdk_core_activity_countdown_width_height = 2131166902;
        public static final int smaato_sdk_core_activity_margin = 2131166903;
        public static final int smaato_sdk_core_activity_video_progress_bar_height = 2131166904;

        private dimen() {
        }
    }

    public static final class color {
        public static final int smaato_sdk_core_countdown_bg = 2131100500;
        public static final int smaato_sdk_core_progressbar_bg = 2131100501;
        public static final int smaato_sdk_core_ui_ctrl_almost_white = 2131100502;
        public static final int smaato_sdk_core_ui_ctrl_black = 2131100503;
        public static final int smaato_sdk_core_ui_ctrl_grey = 2131100504;
        public static final int smaato_sdk_core_ui_semitransparent = 2131100505;

        private color() {
        }
    }

    public static final class style {
        public static final int smaato_sdk_core_VideoProgressBar = 2132018423;
        public static final int smaato_sdk_core_browserProgressBar = 2132018424;

        private style() {
        }
    }

    public static final class string {
        public static final int smaato_sdk_core_browser_hostname_content_description = 2131952238;
        public static final int smaato_sdk_core_btn_browser_backward_content_description = 2131952239;
        public static final int smaato_sdk_core_btn_browser_close_content_description = 2131952240;
        public static final int smaato_sdk_core_btn_browser_forward_content_description = 2131952241;
        public static final int smaato_sdk_core_btn_browser_open_content_description = 2131952242;
        public static final int smaato_sdk_core_btn_browser_refresh_content_description = 2131952243;
        public static final int smaato_sdk_core_fullscreen_dimension = 2131952244;
        public static final int smaato_sdk_core_no_external_browser_found = 2131952245;

        private string() {
        }
    }
}
