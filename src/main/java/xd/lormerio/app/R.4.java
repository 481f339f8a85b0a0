package xd.lormerio.app;

/** Application resources constants. */
public final class R {

    /** Drawable resource ids. */
    public static final class drawable {

        public static final int exam_text_small=0x7f020153;

        public static final int exam_title_moon_sun_check=0x7f020154;

        public static final int exam_title_more_jump=0x7f020155;

        public static final int exam_title_more_light_moon=0x7f020156;

        public static final int exam_title_more_light_sun=0x7f020157;

        public static final int exam_title_more_size_big=0x7f020158;

        public static final int exam_title_more_size_small=0x7f020159;

        public static final int exam_title_question_index_seekbar_drawable=0x7f02015a;

        public static final int exam_top_back=0x7f02015b;

        public static final int exam_up=0x7f02015c;

        public static final int eye_protect=0x7f02015d;

        public static final int feedback=0x7f02015e;

        public static final int flags_good=0x7f02015f;

        public static final int flags_poor=0x7f020160;

        public static final int four_4=0x7f020161;

        public static final int frame=0x7f020162;

        public static final int fri_detail_bg=0x7f020163;

        public static final int gej=0x7f020164;

        public static final int geography_style=0x7f020165;

        public static final int gerenzhongxin=0x7f020166;

        public static final int gerenzhongxin_icon_x50=0x7f020167;

        public static final int gkzt=0x7f020168;

        public static final int gpkd=0x7f020169;

        public static final int gray_point=0x7f02016a;

        public static final int grayfxbj03=0x7f02016b;

        public static final int grayfxbj04=0x7f02016c;

        public static final int green=0x7f020462;

        public static final int greenfxbj02=0x7f02016d;

        public static final int grzx_about=0x7f02016e;

        public static final int grzx_collect=0x7f02016f;

        public static final int grzx_cpjl=0x7f020170;

        public static final int grzx_ewm=0x7f020171;

        public static final int grzx_lsjl=0x7f020172;

        public static final int grzx_note=0x7f020173;

        public static final int grzx_setting=0x7f020174;

        public static final int grzx_xgmm=0x7f020175;

        public static final int grzx_xzjz=0x7f020176;

        public static final int grzx_yjfk=0x7f020177;

        public static final int grzx_yq=0x7f020178;

        public static final int guide1=0x7f020179;

        public static final int guide2=0x7f02017a;

        public static final int guide3=0x7f02017b;

        public static final int guide_hd=0x7f02017c;

        public static final int guide_share=0x7f02017d;

        public static final int guide_tj=0x7f02017e;

        public static final int handle=0x7f02017f;

        public static final int handle_n=0x7f020180;

        public static final int handle_s=0x7f020181;

        public static final int hao_pr_bg=0x7f020182;

        public static final int hengping_no_camera=0x7f020183;

        public static final int history_group_jiantou_down=0x7f020184;

        public static final int history_text_title=0x7f020185;

        public static final int hoem_base_s=0x7f020186;

        public static final int home_base=0x7f020187;

        public static final int home_exercise=0x7f020188;

        public static final int home_exercise_done=0x7f020189;

        public static final int home_homework=0x7f02018a;

        public static final int home_homework_done=0x7f02018b;

        public static final int home_notice=0x7f02018c;

        public static final int home_notice_done=0x7f02018d;

        public static final int home_recommend=0x7f02018e;

        public static final int home_recommend_done=0x7f02018f;

        public static final int homewor_list_selector=0x7f020190;

        public static final int homework=0x7f020191;

        public static final int huaxue=0x7f020192;

        public static final int huaxue_focus=0x7f020193;

        public static final int huaxue_focuss=0x7f020194;

        public static final int ic_back=0x7f020195;

        public static final int ic_flash_auto=0x7f020196;

        public static final int ic_flash_off=0x7f020197;

        public static final int ic_flash_on=0x7f020198;

        public static final int ic_launcher=0x7f020199;

        public static final int ic_pulltorefresh_arrow=0x7f02019a;

        public static final int ic_pulltorefresh_arrow_up=0x7f02019b;

        public static final int ico_share=0x7f02019c;

