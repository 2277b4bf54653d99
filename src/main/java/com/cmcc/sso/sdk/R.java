package com.cmcc.sso.sdk;

public final class R {

    public static final class color {
        public static final int sso_color_dark_gray = 2131493175;
        public static final int sso_color_light_gray = 2131493176;
        public static final int sso_color_main_black = 2131493177;
        public static final int sso_color_main_blue = 2131493178;
        public static final int sso_color_transparent = 2131493179;
        public static final int sso_color_white = 2131493180;
    }

    public static final class drawable {
        public static final int sso_selector_keyboard_key_bg = 2130839512;
        public static final int sso_shape_secur_code = 2130839513;
        public static final int sso_shape_toast_bg = 2130839514;
        public static final int sso_shape_toast_bg_light = 2130839515;
    }

    public static final class id {
        public static final int iv_sso_toast = 2131626508;
        public static final int sso_edt_seccode_input = 2131626497;
        public static final int sso_gv_keyboard = 2131626492;
        public static final int sso_iv_seccode_close_icon = 2131626494;
        public static final int sso_nums_keyboard = 2131626493;
        public static final int sso_sec_code_set_success_btn = 2131626506;
        public static final int sso_sec_code_set_success_line = 2131626505;
        public static final int sso_sec_code_set_success_text = 2131626504;
        public static final int sso_tv_forget_pwd = 2131626498;
        public static final int sso_tv_keyboard_keys = 2131626491;
        public static final int sso_tv_pay1 = 2131626500;
        public static final int sso_tv_pay2 = 2131626501;
        public static final int sso_tv_pay3 = 2131626502;
        public static final int sso_tv_pay4 = 2131626503;
        public static final int sso_tv_safecode_login_user = 2131626496;
        public static final int sso_tv_secur_code_title = 2131626495;
        public static final int sso_tv_set_securitycode_tips = 2131626499;
        public static final int tv_sso_toast = 2131626509;
        public static final int ll_sso_toast_root = 2131626507;
    }

    public static final class layout {
        public static final int sso_item_grid_keyboard_delete = 2130969178;
        public static final int sso_item_grid_keyboard_key = 2130969179;
        public static final int sso_layout_nums_keyboard = 2130969180;
        public static final int sso_layout_sec_code_manager = 2130969181;
        public static final int sso_layout_secur_code_edit = 2130969182;
        public static final int sso_layout_security_code_popwind = 2130969183;
        public static final int sso_layout_set_success_dialog = 2130969184;
        public static final int sso_layout_toast = 2130969185;
    }

    public static final class mipmap {
        public static final int sso_icon_delete = 2130903041;
        public static final int sso_secur_icon_back = 2130903042;
        public static final int sso_toast_err_icon = 2130903043;
        public static final int sso_toast_ok_icon = 2130903044;
        public static final int sso_toast_warn_icon = 2130903045;
    }

    public static final class string {
        public static final int app_name = 2131230785;
        public static final int sso_string_input_seccode_title = 2131233126;
        public static final int sso_string_net_system_exception = 2131233127;
        public static final int sso_string_operator_limited = 2131233128;
        public static final int sso_string_seccode_error = 2131233129;
        public static final int sso_string_seccode_manager_forget_pwd = 2131233130;
        public static final int sso_string_seccode_manager_login_username = 2131233131;
        public static final int sso_string_seccode_manager_tips = 2131233132;
        public static final int sso_string_seccode_set_success = 2131233133;
        public static final int sso_string_seccode_success_confirm = 2131233134;
        public static final int sso_string_seccode_valify_success = 2131233135;
        public static final int sso_string_service_exception_retry = 2131233136;
        public static final int sso_string_set_seccode_title = 2131233137;
    }

    public static final class style {
        public static final int sso_style_dialog = 2131362285;
        public static final int sso_style_security_code = 2131362286;
        public static final int sso_style_transparent = 2131362287;
    }
}
