package com.lormerio.core.library;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom=2130968635;

        public static final int slide_in_from_top=2130968636;

        public static final int slide_out_to_bottom=2130968637;

        public static final int slide_out_to_top=2130968638;

        public static final int wave_scale=2130968643;

        public static final int zoom_enter=2130968644;

        public static final int zoom_exit=2130968645;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground=2130772019;

        public static final int ptrAnimationStyle=2130772015;

        public static final int ptrDrawable=2130772009;

        public static final int ptrDrawableBottom=2130772021;

        public static final int ptrDrawableEnd=2130772011;

        public static final int ptrDrawableStart=2130772010;

        public static final int ptrDrawableTop=2130772020;

        public static final int ptrHeaderBackground=2130772004;

        public static final int ptrHeaderSubTextColor=2130772006;

        public static final int ptrHeaderTextAppearance=2130772013;

        public static final int ptrHeaderTextColor=2130772005;

        public static final int ptrListViewExtrasEnabled=2130772017;

        public static final int ptrMode=2130772007;

        public static final int ptrOverScroll=2130772012;

        public static final int ptrRefreshableViewBackground=2130772003;

        public static final int ptrRotateDrawableWhilePulling=2130772018;

        public static final int ptrScrollingWhileRefreshingEnabled=2130772016;

        public static final int ptrShowIndicator=2130772008;

        public static final int ptrSubHeaderTextAppearance=2130772014;
    }
    public static final class color {
        public static final int center_grade_select=2131558430;

        public static final int color_list=2131558440;

        public static final int colorful_1=2131558441;

        public static final int colorful_2=2131558442;

        public static final int colorful_3=2131558443;

        public static final int colorful_4=2131558444;

        public static final int colorful_5=2131558445;

        public static final int fresh_1=2131558464;

        public static final int fresh_2=2131558465;

        public static final int fresh_3=2131558466;

        public static final int fresh_4=2131558467;

        public static final int fresh_5=2131558468;

        public static final int greens_1=2131558473;

        public static final int greens_2=2131558474;

        public static final int greens_3=2131558475;

        public static final int greens_4=2131558476;

        public static final int greens_5=2131558477;

        public static final int half_transparent=2131558478;

        public static final int half_transparent1=2131558479;

        public static final int half_transparent2=2131558480;

        public static final int joyful_1=2131558495;

        public static final int joyful_2=2131558496;

        public static final int joyful_3=2131558497;

        public static final int joyful_4=2131558498;

        public static final int joyful_5=2131558499;

        public static final int liberty_1=2131558508;

        public static final int liberty_2=2131558509;

        public static final int liberty_3=2131558510;

        public static final int liberty_4=2131558511;

        public static final int liberty_5=2131558512;

        public static final int mono_1=2131558525;

        public static final int mono_2=2131558526;

        public static final int mono_3=2131558527;

        public static final int mono_4=2131558528;

        public static final int mono_5=2131558529;

        public static final int pastel_1=2131558543;

        public static final int pastel_2=2131558544;

        public static final int pastel_3=2131558545;

        public static final int pastel_4=2131558546;

        public static final int pastel_5=2131558547;

        public static final int setting_cornor_color=2131558590;

        public static final int transparent=2131558623;

        public static final int vordiplom_1=2131558629;

        public static final int vordiplom_2=2131558630;

        public static final int vordiplom_3=2131558631;

        public static final int vordiplom_4=2131558632;

        public static final int vordiplom_5=2131558633;

        public static final int white=2131558635;
    }
    public static final class dimen {
        public static final int dialog_bottom_padding=2131296271;

        public static final int dialog_loading_padBottom=2131296272;

        public static final int dialog_loading_padTop=2131296273;

        public static final int dialog_outline_padding=2131296274;

        public static final int header_footer_internal_padding=2131296320;

        public static final int header_footer_left_right_padding=2131296321;

        public static final int header_footer_top_bottom_padding=2131296322;

        public static final int indicator_corner_radius=2131296323;

        public static final int indicator_internal_padding=2131296324;

        public static final int indicator_right_padding=2131296325;
    }
    public static final class drawable {
        public static final int auth_follow_cb_chd=2130837519;

        public static final int auth_follow_cb_unc=2130837520;

        public static final int auth_title_back=2130837521;

        public static final int blue_point=2130837540;

        public static final int btn_back_nor=2130837552;

        public static final int classic_platform_corners_bg=2130837662;

        public static final int default_indicator_arrow=2130837712;

        public static final int default_indicator_rotate=2130837713;

        public static final int dialog_bg=2130837716;

        public static final int dialog_botton_cornor=2130837718;

        public static final int dialog_botton_cornor_down=2130837719;

        public static final int dialog_buttom_cornor_button=2130837723;

        public static final int dialog_left_botton_cornor=2130837725;

        public static final int dialog_left_botton_cornor_button=2130837726;

        public static final int dialog_left_botton_cornor_down=2130837727;

        public static final int dialog_loading_bg=2130837728;

        public static final int dialog_right_botton_cornor=2130837729;

        public static final int dialog_right_botton_cornor_button=2130837730;

        public static final int dialog_right_botton_cornor_down=2130837731;

        public static final int edittext_back=2130837770;

        public static final int ic_launcher=2130837913;

        public static final int img_cancel=2130837935;

        public static final int indicator_bg_bottom=2130837954;

        public static final int indicator_bg_top=2130837955;

        public static final int light_blue_point=2130838002;

        public static final int logo_bluetooth=2130838038;

        public static final int logo_douban=2130838039;

        public static final int logo_dropbox=2130838040;

        public static final int logo_email=2130838041;

        public static final int logo_evernote=2130838042;

        public static final int logo_facebook=2130838043;

        public static final int logo_facebookmessenger=2130838044;

        public static final int logo_flickr=2130838045;

        public static final int logo_foursquare=2130838046;

        public static final int logo_googleplus=2130838047;

        public static final int logo_instagram=2130838048;

        public static final int logo_instapaper=2130838049;

        public static final int logo_kaixin=2130838050;

        public static final int logo_kakaostory=2130838051;

        public static final int logo_kakaotalk=2130838052;

        public static final int logo_line=2130838053;

        public static final int logo_linkedin=2130838054;

        public static final int logo_mingdao=2130838055;

        public static final int logo_pinterest=2130838057;

        public static final int logo_pocket=2130838058;

        public static final int logo_qq=2130838059;

        public static final int logo_qzone=2130838060;

        public static final int logo_renren=2130838061;

        public static final int logo_shortmessage=2130838062;

        public static final int logo_sinaweibo=2130838063;

        public static final int logo_sohusuishenkan=2130838064;

        public static final int logo_tencentweibo=2130838065;

        public static final int logo_tumblr=2130838066;

        public static final int logo_twitter=2130838067;

        public static final int logo_vkontakte=2130838068;

        public static final int logo_wechat=2130838069;

        public static final int logo_wechatfavorite=2130838070;

        public static final int logo_wechatmoments=2130838071;

        public static final int logo_whatsapp=2130838072;

        public static final int logo_yixin=2130838073;

        public static final int logo_yixinmoments=2130838074;

        public static final int logo_youdao=2130838075;

        public static final int pin=2130838233;

        public static final int skyblue_actionbar_back_btn=2130838359;

        public static final int skyblue_actionbar_ok_btn=2130838360;

        public static final int skyblue_editpage_bg=2130838361;

        public static final int skyblue_editpage_close=2130838362;

        public static final int skyblue_editpage_divider=2130838363;

        public static final int skyblue_editpage_image_bg=2130838364;

        public static final int skyblue_editpage_image_remove=2130838365;

        public static final int skyblue_logo_baidutieba=2130838366;

        public static final int skyblue_logo_baidutieba_checked=2130838367;

        public static final int skyblue_logo_bluetooth=2130838368;

        public static final int skyblue_logo_bluetooth_checked=2130838369;

        public static final int skyblue_logo_douban=2130838370;

        public static final int skyblue_logo_douban_checked=2130838371;

        public static final int skyblue_logo_dropbox=2130838372;

        public static final int skyblue_logo_dropbox_checked=2130838373;

        public static final int skyblue_logo_email=2130838374;

        public static final int skyblue_logo_email_checked=2130838375;

        public static final int skyblue_logo_evernote=2130838376;

        public static final int skyblue_logo_evernote_checked=2130838377;

        public static final int skyblue_logo_facebook=2130838378;

        public static final int skyblue_logo_facebook_checked=2130838379;

        public static final int skyblue_logo_facebookmessenger=2130838380;

        public static final int skyblue_logo_facebookmessenger_checked=2130838381;

        public static final int skyblue_logo_flickr=2130838382;

        public static final int skyblue_logo_flickr_checked=2130838383;

        public static final int skyblue_logo_foursquare=2130838384;

        public static final int skyblue_logo_foursquare_checked=2130838385;

        public static final int skyblue_logo_googleplus=2130838386;

        public static final int skyblue_logo_googleplus_checked=2130838387;

        public static final int skyblue_logo_instagram=2130838388;

        public static final int skyblue_logo_instagram_checked=2130838389;

        public static final int skyblue_logo_instapaper=2130838390;

        public static final int skyblue_logo_instapaper_checked=2130838391;

        public static final int skyblue_logo_kaixin=2130838392;

        public static final int skyblue_logo_kaixin_checked=2130838393;

        public static final int skyblue_logo_kakaostory=2130838394;

        public static final int skyblue_logo_kakaostory_checked=2130838395;

        public static final int skyblue_logo_kakaotalk=2130838396;

        public static final int skyblue_logo_kakaotalk_checked=2130838397;

        public static final int skyblue_logo_line=2130838398;

        public static final int skyblue_logo_line_checked=2130838399;

        public static final int skyblue_logo_linkedin=2130838400;

        public static final int skyblue_logo_linkedin_checked=2130838401;

        public static final int skyblue_logo_mingdao=2130838402;

        public static final int skyblue_logo_mingdao_checked=2130838403;

        public static final int skyblue_logo_neteasemicroblog=2130838404;

        public static final int skyblue_logo_neteasemicroblog_checked=2130838405;

        public static final int skyblue_logo_pinterest=2130838406;

        public static final int skyblue_logo_pinterest_checked=2130838407;

        public static final int skyblue_logo_pocket=2130838408;

        public static final int skyblue_logo_pocket_checked=2130838409;

        public static final int skyblue_logo_qq=2130838410;

        public static final int skyblue_logo_qq_checked=2130838411;

        public static final int skyblue_logo_qzone=2130838412;

        public static final int skyblue_logo_qzone_checked=2130838413;

        public static final int skyblue_logo_renren=2130838414;

        public static final int skyblue_logo_renren_checked=2130838415;

        public static final int skyblue_logo_shortmessage=2130838416;

        public static final int skyblue_logo_shortmessage_checked=2130838417;

        public static final int skyblue_logo_sinaweibo=2130838418;

        public static final int skyblue_logo_sinaweibo_checked=2130838419;

        public static final int skyblue_logo_sohumicroblog=2130838420;

        public static final int skyblue_logo_sohumicroblog_checked=2130838421;

        public static final int skyblue_logo_sohusuishenkan=2130838422;

        public static final int skyblue_logo_sohusuishenkan_checked=2130838423;

        public static final int skyblue_logo_tencentweibo=2130838424;

        public static final int skyblue_logo_tencentweibo_checked=2130838425;

        public static final int skyblue_logo_tumblr=2130838426;

        public static final int skyblue_logo_tumblr_checked=2130838427;

        public static final int skyblue_logo_twitter=2130838428;

        public static final int skyblue_logo_twitter_checked=2130838429;

        public static final int skyblue_logo_vkontakte=2130838430;

        public static final int skyblue_logo_vkontakte_checked=2130838431;

        public static final int skyblue_logo_wechat=2130838432;

        public static final int skyblue_logo_wechat_checked=2130838433;

        public static final int skyblue_logo_wechatfavorite=2130838434;

        public static final int skyblue_logo_wechatfavorite_checked=2130838435;

        public static final int skyblue_logo_wechatmoments=2130838436;

        public static final int skyblue_logo_wechatmoments_checked=2130838437;

        public static final int skyblue_logo_whatsapp=2130838438;

        public static final int skyblue_logo_whatsapp_checked=2130838439;

        public static final int skyblue_logo_yixin=2130838440;

        public static final int skyblue_logo_yixin_checked=2130838441;

        public static final int skyblue_logo_yixinmoments=2130838442;

        public static final int skyblue_logo_yixinmoments_checked=2130838443;

        public static final int skyblue_logo_youdao=2130838444;

        public static final int skyblue_logo_youdao_checked=2130838445;

        public static final int skyblue_platform_checked=2130838446;

        public static final int skyblue_platform_checked_disabled=2130838447;

        public static final int skyblue_platform_list_item=2130838448;

        public static final int skyblue_platform_list_item_selected=2130838449;

        public static final int skyblue_platform_list_selector=2130838450;

        public static final int ssdk_auth_title_back=2130838467;

        public static final int ssdk_back_arr=2130838468;

        public static final int ssdk_logo=2130838470;

        public static final int ssdk_oks_ptr_ptr=2130838471;

        public static final int ssdk_oks_shake_to_share_back=2130838472;

        public static final int ssdk_oks_yaoyiyao=2130838473;

        public static final int ssdk_title_div=2130838474;

        public static final int title_back=2130838509;

        public static final int title_shadow=2130838514;

        public static final int transparent_background=2130838631;
    }
    public static final class id {
        public static final int actionbarLayout=2131624950;

        public static final int atDescTextView=2131624962;

        public static final int atLayout=2131624957;

        public static final int atTextView=2131624961;

        public static final int backImageView=2131624965;

        public static final int both=2131623977;

        public static final int btn_cancle=2131624357;

        public static final int btn_close=2131624339;

        public static final int btn_ok=2131624356;

        public static final int center_hor_view=2131624352;

        public static final int checkedImageView=2131624970;

        public static final int closeImageView=2131624954;

        public static final int div=2131624351;

        public static final int divider=2131624955;

        public static final int div_outline=2131624366;

        public static final int dialog_title=2131624362;

        public static final int disabled=2131623978;

        public static final int fl_inner=2131624876;

        public static final int flip=2131623984;

        public static final int gridView=2131624967;

        public static final int gridview=2131623942;

        public static final int hScrollView=2131624959;

        public static final int imageRemoveBtn=2131624964;

        public static final int imageView=2131624963;

        public static final int imagesLinearLayout=2131624960;

        public static final int layout_progress_info=2131624869;

        public static final int logoImageView=2131624968;

        public static final int mainRelLayout=2131624951;

        public static final int manualOnly=2131623979;

        public static final int nameTextView=2131624969;

        public static final int okImageView=2131624966;

        public static final int pages_text=2131624358;

        public static final int progress_newPaper=2131624360;

        public static final int progress_update=2131624868;

        public static final int pullDownFromTop=2131623980;

        public static final int pullFromEnd=2131623981;

        public static final int pullFromStart=2131623982;

        public static final int pullUpFromBottom=2131623983;

        public static final int pull_to_refresh_image=2131624872;

        public static final int pull_to_refresh_progress=2131624873;

        public static final int pull_to_refresh_sub_text=2131624875;

        public static final int pull_to_refresh_text=2131624874;

        public static final int rotate=2131623985;

        public static final int scrollview=2131623950;

        public static final int text_current_filesize=2131624871;

        public static final int text_current_percent=2131624870;

        public static final int textCounterTextView=2131624958;

        public static final int textEditText=2131624956;

        public static final int titleEditText=2131624953;

        public static final int titleLayout=2131624952;

        public static final int txt_all_info=2131624355;

        public static final int webview=2131623954;
    }
    public static final class layout {
        public static final int dialog_examstart_loading=2130903112;

        public static final int dialog_net_note=2130903116;

        public static final int dialog_upgrade_view=2130903122;

        public static final int progress=2130903254;

        public static final int pull_to_refresh_header=2130903255;

        public static final int pull_to_refresh_header_horizontal=2130903256;

        public static final int pull_to_refresh_header_vertical=2130903257;

        public static final int skyblue_editpage=2130903278;

        public static final int skyblue_editpage_at_layout=2130903279;

        public static final int skyblue_editpage_inc_image_layout=2130903280;

        public static final int skyblue_share_actionbar=2130903281;

        public static final int skyblue_share_platform_list=2130903282;

        public static final int skyblue_share_platform_list_item=2130903283;
    }
    public static final class string {
        public static final int app_name=2131165286;

        public static final int baidutieba=2131165291;

        public static final int baidutieba_client_inavailable=2131165292;

        public static final int bluetooth=2131165184;

        public static final int cancel=2131165185;

        public static final int douban=2131165186;

        public static final int dropbox=2131165187;

        public static final int email=2131165188;

        public static final int evernote=2131165189;

        public static final int facebook=2131165190;

        public static final int facebookmessenger=2131165191;

        public static final int finish=2131165192;

        public static final int flickr=2131165193;

        public static final int foursquare=2131165194;

        public static final int google_plus_client_inavailable=2131165195;

        public static final int googleplus=2131165196;

        public static final int instagram=2131165197;

        public static final int instagram_client_inavailable=2131165198;

        public static final int instapager_email_or_password_incorrect=2131165199;

        public static final int instapager_login_html=2131165401;

        public static final int instapaper=2131165200;

        public static final int instapaper_email=2131165201;

        public static final int instapaper_login=2131165202;

        public static final int instapaper_logining=2131165203;

        public static final int instapaper_pwd=2131165204;

        public static final int kaixin=2131165205;

        public static final int kakaostory=2131165206;

        public static final int kakaostory_client_inavailable=2131165207;

        public static final int kakaotalk=2131165208;

        public static final int kakaotalk_client_inavailable=2131165209;

        public static final int line=2131165210;

        public static final int line_client_inavailable=2131165211;

        public static final int linkedin=2131165212;

        public static final int list_friends=2131165213;

        public static final int mingdao=2131165214;

        public static final int mingdao_share_content=2131165215;

        public static final int moblle_toast=2131165435;

        public static final int multi_share=2131165216;

        public static final int neteasemicroblog=2131165217;

        public static final int pinterest=2131165218;

        public static final int pinterest_client_inavailable=2131165219;

        public static final int pocket=2131165220;

        public static final int pull_to_refresh=2131165221;

        public static final int pull_to_refresh_from_bottom_pull_label=2131165472;

        public static final int pull_to_refresh_from_bottom_refreshing_label=2131165473;

        public static final int pull_to_refresh_from_bottom_release_label=2131165474;

        public static final int pull_to_refresh_pull_label=2131165475;

        public static final int pull_to_refresh_refreshing_label=2131165476;

        public static final int pull_to_refresh_release_label=2131165477;

        public static final int qq=2131165222;

        public static final int qq_client_inavailable=2131165223;

        public static final int qzone=2131165224;

        public static final int refreshing=2131165225;

        public static final int release_to_refresh=2131165226;

        public static final int renren=2131165227;

        public static final int select_a_friend=2131165228;

        public static final int select_one_plat_at_least=2131165229;

        public static final int shake2share=2131165230;

        public static final int share=2131165231;

        public static final int share_canceled=2131165232;

        public static final int share_completed=2131165233;

        public static final int share_failed=2131165234;

        public static final int share_to=2131165235;

        public static final int share_to_baidutieba=2131165536;

        public static final int share_to_mingdao=2131165236;

        public static final int share_to_qq=2131165237;

        public static final int share_to_qzone=2131165238;

        public static final int share_to_qzone_default=2131165239;

        public static final int sharing=2131165240;

        public static final int shortmessage=2131165241;

        public static final int sinaweibo=2131165242;

        public static final int sohumicroblog=2131165243;

        public static final int sohusuishenkan=2131165244;

        public static final int tencentweibo=2131165245;

        public static final int tumblr=2131165246;

        public static final int twitter=2131165247;

        public static final int use_login_button=2131165248;

        public static final int vkontakte=2131165249;

        public static final int website=2131165250;

        public static final int wechat=2131165251;

        public static final int wechat_client_inavailable=2131165252;

        public static final int wechatfavorite=2131165253;

        public static final int wechatmoments=2131165254;

        public static final int weibo_oauth_regiseter=2131165255;

        public static final int weibo_upload_content=2131165256;

        public static final int whatsapp=2131165257;

        public static final int whatsapp_client_inavailable=2131165258;

        public static final int yixin=2131165259;

        public static final int yixin_client_inavailable=2131165260;

        public static final int yixinmoments=2131165261;

        public static final int youdao=2131165262;
    }
    public static final class style {
        public static final int AppBaseTheme=2131230720;

        public static final int AppTheme=2131230721;

        public static final int CustomDialog=2131230727;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = {
            2130772003, 2130772004, 2130772005, 2130772006,
            2130772007, 2130772008, 2130772009, 2130772010,
            2130772011, 2130772012, 2130772013, 2130772014,
            2130772015, 2130772016, 2130772017, 2130772018,
            2130772019, 2130772020, 2130772021
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;

        public static final int PullToRefresh_ptrAnimationStyle = 12;

        public static final int PullToRefresh_ptrDrawable = 6;

        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int PullToRefresh_ptrDrawableEnd = 8;

        public static final int PullToRefresh_ptrDrawableStart = 7;

        public static final int PullToRefresh_ptrDrawableTop = 17;

        public static final int PullToRefresh_ptrHeaderBackground = 1;

        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

        public static final int PullToRefresh_ptrHeaderTextColor = 2;

        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

        public static final int PullToRefresh_ptrMode = 4;

        public static final int PullToRefresh_ptrOverScroll = 9;

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

        public static final int PullToRefresh_ptrShowIndicator = 5;

        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