        public static final int icon=0x7f02019d;

        public static final int icon_arrow=0x7f02019e;

        public static final int icon_eye=0x7f02019f;

        public static final int icon_history_close=0x7f0201a0;

        public static final int icon_history_open=0x7f0201a1;

        public static final int icon_jixu=0x7f0201a2;

        public static final int icon_jixu_focus=0x7f0201a3;

        public static final int icon_jixu_focuss=0x7f0201a4;

        public static final int icon_jixu_style=0x7f0201a5;

        public static final int icon_review=0x7f0201a6;

        public static final int icon_review_focus=0x7f0201a7;

        public static final int icon_review_focuss=0x7f0201a8;

        public static final int icon_review_style=0x7f0201a9;

        public static final int icon_right=0x7f0201aa;

        public static final int icon_user=0x7f0201ab;

        public static final int icon_wrong=0x7f0201ac;

        public static final int image_minus=0x7f0201ad;

        public static final int image_pluse=0x7f0201ae;

        public static final int img_cancel=0x7f0201af;

        public static final int img_left=0x7f0201b0;

        public static final int img_number_eight=0x7f0201b1;

        public static final int img_number_five=0x7f0201b2;

        public static final int img_number_four=0x7f0201b3;

        public static final int img_number_nine=0x7f0201b4;

        public static final int img_number_one=0x7f0201b5;

        public static final int img_number_seven=0x7f0201b6;

        public static final int img_number_six=0x7f0201b7;

        public static final int img_number_ten=0x7f0201b8;

        public static final int img_number_three=0x7f0201b9;

        public static final int img_number_two=0x7f0201ba;

        public static final int img_point=0x7f0201bb;

        public static final int img_right=0x7f0201bc;

        public static final int img_unfinish=0x7f0201bd;

        public static final int img_user_edit=0x7f0201be;

        public static final int in_cornor=0x7f0201bf;

        public static final int in_cornor_button=0x7f0201c0;

        public static final int in_cornor_down=0x7f0201c1;

        public static final int indicator_bg_bottom=0x7f0201c2;

        public static final int indicator_bg_top=0x7f0201c3;

        public static final int isunfinish_subject=0x7f0201c4;

        public static final int itembg_focus=0x7f0201c5;

        public static final int itembg_focuss=0x7f0201c6;

        public static final int jiangpai=0x7f0201c7;

        public static final int jiaocha=0x7f0201c8;

        public static final int jieguo1_bg=0x7f0201c9;

        public static final int jieguo2_bg=0x7f0201ca;

        public static final int jieguo3_bg=0x7f0201cb;

        public static final int jingsai_focus=0x7f0201cc;

        public static final int jingsai_focuss=0x7f0201cd;

        public static final int kaishi_pic=0x7f0201ce;

        public static final int kc_aoshu=0x7f0201cf;

        public static final int kc_dili=0x7f0201d0;

        public static final int kc_huaxue=0x7f0201d1;

        public static final int kc_kexue=0x7f0201d2;

        public static final int kc_lishi=0x7f0201d3;

        public static final int kc_lizong=0x7f0201d4;

        public static final int kc_shengwu=0x7f0201d5;

        public static final int kc_shuxue=0x7f0201d6;

        public static final int kc_tuofu=0x7f0201d7;

        public static final int kc_wenzong=0x7f0201d8;

        public static final int kc_wuli=0x7f0201d9;

        public static final int kc_yasi=0x7f0201da;

        public static final int kc_yingyu=0x7f0201db;

        public static final int kc_yuwen=0x7f0201dc;

        public static final int kc_zhengzhi=0x7f0201dd;

        public static final int kc_zuoye=0x7f0201de;

        public static final int kcd_cha=0x7f0201df;

        public static final int kcd_you=0x7f0201e0;

        public static final int kcd_zhong=0x7f0201e1;

        public static final int kcdm_cha=0x7f0201e2;

        public static final int kcdm_you=0x7f0201e3;

        public static final int kcdm_zhong=0x7f0201e4;

        public static final int key=0x7f0201e5;

        public static final int layer_bg=0x7f0201e6;

        public static final int left_switcher_collapsed=0x7f0201e7;

