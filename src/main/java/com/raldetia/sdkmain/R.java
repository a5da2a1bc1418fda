package com.raldetia.sdkmain;

public final class R {

    public static final class color {
        public static final int TextColorWhite = 2131099648;
    }

    public static final class drawable {
        public static final int btn_click = 2130837504;
        public static final int btn_normal = 2130837505;
        public static final int btn_pass = 2130837506;
        public static final int progress_bar = 2130837508;
        public static final int progressbg = 2130837509;
        public static final int refresh = 2130837513;
        public static final int refresh_push = 2130837514;
        public static final int winbg = 2130837516;
    }

    public static final class id {
        public static final int EditText_PROM = 2131296270;
        public static final int TextView_PROM = 2131296269;
        public static final int btn_enter = 2131296261;
        public static final int btn_exit = 2131296287;
        public static final int btn_refresh = 2131296285;
        public static final int msg = 2131296257;
        public static final int pro = 2131296259;
        public static final int prolayout = 2131296258;
        public static final int proshow = 2131296260;
        public static final int textTitle = 2131296286;
        public static final int title = 2131296256;
        public static final int webview = 2131296283;
        public static final int toolbar = 2131296284;
        public static final int webkit = 2131296288;
        public static final int goods_name = 2131296267;
        public static final int channel_name_checkbox = 2131296265;
        public static final int goods_desc = 2131296268;
        public static final int goods_price = 2131296266;
        public static final int chanel_list = 2131296263;
        public static final int sure_pay = 2131296264;
    }

    public static final class layout {
        public static final int btn = 2130903040;
        public static final int downloaddlg = 2130903041;
        public static final int progress_style = 2130903045;
        public static final int refresh_button = 2130903051;
        public static final int webview = 2130903052;
        public static final int pay_channel_acitivity = 2130903043;
        public static final int pay_channel_list_item = 2130903044;
        public static final int prom_dialog = 2130903046;
    }

    public static final class string {
        public static final int refresh = 2131165184;
        public static final int back_game = 2131165185;
        public static final int determine = 2131165186;
        public static final int cancel = 2131165187;
        public static final int exit = 2131165188;
        public static final int listitemtext = 2131165189;
        public static final int start_pay = 2131165190;
        public static final int sure_pay = 2131165191;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int MyStyleAlertDialog = 2131230722;
    }
}
