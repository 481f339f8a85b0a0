package xd.lormerio.app;

public final class R {
    public static final class styleable {
        public static final int CustomProgressBar_backGroundColor = 0;
        public static final int CustomProgressBar_circleWidth = 1;
        public static final int CustomProgressBar_currentArcColor = 2;
        public static final int CustomProgressBar_speed = 3;
        public static final int JazzyViewPager_fadeEnable = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;
        public static final int KeDuQuan_mlbaifenbi = 6;
        public static final int KeDuQuan_mlda_keduColor = 2;
        public static final int KeDuQuan_mldakeduWidth = 8;
        public static final int KeDuQuan_mljinduyuanColor = 3;
        public static final int KeDuQuan_mlkeduColor = 1;
        public static final int KeDuQuan_mlkeduWidth = 9;
        public static final int KeDuQuan_mlmax = 12;
        public static final int KeDuQuan_mlpingjia = 7;
        public static final int KeDuQuan_mlroundColor = 0;
        public static final int KeDuQuan_mlroundProgressColor = 4;
        public static final int KeDuQuan_mlroundWidth = 5;
        public static final int KeDuQuan_mlstyle = 14;
        public static final int KeDuQuan_mltextColor = 10;
        public static final int KeDuQuan_mltextIsDisplayable = 13;
        public static final int KeDuQuan_mltextSize = 11;
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
        public static final int MultiDirectionSlidingDrawer_content = 2;
        public static final int MultiDirectionSlidingDrawer_direction = 0;
        public static final int MultiDirectionSlidingDrawer_handle = 1;
        public static final int MultiDirectionSlidingDrawer_topOffset = 4;
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 4;
        public static final int Panel_linearFlying = 2;
        public static final int Panel_openedHandle = 3;
        public static final int Panel_position = 1;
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
        public static final int RotateLayout_angle = 0;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SmoothButton_transitionDrawable = 0;
        public static final int SmoothButton_transitionDrawableLength = 1;
        public static final int SmoothButton_transitionTextColorDown = 3;
        public static final int SmoothButton_transitionTextColorUp = 2;
        public static final int SmoothProgressBar_spbStyle = 0;
        public static final int SmoothProgressBar_spb_color = 1;
        public static final int SmoothProgressBar_spb_colors = 9;
        public static final int SmoothProgressBar_spb_interpolator = 6;
        public static final int SmoothProgressBar_spb_mirror_mode = 8;
        public static final int SmoothProgressBar_spb_reversed = 7;
        public static final int SmoothProgressBar_spb_sections_count = 4;
        public static final int SmoothProgressBar_spb_speed = 5;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
        public static final int SmoothProgressBar_spb_stroke_width = 2;
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_last = 5;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_today = 2;
        public static final int xueba_CropImageView_aspectRatioX = 2;
        public static final int xueba_CropImageView_aspectRatioY = 3;
        public static final int xueba_CropImageView_fixAspectRatio = 1;
        public static final int xueba_CropImageView_guidelines = 0;
        public static final int xueba_CropImageView_imageResource = 4;
        public static final int[] CustomProgressBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010004
        };
        public static final int[] JazzyViewPager = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int[] KeDuQuan = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017
        };
        public static final int[] MultiDirectionSlidingDrawer = {
            0x7f010003, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        public static final int[] Panel = {
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
        public static final int[] PullToRefresh = {
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035
        };
        public static final int[] RotateLayout = {
            0x7f010036
        };
        public static final int[] SlidingMenu = {
            0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044
        };
        public static final int[] SmoothButton = {
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048
        };
        public static final int[] SmoothProgressBar = {
            0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052
        };
        public static final int[] calendar_cell = {
            0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
            0x7f010058
        };
        public static final int[] xueba_CropImageView = {
            0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d
        };
    }
    public static final class xml {
        public static final int main = 0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int CalendarCell = 0x7f080002;
        public static final int CalendarCell_CalendarDate = 0x7f080003;
        public static final int CalendarCell_DayHeader = 0x7f080004;
        public static final int CalendarTitle = 0x7f080005;
        public static final int CameraTheme = 0x7f080006;
        public static final int CustomDialog = 0x7f080007;
        public static final int Lite_Animation_Toast = 0x7f080008;
        public static final int LoadingDialog = 0x7f080009;
        public static final int MyDialog = 0x7f08000a;
        public static final int SmoothProgressBar = 0x7f08000b;
        public static final int Theme_SmoothProgressBarDefaults = 0x7f08000c;
        public static final int Transparent = 0x7f08000d;
        public static final int animation_showpoint = 0x7f08000e;
        public static final int animation_subjectlist = 0x7f08000f;
        public static final int answer_iv_head = 0x7f080010;
        public static final int calendar_show_anim = 0x7f080011;
        public static final int center_background_color = 0x7f080012;
        public static final int center_background_color_ = 0x7f080013;
        public static final int center_history_text_style = 0x7f080014;
        public static final int center_honor_style = 0x7f080015;
        public static final int center_text_style = 0x7f080016;
        public static final int class_dialog = 0x7f080017;
        public static final int dialog = 0x7f080018;
        public static final int dialog1 = 0x7f080019;
        public static final int dialog_fix_error_item_layout = 0x7f08001a;
        public static final int error_checkbox = 0x7f08001b;
        public static final int exam_bottom_btn_style = 0x7f08001c;
        public static final int exam_layout_item = 0x7f08001d;
        public static final int exam_result_dialog_layout_style = 0x7f08001e;
        public static final int general_set_seekbarShow = 0x7f08001f;
        public static final int iv_result_face = 0x7f080020;
        public static final int main_bottom_bar_text = 0x7f080021;
        public static final int main_tab_bottom = 0x7f080022;
        public static final int main_text_no_content_text = 0x7f080023;
        public static final int main_title_show_anim = 0x7f080024;
        public static final int mycheckbox = 0x7f080025;
        public static final int outlint_titlebar_text = 0x7f080026;
        public static final int rock_button = 0x7f080027;
        public static final int rock_main_rocktext = 0x7f080028;
        public static final int rock_paper_list = 0x7f080029;
        public static final int setiing_text_style = 0x7f08002a;
        public static final int setting_checkbox = 0x7f08002b;
        public static final int setting_cornor = 0x7f08002c;
        public static final int setting_main_text = 0x7f08002d;
        public static final int testreport_text = 0x7f08002e;
        public static final int testreport_text_listitem = 0x7f08002f;
        public static final int testreport_text_title = 0x7f080030;
        public static final int titlebar_text = 0x7f080031;
        public static final int toast_dialog = 0x7f080032;
        public static final int tv_ask_teacher = 0x7f080033;
        public static final int tv_result_note = 0x7f080034;
        public static final int view_line_style = 0x7f080035;
    }
}