        public static final int left_switcher_collapsed_background=0x7f0201e8;

        public static final int left_switcher_collapsed_focused=0x7f0201e9;

        public static final int left_switcher_collapsed_selected=0x7f0201ea;

        public static final int left_switcher_expanded=0x7f0201eb;

        public static final int left_switcher_expanded_background=0x7f0201ec;

        public static final int left_switcher_expanded_focused=0x7f0201ed;

        public static final int left_switcher_expanded_selected=0x7f0201ee;

        public static final int lesson_confirm_bg=0x7f0201ef;

        public static final int lesson_error_confirm_bg=0x7f0201f0;

        public static final int light=0x7f0201f1;

        public static final int light_blue_point=0x7f0201f2;

        public static final int light_breath=0x7f0201f3;

        public static final int line_shu=0x7f0201f4;

        public static final int lishi=0x7f0201f5;

        public static final int lishi_focus=0x7f0201f6;

        public static final int lishi_focuss=0x7f0201f7;

        public static final int list_go=0x7f0201f8;

        public static final int list_icon=0x7f0201f9;

        public static final int list_icon1=0x7f0201fa;

        public static final int list_item_first_normal=0x7f0201fb;

        public static final int list_item_last_normal=0x7f0201fc;

        public static final int list_item_middle_normal=0x7f0201fd;

        public static final int list_item_single_normal=0x7f0201fe;

        public static final int listview_top_orange=0x7f0201ff;

        public static final int lizong_n=0x7f020200;

        public static final int lizong_s=0x7f020201;

        public static final int loading00=0x7f020202;

        public static final int loading01=0x7f020203;

        public static final int loading02=0x7f020204;

        public static final int loading03=0x7f020205;

        public static final int loading04=0x7f020206;

        public static final int loading05=0x7f020207;

        public static final int loading06=0x7f020208;

        public static final int loading07=0x7f020209;

        public static final int loading08=0x7f02020a;

        public static final int loading09=0x7f02020b;

        public static final int loading_bg=0x7f02020c;

        public static final int loadingbg=0x7f02020d;

        public static final int login1=0x7f02020e;

        public static final int login1136=0x7f02020f;

        public static final int login_btn=0x7f020210;

        public static final int login_cornor=0x7f020211;

        public static final int login_pass=0x7f020212;

        public static final int login_username=0x7f020213;

        public static final int loginbtn_n=0x7f020214;

        public static final int loginbtn_s=0x7f020215;

        public static final int logo_bluetooth=0x7f020216;

        public static final int logo_douban=0x7f020217;

        public static final int logo_dropbox=0x7f020218;

        public static final int logo_email=0x7f020219;

        public static final int logo_evernote=0x7f02021a;

        public static final int logo_facebook=0x7f02021b;

        public static final int logo_facebookmessenger=0x7f02021c;

        public static final int logo_flickr=0x7f02021d;

        public static final int logo_foursquare=0x7f02021e;

        public static final int logo_googleplus=0x7f02021f;

        public static final int logo_instagram=0x7f020220;

        public static final int logo_instapaper=0x7f020221;

        public static final int logo_kaixin=0x7f020222;

        public static final int logo_kakaostory=0x7f020223;

        public static final int logo_kakaotalk=0x7f020224;

        public static final int logo_line=0x7f020225;

        public static final int logo_linkedin=0x7f020226;

        public static final int logo_mingdao=0x7f020227;

        public static final int logo_myplatform=0x7f020228;

        public static final int logo_pinterest=0x7f020229;

        public static final int logo_pocket=0x7f02022a;

        public static final int logo_qq=0x7f02022b;

        public static final int logo_qzone=0x7f02022c;

        public static final int logo_renren=0x7f02022d;

        public static final int logo_shortmessage=0x7f02022e;

        public static final int logo_sinaweibo=0x7f02022f;

        public static final int logo_sohusuishenkan=0x7f020230;

        public static final int logo_tencentweibo=0x7f020231;

        public static final int logo_tumblr=0x7f020232;

        public static final int logo_twitter=0x7f020233;

        public static final int logo_vkontakte=0x7f020234;

        public static final int logo_wechat=0x7f020235;

        public static final int logo_wechatfavorite=0x7f020236;

