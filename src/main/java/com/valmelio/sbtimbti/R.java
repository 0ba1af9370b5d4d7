package com.valmelio.sbtimbti;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {}
        public static int accent = 2131034137;
        public static int answered_green = 2131034142;
        public static int bg_primary = 2131034147;
        public static int black = 2131034148;
        public static int button_dark = 2131034155;
        public static int divider = 2131034206;
        public static int primary_light = 2131035043;
        public static int purple_200 = 2131035051;
        public static int purple_500 = 2131035052;
        public static int purple_700 = 2131035053;
        public static int secondary = 2131035056;
        public static int secondary_light = 2131035057;
        public static int surface_warm = 2131035062;
        public static int teal_200 = 2131035069;
        public static int teal_700 = 2131035070;
        public static int text_primary = 2131035071;
        public static int text_secondary = 2131035072;
        public static int text_tertiary = 2131035073;
        public static int white = 2131035078;
    }

    public static final class drawable {
        private drawable() {}
        public static int app_logo_round_512 = 2131165304;
        public static int app_logo_square_512 = 2131165305;
        public static int home_icon_mbti_complete = 2131165321;
        public static int home_icon_mbti_express = 2131165322;
        public static int home_icon_mbti_pro = 2131165323;
        public static int home_icon_sbti_express = 2131165324;
        public static int home_icon_sbti_pro = 2131165325;
        public static int home_loveti_hero = 2131165326;
        public static int ic_launcher_background = 2131165339;
        public static int ic_launcher_foreground = 2131165340;
        public static int logo = 2131165352;
        public static int loveti_illust_blade = 2131165353;
        public static int loveti_illust_bridge = 2131165354;
        public static int loveti_illust_dawn = 2131165355;
        public static int loveti_illust_dream = 2131165356;
        public static int loveti_illust_edge = 2131165357;
        public static int loveti_illust_lumina = 2131165358;
        public static int loveti_illust_mirror = 2131165359;
        public static int loveti_illust_sentinel = 2131165360;
        public static int loveti_illust_tide = 2131165361;
        public static int loveti_illust_wind = 2131165362;
        public static int profile_avatar = 2131165436;
        public static int result_attachment_anxious = 2131165437;
        public static int result_attachment_avoidant = 2131165438;
        public static int result_attachment_disorganized = 2131165439;
        public static int result_attachment_secure = 2131165440;
        public static int result_disc_c = 2131165441;
        public static int result_disc_d = 2131165442;
        public static int result_disc_i = 2131165443;
        public static int result_disc_s = 2131165444;
        public static int result_enneagram_e1 = 2131165445;
        public static int result_enneagram_e2 = 2131165446;
        public static int result_enneagram_e3 = 2131165447;
        public static int result_enneagram_e4 = 2131165448;
        public static int result_enneagram_e5 = 2131165449;
        public static int result_enneagram_e6 = 2131165450;
        public static int result_enneagram_e7 = 2131165451;
        public static int result_enneagram_e8 = 2131165452;
        public static int result_enneagram_e9 = 2131165453;
        public static int result_holland_a = 2131165454;
        public static int result_holland_c = 2131165455;
        public static int result_holland_e = 2131165456;
        public static int result_holland_i = 2131165457;
        public static int result_holland_r = 2131165458;
        public static int result_holland_s = 2131165459;
        public static int result_mbti_enfj = 2131165460;
        public static int result_mbti_enfp = 2131165461;
        public static int result_mbti_entj = 2131165462;
        public static int result_mbti_entp = 2131165463;
        public static int result_mbti_esfj = 2131165464;
        public static int result_mbti_esfp = 2131165465;
        public static int result_mbti_estj = 2131165466;
        public static int result_mbti_estp = 2131165467;
        public static int result_mbti_infj = 2131165468;
        public static int result_mbti_infp = 2131165469;
        public static int result_mbti_intj = 2131165470;
        public static int result_mbti_intp = 2131165471;
        public static int result_mbti_isfj = 2131165472;
        public static int result_mbti_isfp = 2131165473;
        public static int result_mbti_istj = 2131165474;
        public static int result_mbti_istp = 2131165475;
        public static int result_sbti_atm_er = 2131165476;
        public static int result_sbti_boss = 2131165477;
        public static int result_sbti_ctrl = 2131165478;
        public static int result_sbti_dead = 2131165479;
        public static int result_sbti_dior_s = 2131165480;
        public static int result_sbti_drunk = 2131165481;
        public static int result_sbti_fake = 2131165482;
        public static int result_sbti_fuck = 2131165483;
        public static int result_sbti_gogo = 2131165484;
        public static int result_sbti_hhhh = 2131165485;
        public static int result_sbti_imfw = 2131165486;
        public static int result_sbti_imsb = 2131165487;
        public static int result_sbti_joke_r = 2131165488;
        public static int result_sbti_love_r = 2131165489;
        public static int result_sbti_malo = 2131165490;
        public static int result_sbti_monk = 2131165491;
        public static int result_sbti_mum = 2131165492;
        public static int result_sbti_oh_no = 2131165493;
        public static int result_sbti_ojbk = 2131165494;
        public static int result_sbti_poor = 2131165495;
        public static int result_sbti_sexy = 2131165496;
        public static int result_sbti_shit = 2131165497;
        public static int result_sbti_solo = 2131165498;
        public static int result_sbti_than_k = 2131165499;
        public static int result_sbti_thin_k = 2131165500;
        public static int result_sbti_woc = 2131165501;
        public static int result_sbti_zzzz = 2131165502;
        public static int result_social_energy_solo = 2131165503;
        public static int result_social_energy_spark = 2131165504;
        public static int result_social_energy_switch = 2131165505;
        public static int result_social_energy_warm = 2131165506;
        public static int sbti_avatar_atm_er = 2131165507;
        public static int sbti_avatar_boss = 2131165508;
        public static int sbti_avatar_ctrl = 2131165509;
        public static int sbti_avatar_dead = 2131165510;
        public static int sbti_avatar_dior_s = 2131165511;
        public static int sbti_avatar_drunk = 2131165512;
        public static int sbti_avatar_fake = 2131165513;
        public static int sbti_avatar_fuck = 2131165514;
        public static int sbti_avatar_gogo = 2131165515;
        public static int sbti_avatar_hhhh = 2131165516;
        public static int sbti_avatar_imfw = 2131165517;
        public static int sbti_avatar_imsb = 2131165518;
        public static int sbti_avatar_joke_r = 2131165519;
        public static int sbti_avatar_love_r = 2131165520;
        public static int sbti_avatar_malo = 2131165521;
        public static int sbti_avatar_monk = 2131165522;
        public static int sbti_avatar_mum = 2131165523;
        public static int sbti_avatar_oh_no = 2131165524;
        public static int sbti_avatar_ojbk = 2131165525;
        public static int sbti_avatar_poor = 2131165526;
        public static int sbti_avatar_sexy = 2131165527;
        public static int sbti_avatar_shit = 2131165528;
        public static int sbti_avatar_solo = 2131165529;
        public static int sbti_avatar_than_k = 2131165530;
        public static int sbti_avatar_thin_k = 2131165531;
        public static int sbti_avatar_woc = 2131165532;
        public static int sbti_avatar_zzzz = 2131165533;
        public static int test_item_icon_disc_workplace = 2131165534;
        public static int test_item_icon_enneagram_express = 2131165535;
        public static int test_item_icon_enneagram_pro = 2131165536;
        public static int test_item_icon_holland_career = 2131165537;
        public static int test_item_icon_love_attachment = 2131165538;
        public static int test_item_icon_social_energy = 2131165539;
        public static int test_section_icon_career = 2131165541;
        public static int test_section_icon_enneagram = 2131165542;
        public static int test_section_icon_social = 2131165543;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_foreground = 2131558402;
        public static int ic_launcher_round = 2131558403;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131755036;
    }

    public static final class style {
        private style() {}
        public static int Theme_SBTI人格测试 = 2131821260;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
    }
}
