package at.lorvavik.dialog.util;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int contact=0x7f0a0000;
        public static final int contact_icons=0x7f0a0001;
        public static final int memes=0x7f0a0002;
        public static final int memes_icons=0x7f0a0003;
    }
    public static final class color {
        public static final int WHITE=0x7f090000;
    }
    public static final class dimen {
        public static final int cell_size_1=0x7f070003;
        public static final int cell_size_2=0x7f070004;
        public static final int cell_size_3=0x7f070005;
        public static final int cell_size_4=0x7f070006;
        public static final int padding_large=0x7f070002;
        public static final int padding_medium=0x7f070001;
        public static final int padding_small=0x7f070000;
    }
    public static final class drawable {
        public static final int context_chat=0x7f020089;
        public static final int context_facebook=0x7f020092;
        public static final int context_help=0x7f020094;
        public static final int context_info=0x7f020098;
        public static final int context_mail=0x7f02009a;
        public static final int context_money=0x7f02009b;
        public static final int context_rate=0x7f0200a1;
        public static final int context_startup=0x7f0200a9;
        public static final int context_web=0x7f0200b2;
        public static final int donate_paypal=0x7f0200b5;
        public static final int ic_action_search=0x7f0200f2;
        public static final int ic_launcher=0x7f0200f4;
        public static final int ic_menu_legal_notice=0x7f020107;
        public static final int icon_market_amazon=0x7f020123;
        public static final int icon_market_play=0x7f020124;
        public static final int meme_gusta=0x7f02012b;
    }
    public static final class id {
        public static final int LinearLayout06=0x7f0c0044;
        public static final int LinearLayout07=0x7f0c0048;
        public static final int LinearLayout08=0x7f0c0043;
        public static final int ScrollView01=0x7f0c0042;
        public static final int adContainer=0x7f0c0032;
        public static final int content=0x7f0c0045;
        public static final int imageDonate=0x7f0c0047;
        public static final int layout_root=0x7f0c0041;
        public static final int linearLayout1=0x7f0c003d;
        public static final int menu_legal_notice=0x7f0c014a;
        public static final int showagain=0x7f0c0049;
    }
    public static final class layout {
        public static final int ad_container=0x7f030016;
        public static final int dialog=0x7f03001d;
        public static final int dialog_startup2=0x7f03001f;
    }
    public static final class menu {
        public static final int legal_notice=0x7f0f0005;
    }
    public static final class string {
        public static final int accept=0x7f080022;
        public static final int adId=0x7f08000d;
        public static final int app_name=0x7f08000c;
        public static final int contact_0=0x7f080012;
        public static final int contact_1=0x7f080013;
        public static final int contact_2=0x7f080014;
        public static final int contact_3=0x7f080015;
        public static final int contact_4=0x7f080016;
        public static final int contact_5=0x7f080017;
        public static final int contact_6=0x7f080018;
        public static final int contact_7=0x7f080019;
        public static final int contact_facebook=0x7f080031;
        public static final int contact_forum=0x7f08002f;
        public static final int contact_mail=0x7f080030;
        public static final int contact_pro=0x7f080032;
        public static final int contact_startup=0x7f080033;
        public static final int contact_user_guide=0x7f08002d;
        public static final int contact_website=0x7f08002e;
        public static final int eula_content=0x7f080011;
        public static final int eula_title=0x7f080021;
        public static final int gengo_link=0x7f08000f;
        public static final int legal_google_play_service=0x7f08001a;
        public static final int legal_notice_content=0x7f080025;
        public static final int legal_notice_title=0x7f080024;
        public static final int mail_support_android_extra_codename=0x7f080004;
        public static final int mail_support_android_extra_release=0x7f080005;
        public static final int mail_support_android_extra_sdk=0x7f080006;
        public static final int mail_support_content=0x7f080000;
        public static final int mail_support_extra_name=0x7f080001;
        public static final int mail_support_extra_package=0x7f080003;
        public static final int mail_support_extra_version=0x7f080002;
        public static final int mail_support_manu_extra_bramd=0x7f080007;
        public static final int mail_support_manu_extra_device=0x7f080008;
        public static final int mail_support_manu_extra_manu=0x7f080009;
        public static final int mail_support_manu_extra_model=0x7f08000a;
        public static final int mail_support_manu_extra_product=0x7f08000b;
        public static final int meme_gusta=0x7f08001c;
        public static final int meme_problem=0x7f08001e;
        public static final int meme_shut_up=0x7f08001b;
        public static final int meme_trains=0x7f08001d;
        public static final int memes_title=0x7f080038;
        public static final int menu_legal_notice=0x7f08002b;
        public static final int more_apps=0x7f080026;
        public static final int not_available=0x7f08001f;
        public static final int prefs_contact=0x7f08002c;
        public static final int pro_content=0x7f08002a;
        public static final int pro_title=0x7f080029;
        public static final int rate_content=0x7f080028;
        public static final int rate_title=0x7f080027;
        public static final int refuse=0x7f080023;
        public static final int share_title=0x7f080037;
        public static final int start_external_content=0x7f080035;
        public static final int start_external_content_amazon=0x7f080036;
        public static final int start_external_title=0x7f080034;
        public static final int startup_content=0x7f080010;
        public static final int startup_donate=0x7f08000e;
        public static final int startup_showagain=0x7f080020;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0000;
    }
}