        public static final int logo_wechatmoments=0x7f020237;

        public static final int logo_whatsapp=0x7f020238;

        public static final int logo_yixin=0x7f020239;

        public static final int logo_yixinmoments=0x7f02023a;

        public static final int logo_youdao=0x7f02023b;

        public static final int lupe=0x7f02023c;

        public static final int main_bg=0x7f02023d;

        public static final int main_disable_selector=0x7f02023e;

        public static final int main_homework=0x7f02023f;

        public static final int main_persion_info=0x7f020240;

        public static final int main_persion_info_down=0x7f020241;

        public static final int main_persion_info_selector=0x7f020242;

        public static final int main_pull_down=0x7f020243;

        public static final int main_report=0x7f020244;

        public static final int main_report_down=0x7f020245;

        public static final int main_report_gray=0x7f020246;

        public static final int main_report_gray_selector=0x7f020247;

        public static final int main_report_selector=0x7f020248;

        public static final int main_rock=0x7f020249;

        public static final int main_rock_down=0x7f02024a;

        public static final int main_rock_gray=0x7f02024b;

        public static final int main_rock_gray_selector=0x7f02024c;

        public static final int main_rock_selector=0x7f02024d;

        public static final int main_setting=0x7f02024e;

        public static final int main_shake=0x7f02024f;

        public static final int main_test=0x7f020250;

        public static final int main_testreport=0x7f020251;

        public static final int main_uncomlete=0x7f020252;

        public static final int main_uncomplete=0x7f020253;

        public static final int main_uncomplete_down=0x7f020254;

        public static final int main_uncomplete_selector=0x7f020255;

        public static final int main_unfinished=0x7f020256;

        public static final int main_usercenter=0x7f020257;

        public static final int main_view_cepingbaogao=0x7f020258;

        public static final int main_view_corner=0x7f020259;

        public static final int main_view_yao=0x7f02025a;

        public static final int main_wrong=0x7f02025b;

        public static final int main_wrong_down=0x7f02025c;

        public static final int main_wrong_selector=0x7f02025d;

        public static final int main_wrongbook=0x7f02025e;

        public static final int main_zuoyeben=0x7f02025f;

        public static final int main_zuoyeben_down=0x7f020260;

        public static final int main_zuoyeben_icon=0x7f020261;

        public static final int main_zuoyeben_selector=0x7f020262;

        public static final int mask=0x7f020263;

        public static final int maths_focus=0x7f020264;

        public static final int maths_focuss=0x7f020265;

        public static final int me_about=0x7f020266;

        public static final int me_class=0x7f020267;

        public static final int me_erweima=0x7f020268;

        public static final int me_ewm=0x7f020269;

        public static final int me_ewm_white=0x7f02026a;

        public static final int me_feedback=0x7f02026b;

        public static final int me_friend_=0x7f02026c;

        public static final int me_history=0x7f02026d;

        public static final int me_invite=0x7f02026e;

        public static final int me_message=0x7f02026f;

        public static final int me_money=0x7f020270;

        public static final int me_password=0x7f020271;

        public static final int me_setting=0x7f020272;

        public static final int me_wrong=0x7f020273;

        public static final int mingcipai=0x7f020274;

        public static final int mm_title_back_focused=0x7f020275;

        public static final int mm_title_back_normal=0x7f020276;

        public static final int mm_title_back_pressed=0x7f020277;

        public static final int mm_title_btn_compose_normal=0x7f020278;

        public static final int mm_title_btn_contact_normal=0x7f020279;

        public static final int mm_title_btn_focused=0x7f02027a;

        public static final int mm_title_btn_keyboard_normal=0x7f02027b;

        public static final int mm_title_btn_menu=0x7f02027c;

        public static final int mm_title_btn_menu_disable=0x7f02027d;

        public static final int mm_title_btn_menu_normal=0x7f02027e;

        public static final int mm_title_btn_normal=0x7f02027f;

        public static final int mm_title_btn_pressed=0x7f020280;

        public static final int mode_light=0x7f020281;

        public static final int mode_night=0x7f020282;

        public static final int moon=0x7f020283;

        public static final int my_checkbox=0x7f020284;

