package at.lorvavik.homemedia.util;

public final class R {
    public static final class array {
        public static final int contact = 2131361792;
        public static final int contact_icons = 2131361793;
        public static final int memes = 2131361794;
        public static final int memes_icons = 2131361795;
    }
    public static final class color {
        public static final int WHITE = 2131296256;
    }
    public static final class dimen {
        public static final int cell_size_1 = 2131165187;
        public static final int cell_size_2 = 2131165188;
        public static final int cell_size_3 = 2131165189;
        public static final int cell_size_4 = 2131165190;
        public static final int padding_large = 2131165186;
        public static final int padding_medium = 2131165185;
        public static final int padding_small = 2131165184;
    }
    public static final class drawable {
        public static final int context_chat = 2130837641;
        public static final int context_facebook = 2130837646;
        public static final int context_help = 2130837648;
        public static final int context_info = 2130837652;
        public static final int context_mail = 2130837654;
        public static final int context_money = 2130837655;
        public static final int context_rate = 2130837661;
        public static final int context_startup = 2130837673;
        public static final int context_web = 2130837682;
        public static final int donate_paypal = 2130837685;
        public static final int ic_action_search = 2130837746;
        public static final int ic_launcher = 2130837748;
        public static final int ic_launcher_homemedia = 2130837750;
        public static final int ic_menu_legal_notice = 2130837767;
        public static final int icon_market_amazon = 2130837795;
        public static final int icon_market_play = 2130837796;
        public static final int meme_gusta = 2130837803;
    }
    public static final class id {
        public static final int LinearLayout06 = 2131492932;
        public static final int LinearLayout07 = 2131492936;
        public static final int LinearLayout08 = 2131492931;
        public static final int ScrollView01 = 2131492930;
        public static final int adContainer = 2131492914;
        public static final int content = 2131492933;
        public static final int imageDonate = 2131492935;
        public static final int layout_root = 2131492929;
        public static final int linearLayout1 = 2131492925;
        public static final int menu_legal_notice = 2131493194;
        public static final int showagain = 2131492937;
        public static final int text = 2131492934;
    }
    public static final class layout {
        public static final int ad_container = 2130903062;
        public static final int dialog = 2130903069;
        public static final int dialog_html = 2130903070;
        public static final int dialog_startup2 = 2130903071;
    }
    public static final class menu {
        public static final int legal_notice = 2131689477;
    }
    public static final class string {
        public static final int accept = 2131230754;
        public static final int adId = 2131230733;
        public static final int app_name = 2131230732;
        public static final int contact_0 = 2131230738;
        public static final int contact_1 = 2131230739;
        public static final int contact_2 = 2131230740;
        public static final int contact_3 = 2131230741;
        public static final int contact_4 = 2131230742;
        public static final int contact_5 = 2131230743;
        public static final int contact_6 = 2131230744;
        public static final int contact_7 = 2131230745;
        public static final int contact_facebook = 2131230769;
        public static final int contact_forum = 2131230767;
        public static final int contact_mail = 2131230768;
        public static final int contact_pro = 2131230770;
        public static final int contact_startup = 2131230771;
        public static final int contact_user_guide = 2131230765;
        public static final int contact_website = 2131230766;
        public static final int eula_content = 2131230737;
        public static final int eula_title = 2131230753;
        public static final int gengo_link = 2131230735;
        public static final int homemedia_dialog_content = 2131230880;
        public static final int homemedia_dialog_title = 2131230878;
        public static final int legal_google_play_service = 2131230746;
        public static final int legal_notice_content = 2131230757;
        public static final int legal_notice_title = 2131230756;
        public static final int mail_support_android_extra_codename = 2131230724;
        public static final int mail_support_android_extra_release = 2131230725;
        public static final int mail_support_android_extra_sdk = 2131230726;
        public static final int mail_support_content = 2131230720;
        public static final int mail_support_extra_name = 2131230721;
        public static final int mail_support_extra_package = 2131230723;
        public static final int mail_support_extra_version = 2131230722;
        public static final int mail_support_manu_extra_bramd = 2131230727;
        public static final int mail_support_manu_extra_device = 2131230728;
        public static final int mail_support_manu_extra_manu = 2131230729;
        public static final int mail_support_manu_extra_model = 2131230730;
        public static final int mail_support_manu_extra_product = 2131230731;
        public static final int meme_gusta = 2131230748;
        public static final int meme_problem = 2131230750;
        public static final int meme_shut_up = 2131230747;
        public static final int meme_trains = 2131230749;
        public static final int memes_title = 2131230776;
        public static final int menu_legal_notice = 2131230763;
        public static final int more_apps = 2131230758;
        public static final int not_available = 2131230751;
        public static final int open_homemedia = 2131230879;
        public static final int prefs_contact = 2131230764;
        public static final int pro_content = 2131230762;
        public static final int pro_title = 2131230761;
        public static final int rate_content = 2131230760;
        public static final int rate_title = 2131230759;
        public static final int refuse = 2131230755;
        public static final int share_title = 2131230775;
        public static final int start_external_content = 2131230773;
        public static final int start_external_content_amazon = 2131230774;
        public static final int start_external_title = 2131230772;
        public static final int startup_content = 2131230736;
        public static final int startup_donate = 2131230734;
        public static final int startup_showagain = 2131230752;
    }
    public static final class style {
        public static final int AppTheme = 2131427328;
    }
}
