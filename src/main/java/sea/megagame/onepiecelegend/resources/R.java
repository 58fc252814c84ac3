package sea.megagame.onepiecelegend.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165322;
        public static final int qk_game_load01 = 2131165346;
        public static final int qk_game_load02 = 2131165347;
        public static final int qk_game_load03 = 2131165348;
        public static final int qk_game_load04 = 2131165349;
        public static final int qk_game_load05 = 2131165350;
        public static final int qk_game_load06 = 2131165351;
        public static final int qk_game_load07 = 2131165352;
        public static final int qk_game_load08 = 2131165353;
        public static final int qk_game_loadbg = 2131165354;
        public static final int qk_game_loading = 2131165355;

        private drawable() {
        }
    }

    public static final class id {
        public static final int qk_img_loading = 2131296434;

        private id() {
        }
    }

    public static final class layout {
        public static final int qk_game_view_loading = 2131492927;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689526;
        public static final int appsflyer_app_id = 2131689527;
        public static final int facebook_app_id = 2131689572;
        public static final int fb_login_protocol_scheme = 2131689577;
        public static final int game_view_content_description = 2131689580;
        public static final int google_app_id = 2131689583;

        private string() {
        }
    }

    public static final class style {
        public static final int qk_game_style_loading = 2131755396;

        private style() {
        }
    }

    public static final class xml {
        public static final int filepaths = 2131886080;
        public static final int network_security_config = 2131886082;

        private xml() {
        }
    }
}