        public static final int myewm=0x7f020285;

        public static final int n_i_logo=0x7f020286;

        public static final int n_l_lx=0x7f020287;

        public static final int n_l_qd=0x7f020288;

        public static final int n_l_yqd=0x7f020289;

        public static final int n_l_zx=0x7f02028a;

        public static final int n_nav_bg=0x7f02028b;

        public static final int n_nav_bgh=0x7f02028c;

        public static final int n_nav_ct=0x7f02028d;

        public static final int n_nav_cth=0x7f02028e;

        public static final int n_nav_gr=0x7f02028f;

        public static final int n_nav_grh=0x7f020290;

        public static final int n_nav_pc=0x7f020291;

        public static final int n_nav_pch=0x7f020292;

        public static final int n_nav_sz=0x7f020293;

        public static final int n_nav_szh=0x7f020294;

        public static final int n_nav_wz=0x7f020295;

        public static final int n_nav_wzh=0x7f020296;

        public static final int n_nav_xx=0x7f020297;

        public static final int n_nav_xxh=0x7f020298;

        public static final int n_nav_yy=0x7f020299;

        public static final int n_nav_yyh=0x7f02029a;

        public static final int n_nav_zy=0x7f02029b;

        public static final int n_nav_zyh=0x7f02029c;

        public static final int nav=0x7f02029d;

        public static final int nav_add=0x7f02029e;

        public static final int nav_back=0x7f02029f;

        public static final int nav_banzi=0x7f0202a0;

        public static final int nav_banzi_s=0x7f0202a1;

        public static final int nav_fold=0x7f0202a2;

        public static final int nav_fold_s=0x7f0202a3;

        public static final int nav_menu=0x7f0202a4;

        public static final int nav_more_n=0x7f0202a5;

        public static final int nav_more_s=0x7f0202a6;

        public static final int nav_report=0x7f0202a7;

        public static final int nav_report_s=0x7f0202a8;

        public static final int nav_setting=0x7f0202a9;

        public static final int nav_shake_n=0x7f0202aa;

        public static final int nav_share=0x7f0202ab;

        public static final int nav_share_s=0x7f0202ac;

        public static final int nav_unfold=0x7f0202ad;

        public static final int nav_unfold_s=0x7f0202ae;

        public static final int navigation=0x7f0202af;

        public static final int newxj_i=0x7f0202b0;

        public static final int niuzhi_down=0x7f0202b1;

        public static final int niuzhi_down_double=0x7f0202b2;

        public static final int niuzhi_up=0x7f0202b3;

        public static final int niuzhi_up_double=0x7f0202b4;

        public static final int no_data_pic=0x7f0202b5;

        public static final int normal_yellow_btn_down=0x7f0202b6;

        public static final int normal_yellow_btn_up=0x7f0202b7;

        public static final int notice=0x7f0202b8;

        public static final int off=0x7f0202b9;

        public static final int on=0x7f0202ba;

        public static final int one_1=0x7f0202bb;

        public static final int outline_bottom_down=0x7f0202bc;

        public static final int outline_bottom_up=0x7f0202bd;

        public static final int outline_focus=0x7f0202be;

        public static final int outline_focuss=0x7f0202bf;

        public static final int outline_fold=0x7f0202c0;

        public static final int outline_style=0x7f0202c1;

        public static final int outline_title_draw=0x7f0202c2;

        public static final int outline_unfold=0x7f0202c3;

        public static final int page_index_one=0x7f0202c4;

        public static final int page_index_three=0x7f0202c5;

        public static final int page_index_two=0x7f0202c6;

        public static final int pages_anim=0x7f0202c7;

        public static final int paihangbang=0x7f0202c8;

        public static final int paizhaosouti=0x7f0202c9;

        public static final int pc_setting_n=0x7f0202ca;

        public static final int pc_setting_s=0x7f0202cb;

        public static final int personal_data=0x7f0202cc;

        public static final int photo_focus=0x7f0202cd;

        public static final int photo_focusing=0x7f0202ce;

        public static final int photo_notfocus=0x7f0202cf;

        public static final int pic1=0x7f0202d0;

        public static final int pic2=0x7f0202d1;

        public static final int pic3=0x7f0202d2;

        public static final int pic4=0x7f0202d3;

        public static final int pic5=0x7f0202d4;

        public static final int picture_boy=0x7f0202d5;

        public static final int picture_girl=0x7f0202d6;

        public static final int picture_icon=0x7f0202d7;

        public static final int picture_unknown=0x7f0202d8;

        public static final int pin=0x7f0202d9;

        public static final int pizhu_btn=0x7f0202da;

        public static final int point_background=0x7f0202db;

        public static final int point_enable=0x7f0202dc;

        public static final int point_item_style=0x7f0202dd;

        public static final int point_itembg_focus=0x7f0202de;

        public static final int point_itembg_focuss=0x7f0202df;

        public static final int point_itembg_style=0x7f0202e0;

        public static final int point_normal=0x7f0202e1;

        public static final int pointer=0x7f0202e2;

        public static final int pr_badle=0x7f0202e3;

        public static final int pr_best=0x7f0202e4;

        public static final int pr_down=0x7f0202e5;

        public static final int pr_lianghao=0x7f0202e6;

        public static final int pr_line=0x7f0202e7;

        public static final int pr_up=0x7f0202e8;

        public static final int pre_itembg_focus=0x7f0202e9;

        public static final int pre_itembg_focuss=0x7f0202ea;

        public static final int progress_color=0x7f0202eb;

        public static final int progress_color_you=0x7f0202ec;

        public static final int progress_color_zhong=0x7f0202ed;

        public static final int progressbar=0x7f0202ee;

        public static final int pzst_main_cz=0x7f0202ef;

        public static final int pzst_main_cz_h=0x7f0202f0;

        public static final int qiandao_pic_1=0x7f0202f1;

        public static final int qiandao_true=0x7f0202f2;

        public static final int qidong=0x7f0202f3;

        public static final int qidong1136=0x7f0202f4;

        public static final int qidong_but=0x7f0202f5;

        public static final int qidong_but1=0x7f0202f6;

        public static final int qidong_but1_hover=0x7f0202f7;

        public static final int qidong_but2=0x7f0202f8;

        public static final int qidong_but2_hover=0x7f0202f9;

        public static final int qidong_but3_hover=0x7f0202fa;

        public static final int question_delete_nor=0x7f0202fb;

        public static final int question_delete_pre=0x7f0202fc;

        public static final int red=0x7f020463;

        public static final int red_r_bj=0x7f0202fd;

        public static final int redfxbj01=0x7f0202fe;

        public static final int refresh_arrow=0x7f0202ff;

        public static final int refresh_arrow_2=0x7f020300;

        public static final int reg_btn=0x7f020301;

        public static final int reimages_selector_dele=0x7f020302;

        public static final int reimages_selector_rotate_left=0x7f020303;

        public static final int reimages_selector_rotate_right=0x7f020304;

        public static final int report_img_share=0x7f020305;

        public static final int report_img_share_title=0x7f020306;

        public static final int restudy_seekbar_style=0x7f020307;

        public static final int result_camera_nor=0x7f020308;

        public static final int result_camera_pre=0x7f020309;

        public static final int result_cartoon=0x7f02030a;

        public static final int result_close_nor=0x7f02030b;

        public static final int result_close_pre=0x7f02030c;

        public static final int result_left_nor=0x7f02030d;

        public static final int result_left_pre=0x7f02030e;

        public static final int result_right_nor=0x7f02030f;

        public static final int result_right_pre=0x7f020310;

        public static final int result_selector_camera=0x7f020311;

        public static final int result_selector_close=0x7f020312;

        public static final int rock_jiantou=0x7f020313;

        public static final int rotate=0x7f020314;

        public static final int rotate_pressed=0x7f020315;

        public static final int round_menu_bg=0x7f020316;

        public static final int rss=0x7f020317;

        public static final int save1=0x7f020318;

        public static final int save2=0x7f020319;

        public static final int save_n=0x7f02031a;

        public static final int save_s=0x7f02031b;

        public static final int science_n=0x7f02031c;

        public static final int science_s=0x7f02031d;

        public static final int score_level_progress_color=0x7f02031e;
    }
}
