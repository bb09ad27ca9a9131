package com.valnenia.imagehelper;

public final class R {
    public static final class anim {
        public static final int loading_animation = 0x7f040000;
    }
    public static final class array {
        public static final int gender_value = 0x7f060000;
        public static final int label_color_array = 0x7f060001;
        public static final int labels_array = 0x7f060002;
    }
    public static final class attr {
        public static final int PagerIndicatorStyle = 0x7f010029;
        public static final int SliderStyle = 0x7f010028;
        public static final int aspect = 0x7f01002a;
        /** 是否滚动切换
         */
        public static final int auto_cycle = 0x7f01000f;
        /** SlidingMenu，属性
         */
        public static final int behindOffset = 0x7f010003;
        public static final int behindScrollScale = 0x7f010005;
        public static final int behindWidth = 0x7f010004;
        public static final int fadeDegree = 0x7f01000b;
        public static final int fadeEnabled = 0x7f01000a;
        /** 指示器是否可见
         */
        public static final int indicator_visibility = 0x7f01000e;
        public static final int mode = 0x7f010000;
        public static final int padding_bottom = 0x7f01001f;
        public static final int padding_left = 0x7f01001c;
        public static final int padding_right = 0x7f01001d;
        public static final int padding_top = 0x7f01001e;

        /** 动画效果
         */
        public static final int pager_animation = 0x7f010010;
        /** 动画间隔时间
         */
        public static final int pager_animation_span = 0x7f010011;
        /** 选中颜色
         */
        public static final int selected_color = 0x7f010014;
        /** 选中样式
         */
        public static final int selected_drawable = 0x7f010016;
        /** 选中高度
         */
        public static final int selected_height = 0x7f010019;
        public static final int selected_padding_bottom = 0x7f010023;
        public static final int selected_padding_left = 0x7f010020;
        public static final int selected_padding_right = 0x7f010021;
        public static final int selected_padding_top = 0x7f010022;
        /** 选中宽度
         */
        public static final int selected_width = 0x7f010018;
        public static final int selectorDrawable = 0x7f01000d;
        public static final int selectorEnabled = 0x7f01000c;
        public static final int shadowDrawable = 0x7f010008;
        public static final int shadowWidth = 0x7f010009;
        /** 指示器样式，是否为圆
         */
        public static final int shape = 0x7f010013;
        public static final int touchModeAbove = 0x7f010006;
        public static final int touchModeBehind = 0x7f010007;
        /** 未选中颜色
         */
        public static final int unselected_color = 0x7f010015;
        /** 未选中样式
         */
        public static final int unselected_drawable = 0x7f010017;
        /** 未选中高度
         */
        public static final int unselected_height = 0x7f01001b;
        public static final int unselected_padding_bottom = 0x7f010027;
        public static final int unselected_padding_left = 0x7f010024;
        public static final int unselected_padding_right = 0x7f010025;
        public static final int unselected_padding_top = 0x7f010026;
        /** 未选中宽度
         */
        public static final int unselected_width = 0x7f01001a;
        public static final int viewAbove = 0x7f010001;
        public static final int viewBehind = 0x7f010002;
        public static final int visibility = 0x7f010012;
    }
    public static final class color {
        public static final int bg_cloud_asyn = 0x7f07000b;
        public static final int bg_gray = 0x7f070004;
        public static final int bg_normal_gray = 0x7f070007;
        public static final int bg_red = 0x7f070001;
        public static final int bg_title_red = 0x7f070008;
        public static final int bottom_bar_bg = 0x7f070011;
        public static final int dark_trans_black = 0x7f07000e;
        public static final int dark_trans_white = 0x7f070010;
        public static final int divider_color = 0x7f070005;
        public static final int divider_gray_color = 0x7f070006;
        public static final int light_trans_black = 0x7f07000f;
        public static final int part_trans_black = 0x7f07000c;
        public static final int part_trans_orange = 0x7f07000d;
        public static final int text_gray = 0x7f070009;
        public static final int text_light_gray = 0x7f07000a;
        public static final int text_red = 0x7f070000;
        public static final int trans_black = 0x7f070003;
        public static final int transparent = 0x7f070002;
    }
    public static final class dimen {
        public static final int avatar_size = 0x7f080026;
        public static final int dialog_refresh_height = 0x7f080012;
        public static final int dialog_refresh_width = 0x7f080011;
        public static final int edit_text_height = 0x7f08002a;
        public static final int info_head_height = 0x7f080028;
        public static final int info_profile_height = 0x7f080029;

        public static final int large_margin_large_normal = 0x7f080025;

        public static final int large_margin_large_small = 0x7f080024;
        public static final int large_margin_normal = 0x7f080020;
        public static final int large_margin_normal_big = 0x7f080021;
        public static final int large_margin_normal_huge = 0x7f080022;
        public static final int large_margin_normal_large = 0x7f080023;
        public static final int large_margin_normal_small = 0x7f08001f;
        public static final int large_margin_small = 0x7f08001e;
        public static final int license_height = 0x7f080015;
        public static final int lock_avatar_size = 0x7f08002c;
        public static final int message_center_item_height = 0x7f08002b;

        public static final int normal_margin_big = 0x7f08001b;

        public static final int normal_margin_large = 0x7f08001c;

        public static final int normal_margin_large_big = 0x7f08001d;

        public static final int normal_margin_little_small = 0x7f080017;

        public static final int normal_margin_middle = 0x7f08001a;

        public static final int normal_margin_normal_small = 0x7f080019;

        public static final int normal_margin_small = 0x7f080018;
        public static final int progress_bar_size = 0x7f080013;
        public static final int shadow_width = 0x7f080001;
        public static final int slidingmenu_offset = 0x7f080000;

        public static final int title_bottom_margin = 0x7f080016;

        public static final int title_height = 0x7f080027;
        public static final int title_text_normal_margin = 0x7f080014;
        public static final int ts_10 = 0x7f08000f;
        public static final int ts_12 = 0x7f08000e;
        public static final int ts_13 = 0x7f08000d;
        public static final int ts_14 = 0x7f08000c;
        public static final int ts_15 = 0x7f08000b;
        public static final int ts_16 = 0x7f08000a;
        public static final int ts_17 = 0x7f080009;
        public static final int ts_18 = 0x7f080008;
        public static final int ts_20 = 0x7f080007;
        public static final int ts_23 = 0x7f080006;
        public static final int ts_25 = 0x7f080005;
        public static final int ts_30 = 0x7f080004;
        public static final int ts_40 = 0x7f080003;
        public static final int ts_45 = 0x7f080002;
        public static final int ts_8 = 0x7f080010;
    }
    public static final class drawable {
        public static final int bg_avatar = 0x7f020000;
        public static final int bg_btn_white = 0x7f020001;
        public static final int bg_cloud_asyn = 0x7f020002;
        public static final int bg_edit = 0x7f020003;
        public static final int bg_gesture = 0x7f020004;
        public static final int bg_image_item = 0x7f020005;
        public static final int bg_item_date = 0x7f020006;
        public static final int bg_item_selected = 0x7f020007;
        public static final int bg_label_extend = 0x7f020008;
        public static final int bg_label_selected = 0x7f020009;
        public static final int bg_left_line = 0x7f02000a;
        public static final int bg_login = 0x7f02000b;
        public static final int bg_login_edit = 0x7f02000c;
        public static final int bg_message_num = 0x7f02000d;
        public static final int bg_refresh_view = 0x7f02000e;
        public static final int bg_splash = 0x7f02000f;
        public static final int bg_trans = 0x7f020010;
        public static final int bg_voice = 0x7f020011;
        public static final int btn_code_lock_default_holo = 0x7f020012;
        public static final int btn_code_lock_touched_holo = 0x7f020013;
        public static final int corner_shape_bg = 0x7f020014;
        public static final int ic_add_label = 0x7f020015;
        public static final int ic_add_private = 0x7f020016;
        public static final int ic_added_private = 0x7f020017;
        public static final int ic_all_picture = 0x7f020018;
        public static final int ic_arrow = 0x7f020019;
        public static final int ic_arrow_down = 0x7f02001a;
        public static final int ic_arrow_left = 0x7f02001b;
        public static final int ic_arrow_right = 0x7f02001c;
        public static final int ic_as_background = 0x7f02001d;
        public static final int ic_asyn = 0x7f02001e;
        public static final int ic_asyn_cloud = 0x7f02001f;
        public static final int ic_beautify = 0x7f020020;
        public static final int ic_bottom_delete = 0x7f020021;
        public static final int ic_bottom_desc = 0x7f020022;
        public static final int ic_bottom_like = 0x7f020023;
        public static final int ic_bottom_like_selected = 0x7f020024;
        public static final int ic_bottom_more = 0x7f020025;
        public static final int ic_bottom_share = 0x7f020026;
        public static final int ic_charm = 0x7f020027;
        public static final int ic_cloud = 0x7f020028;
        public static final int ic_cloud_album = 0x7f020029;
        public static final int ic_cloud_asyn = 0x7f02002a;
        public static final int ic_cloud_asyn_selected = 0x7f02002b;
        public static final int ic_copy_to = 0x7f02002c;
        public static final int ic_delete = 0x7f02002d;
        public static final int ic_delete_label = 0x7f02002e;
        public static final int ic_detail_add_label = 0x7f02002f;
        public static final int ic_divider_small = 0x7f020030;
        public static final int ic_edit = 0x7f020031;
        public static final int ic_folder = 0x7f020032;
        public static final int ic_home = 0x7f020033;
        public static final int ic_home_selected = 0x7f020034;
        public static final int ic_info_edit = 0x7f020035;
        public static final int ic_invite_qq = 0x7f020036;
        public static final int ic_invite_weibo = 0x7f020037;
        public static final int ic_invite_weixin = 0x7f020038;
        public static final int ic_keyboard = 0x7f020039;
        public static final int ic_label = 0x7f02003a;
        public static final int ic_label_add = 0x7f02003b;
        public static final int ic_label_delete = 0x7f02003c;
        public static final int ic_label_remove = 0x7f02003d;
        public static final int ic_label_sure_disable = 0x7f02003e;
        public static final int ic_labeled = 0x7f02003f;
        public static final int ic_lable_sure = 0x7f020040;
        public static final int ic_launcher = 0x7f020041;
        public static final int ic_level = 0x7f020042;
        public static final int ic_like = 0x7f020043;
        public static final int ic_local_phone = 0x7f020044;
        public static final int ic_location = 0x7f020045;
        public static final int ic_media_play = 0x7f020046;
        public static final int ic_menu_position = 0x7f020047;
        public static final int ic_message_tip = 0x7f020048;
        public static final int ic_more = 0x7f020049;
        public static final int ic_move = 0x7f02004a;
        public static final int ic_move_to = 0x7f02004b;
        public static final int ic_personal_center = 0x7f02004c;
        public static final int ic_personal_center_selected = 0x7f02004d;
        public static final int ic_private_album = 0x7f02004e;
        public static final int ic_pull_down = 0x7f02004f;
        public static final int ic_pull_up = 0x7f020050;
        public static final int ic_pulltorefresh_arrow = 0x7f020051;
        public static final int ic_pulltorefresh_arrow_up = 0x7f020052;
        public static final int ic_puzzle = 0x7f020053;
        public static final int ic_qq = 0x7f020054;
        public static final int ic_qq_zone = 0x7f020055;
        public static final int ic_remove = 0x7f020056;
        public static final int ic_renren = 0x7f020057;
        public static final int ic_rotate = 0x7f020058;
        public static final int ic_search = 0x7f020059;
        public static final int ic_select_all = 0x7f02005a;
        public static final int ic_selected = 0x7f02005b;

        public static final int ic_setting = 0x7f02005c;
        public static final int ic_setting_qq = 0x7f02005d;
        public static final int ic_setting_renren = 0x7f02005e;
        public static final int ic_setting_selected = 0x7f02005f;
        public static final int ic_setting_weibo = 0x7f020060;
        public static final int ic_slide = 0x7f020061;
        public static final int ic_slide_show = 0x7f020062;
        public static final int ic_sort_fold = 0x7f020063;
        public static final int ic_sort_unfold = 0x7f020064;
        public static final int ic_stub = 0x7f020065;
        public static final int ic_switch_off = 0x7f020066;
        public static final int ic_switch_on = 0x7f020067;
        public static final int ic_take_picture = 0x7f020068;
        public static final int ic_title_search = 0x7f020069;
        public static final int ic_unasyn_tip = 0x7f02006a;
        public static final int ic_undo = 0x7f02006b;
        public static final int ic_unfold = 0x7f02006c;
        public static final int ic_unfold_add = 0x7f02006d;
        public static final int ic_unlabel = 0x7f02006e;
        public static final int ic_unlabel_tip = 0x7f02006f;
        public static final int ic_unselected = 0x7f020070;
        public static final int ic_voice = 0x7f020071;
        public static final int ic_voice_1 = 0x7f020072;
        public static final int ic_voice_2 = 0x7f020073;
        public static final int ic_voice_3 = 0x7f020074;
        public static final int ic_voice_4 = 0x7f020075;
        public static final int ic_voice_5 = 0x7f020076;
        public static final int ic_voice_6 = 0x7f020077;
        public static final int ic_weibo = 0x7f020078;
        public static final int ic_weixin = 0x7f020079;
        public static final int ic_weixin_friend = 0x7f02007a;
        public static final int ic_worth = 0x7f02007b;
        public static final int icon_loading = 0x7f02007c;
        public static final int im_default = 0x7f02007d;
        public static final int im_guide_1 = 0x7f02007e;
        public static final int im_guide_2 = 0x7f02007f;
        public static final int im_guide_3 = 0x7f020080;
        public static final int im_guide_4 = 0x7f020081;
        public static final int indicator_code_lock_drag_direction_green_up = 0x7f020082;
        public static final int indicator_code_lock_drag_direction_red_up = 0x7f020083;
        public static final int indicator_code_lock_point_area_default_holo = 0x7f020084;
        public static final int indicator_code_lock_point_area_green_holo = 0x7f020085;
        public static final int indicator_code_lock_point_area_red_holo = 0x7f020086;
        public static final int indicator_corner_bg = 0x7f020087;
        public static final int item_selector = 0x7f020088;
        public static final int line_red = 0x7f020089;
        public static final int line_white = 0x7f02008a;
        public static final int point_red = 0x7f02008b;
        public static final int point_white = 0x7f02008c;

        public static final int progress_small_bar = 0x7f02008d;
        public static final int shadow = 0x7f02008e;
        public static final int umeng_common_gradient_green = 0x7f02008f;
        public static final int umeng_common_gradient_orange = 0x7f020090;
        public static final int umeng_common_gradient_red = 0x7f020091;
        public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020092;
        public static final int umeng_update_btn_check_off_holo_light = 0x7f020093;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020094;
        public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020095;
        public static final int umeng_update_btn_check_on_holo_light = 0x7f020096;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020097;
        public static final int umeng_update_button_cancel_bg_focused = 0x7f020098;
        public static final int umeng_update_button_cancel_bg_normal = 0x7f020099;
        public static final int umeng_update_button_cancel_bg_selector = 0x7f02009a;
        public static final int umeng_update_button_cancel_bg_tap = 0x7f02009b;
        public static final int umeng_update_button_check_selector = 0x7f02009c;
        public static final int umeng_update_button_close_bg_selector = 0x7f02009d;
        public static final int umeng_update_button_ok_bg_focused = 0x7f02009e;
        public static final int umeng_update_button_ok_bg_normal = 0x7f02009f;
        public static final int umeng_update_button_ok_bg_selector = 0x7f0200a0;
        public static final int umeng_update_button_ok_bg_tap = 0x7f0200a1;
        public static final int umeng_update_close_bg_normal = 0x7f0200a2;
        public static final int umeng_update_close_bg_tap = 0x7f0200a3;
        public static final int umeng_update_dialog_bg = 0x7f0200a4;
        public static final int umeng_update_title_bg = 0x7f0200a5;
        public static final int umeng_update_wifi_disable = 0x7f0200a6;
    }
    public static final class id {
        public static final int Accordion = 0x7f050008;
        public static final int Background2Foreground = 0x7f050009;
        public static final int CubeIn = 0x7f05000a;
        public static final int Default = 0x7f050007;
        public static final int DepthPage = 0x7f05000b;
        public static final int Fade = 0x7f05000c;
        public static final int FlipHorizontal = 0x7f05000d;
        public static final int FlipPage = 0x7f05000e;
        public static final int Foreground2Background = 0x7f05000f;
        public static final int RotateDown = 0x7f050010;
        public static final int RotateUp = 0x7f050011;
        public static final int Stack = 0x7f050012;

        public static final int Tablet = 0x7f050013;
        public static final int ZoomIn = 0x7f050014;
        public static final int ZoomOut = 0x7f050016;
        public static final int ZoomOutSlide = 0x7f050015;
        public static final int btn_login = 0x7f050060;

        public static final int content_frame = 0x7f050095;
        public static final int daimajia_indicator_wrapper = 0x7f0500ca;
        public static final int daimajia_slider_image = 0x7f0500e0;
        public static final int daimajia_slider_viewpager = 0x7f0500e3;
        public static final int default_bottom_left_indicator = 0x7f0500e6;
        public static final int default_bottom_right_indicator = 0x7f0500e5;
        public static final int default_center_bottom_indicator = 0x7f0500e4;
        public static final int default_center_top_indicator = 0x7f0500e7;
        public static final int default_center_top_left_indicator = 0x7f0500e9;
        public static final int default_center_top_right_indicator = 0x7f0500e8;
        public static final int description = 0x7f0500e2;

        public static final int description_layout = 0x7f0500e1;
        public static final int edit_code = 0x7f050031;
        public static final int edit_content = 0x7f050044;
        public static final int edit_info = 0x7f05002c;

        public static final int edit_label = 0x7f050083;
        public static final int edit_phone = 0x7f050026;
        public static final int edit_psd = 0x7f050028;
        public static final int edit_repsd = 0x7f050064;
        public static final int fullscreen = 0x7f050003;
        public static final int grid_added_labels = 0x7f050020;
        public static final int grid_all_labels = 0x7f050021;
        public static final int grid_folder = 0x7f050035;
        public static final int grid_labels = 0x7f050047;
        public static final int grid_photos = 0x7f0500a1;
        public static final int grid_select_labels = 0x7f0500ba;
        public static final int gview_album = 0x7f050078;
        public static final int ic_cloud = 0x7f050090;
        public static final int ic_local_phone = 0x7f050092;

        public static final int im_add_label = 0x7f05003a;
        public static final int im_add_secret = 0x7f050036;

        public static final int im_arrow = 0x7f050062;

        /**
         * <description>用户头像</description>
         */
        public static final int im_avatar = 0x7f050024;

        /** 
         *  标题栏返回键
         */
        public static final int im_back = 0x7f050099;
        public static final int im_close = 0x7f0500fd;

        /** 云相册异步
         */
        public static final int im_cloud_asyn = 0x7f0500d3;
        public static final int im_cloud_progress = 0x7f050049;
        public static final int im_cloud_switch = 0x7f0500c3;
        public static final int im_delete = 0x7f050053;
        public static final int im_delete_label = 0x7f05003e;
        public static final int im_folder_item = 0x7f05007a;
        public static final int im_grid_item = 0x7f05007d;
        public static final int im_head_cover = 0x7f050066;
        public static final int im_home = 0x7f0500cf;
        public static final int im_icon = 0x7f05001a;
        public static final int im_icon_tip = 0x7f050084;
        public static final int im_info_edit = 0x7f050089;
        public static final int im_keyboard_voice = 0x7f050042;

        public static final int im_label = 0x7f05003c;
        public static final int im_label_back = 0x7f0500b8;
        public static final int im_label_search = 0x7f05009f;
        public static final int im_label_switch = 0x7f0500c4;
        public static final int im_like = 0x7f050038;
        public static final int im_line_red = 0x7f050101;
        public static final int im_message_tip = 0x7f0500cc;
        public static final int im_more = 0x7f05009c;
        public static final int im_option = 0x7f0500bc;
        public static final int im_personal_center = 0x7f0500d1;

        public static final int im_picture = 0x7f05002b;

        public static final int im_point_five = 0x7f050106;
        public static final int im_point_four = 0x7f050105;
        public static final int im_point_one = 0x7f050102;
        public static final int im_point_three = 0x7f050104;
        public static final int im_point_two = 0x7f050103;
        public static final int im_pull_down = 0x7f05008f;
        public static final int im_pull_up = 0x7f050091;
        public static final int im_qq = 0x7f05005f;
        public static final int im_remove = 0x7f05009d;

        public static final int im_renren = 0x7f05005d;
        public static final int im_row_one_left = 0x7f050081;
        public static final int im_search = 0x7f050097;
        public static final int im_select = 0x7f05007e;
        public static final int im_setting = 0x7f0500d5;

        public static final int im_slide_show = 0x7f05008e;
        public static final int im_sound = 0x7f05003d;
        public static final int im_submit = 0x7f050082;
        public static final int im_sure = 0x7f050043;
        public static final int im_title_search = 0x7f0500a0;
        public static final int im_voice = 0x7f050045;

        public static final int im_weibo = 0x7f05005c;
        public static final int im_weixin = 0x7f05005e;
        public static final int invisible = 0x7f050006;
        public static final int left = 0x7f050000;
        public static final int list_message = 0x7f050063;
        public static final int lock_pattern = 0x7f050056;
        public static final int lock_pattern_simple = 0x7f050057;
        public static final int lv_about = 0x7f0500c8;
        public static final int lv_account = 0x7f050069;
        public static final int lv_account_info = 0x7f05002d;
        public static final int lv_add_label_tip = 0x7f05001e;
        public static final int lv_avatar = 0x7f050023;
        public static final int lv_batch_menu = 0x7f0500b3;
        public static final int lv_batch_title = 0x7f050098;
        public static final int lv_birthday = 0x7f05006e;
        public static final int lv_bottom = 0x7f050037;
        public static final int lv_check_update = 0x7f0500c6;
        public static final int lv_cloud_anim = 0x7f050048;
        public static final int lv_cloud_asyn = 0x7f0500d2;
        public static final int lv_folder = 0x7f050079;
        public static final int lv_gesture_lock = 0x7f0500c5;
        public static final int lv_good_mark = 0x7f0500c7;
        public static final int lv_header = 0x7f0500be;
        public static final int lv_home = 0x7f0500ce;
        public static final int lv_invite = 0x7f050107;
        public static final int lv_label = 0x7f050080;
        public static final int lv_label_des = 0x7f05003b;
        public static final int lv_label_operate = 0x7f0500fc;
        public static final int lv_label_option = 0x7f0500b6;
        public static final int lv_label_search = 0x7f0500a3;
        public static final int lv_labels = 0x7f050067;
        public static final int lv_lable_title = 0x7f0500b7;
        public static final int lv_main = 0x7f05001d;
        public static final int lv_main_menu = 0x7f0500aa;
        public static final int lv_more_option = 0x7f05004a;
        public static final int lv_option = 0x7f050046;
        public static final int lv_path_menu = 0x7f0500a2;
        public static final int lv_personal_center = 0x7f0500d0;
        public static final int lv_phone = 0x7f050025;
        public static final int lv_progress = 0x7f050100;
        public static final int lv_psd = 0x7f050027;
        public static final int lv_psd_code = 0x7f05002e;
        public static final int lv_refresh_view = 0x7f0500bb;
        public static final int lv_search = 0x7f05009e;
        public static final int lv_setting = 0x7f0500d4;
        public static final int lv_sex = 0x7f05006b;
        public static final int lv_sign = 0x7f050071;
        public static final int lv_slider = 0x7f050051;
        public static final int lv_third_party_info = 0x7f05005b;
        public static final int lv_time_line = 0x7f0500ff;
        public static final int lv_time_search = 0x7f0500a4;
        public static final int lv_title = 0x7f050019;
        public static final int lv_tool_bar = 0x7f0500fe;
        public static final int lv_top = 0x7f050022;
        public static final int lv_top_menu = 0x7f0500a9;
        public static final int lv_voice = 0x7f050041;
        public static final int margin = 0x7f050002;
        public static final int menu_frame = 0x7f0500cb;
        public static final int oval = 0x7f050017;
        public static final int pager_guide = 0x7f050032;
        public static final int pager_image = 0x7f050039;
        public static final int progress_bar_refresh_progress = 0x7f05008c;
        public static final int pull_to_load_image = 0x7f0500da;
        public static final int pull_to_load_progress = 0x7f0500d9;
        public static final int pull_to_load_text = 0x7f0500db;

        /** 
         *  定义下拉刷新UI
         */
        public static final int pull_to_refresh_header = 0x7f0500d8;
        public static final int pull_to_refresh_image = 0x7f0500dd;
        public static final int pull_to_refresh_progress = 0x7f0500dc;
        public static final int pull_to_refresh_text = 0x7f0500de;
        public static final int pull_to_refresh_updated_at = 0x7f0500df;
        public static final int rect = 0x7f050018;
        public static final int right = 0x7f050001;
        public static final int selected_view = 0x7f050004;
        public static final int slidingmenumain = 0x7f0500ea;
        public static final int sp_sex = 0x7f050054;
        public static final int sview_content = 0x7f0500bd;
        public static final int text1 = 0x7f050087;
        public static final int text_view_message = 0x7f05008d;
        public static final int top_content = 0x7f0500fb;
        public static final int tv_account = 0x7f05006a;
        public static final int tv_account_tip = 0x7f05005a;
        public static final int tv_add_finish = 0x7f05009b;
        public static final int tv_add_label = 0x7f050068;
        public static final int tv_all_picture = 0x7f0500ab;
        public static final int tv_app_info = 0x7f05001b;
        public static final int tv_as_background = 0x7f05004c;
        public static final int tv_birthday = 0x7f050070;
        public static final int tv_birthday_tip = 0x7f05006f;
        public static final int tv_cancel = 0x7f050033;
        public static final int tv_charm = 0x7f0500bf;
        public static final int tv_cloud_album = 0x7f0500b2;
        public static final int tv_cloud_backup = 0x7f05004b;
        public static final int tv_company_sign = 0x7f05001c;
        public static final int tv_copy_to = 0x7f05004d;
        public static final int tv_day = 0x7f050075;
        public static final int tv_desc = 0x7f050040;
        public static final int tv_feedback = 0x7f0500d7;
        public static final int tv_folder = 0x7f0500ad;
        public static final int tv_folder_name = 0x7f05007c;
        public static final int tv_forget_psd = 0x7f05002a;
        public static final int tv_get_code = 0x7f05002f;
        public static final int tv_getsture_tip = 0x7f050058;
        public static final int tv_invite_code = 0x7f0500c2;
        public static final int tv_invite_friend = 0x7f0500d6;
        public static final int tv_invite_friend_content = 0x7f050108;
        public static final int tv_label = 0x7f05007f;
        public static final int tv_label_finish = 0x7f0500b9;
        public static final int tv_label_num = 0x7f05001f;
        public static final int tv_labeled = 0x7f0500b1;
        public static final int tv_labels = 0x7f05003f;
        public static final int tv_last_backup_time = 0x7f050093;
        public static final int tv_level = 0x7f0500c0;
        public static final int tv_like = 0x7f0500af;
        public static final int tv_location = 0x7f050077;
        public static final int tv_login_tip = 0x7f050061;
        public static final int tv_logout = 0x7f0500c9;
        public static final int tv_message_content = 0x7f050086;
        public static final int tv_message_num = 0x7f0500cd;
        public static final int tv_message_title = 0x7f050085;
        public static final int tv_month = 0x7f050076;
        public static final int tv_move_to = 0x7f050050;
        public static final int tv_name = 0x7f050052;
        public static final int tv_phone = 0x7f050055;
        public static final int tv_photo_backup_tip = 0x7f050109;
        public static final int tv_photo_num = 0x7f050088;
        public static final int tv_picture_num = 0x7f05007b;
        public static final int tv_position = 0x7f0500b0;
        public static final int tv_priavte_album = 0x7f0500ae;
        public static final int tv_progress_tip = 0x7f050094;
        public static final int tv_register = 0x7f050059;
        public static final int tv_rotate = 0x7f05004e;
        public static final int tv_save = 0x7f050065;
        public static final int tv_selected_num = 0x7f05009a;
        public static final int tv_set_like = 0x7f0500b5;
        public static final int tv_set_priavte = 0x7f0500b4;
        public static final int tv_sex = 0x7f05006d;
        public static final int tv_sex_tip = 0x7f05006c;
        public static final int tv_sign = 0x7f050073;
        public static final int tv_sign_tip = 0x7f050072;
        public static final int tv_slide_play = 0x7f05004f;
        public static final int tv_sns_auth = 0x7f050029;
        public static final int tv_sure = 0x7f050034;
        public static final int tv_tip_30 = 0x7f0500a5;
        public static final int tv_tip_7 = 0x7f0500a6;
        public static final int tv_tip_today = 0x7f0500a8;
        public static final int tv_tip_yesterday = 0x7f0500a7;
        public static final int tv_title_type = 0x7f050096;
        public static final int tv_unlabel = 0x7f0500ac;

        public static final int tv_value = 0x7f0500eb;
        public static final int tv_worth = 0x7f0500c1;
        public static final int tv_year = 0x7f050074;

        /** 
         *  友盟消息通知View
         */
        public static final int umeng_common_icon_view = 0x7f0500ec;
        public static final int umeng_common_notification = 0x7f0500f0;
        public static final int umeng_common_notification_controller = 0x7f0500ed;
        public static final int umeng_common_progress_bar = 0x7f0500f3;
        public static final int umeng_common_progress_text = 0x7f0500f2;
        public static final int umeng_common_rich_notification_cancel = 0x7f0500ef;
        public static final int umeng_common_rich_notification_continue = 0x7f0500ee;
        public static final int umeng_common_title = 0x7f0500f1;

        public static final int umeng_update_content = 0x7f0500f6;
        public static final int umeng_update_id_cancel = 0x7f0500f9;

        public static final int umeng_update_id_check = 0x7f0500f7;
        public static final int umeng_update_id_close = 0x7f0500f5;
        public static final int umeng_update_id_ignore = 0x7f0500fa;
        public static final int umeng_update_id_ok = 0x7f0500f8;
        public static final int umeng_update_wifi_indicator = 0x7f0500f4;
        public static final int update_content = 0x7f05008a;
        public static final int update_tips = 0x7f05008b;
        public static final int view_divider = 0x7f050030;
        public static final int visible = 0x7f050005;
    }
    public static final class layout {
        public static final int activity_about = 0x7f030000;
        public static final int activity_add_label = 0x7f030001;
        public static final int activity_auth = 0x7f030002;
        public static final int activity_cloud_image = 0x7f030003;
        public static final int activity_feedback = 0x7f030004;
        public static final int activity_get_code = 0x7f030005;
        public static final int activity_guide = 0x7f030006;
        public static final int activity_image_dir = 0x7f030007;
        public static final int activity_image_show = 0x7f030008;
        public static final int activity_info_edit = 0x7f030009;
        public static final int activity_lock = 0x7f03000a;
        public static final int activity_lock_setup = 0x7f03000b;
        public static final int activity_login = 0x7f03000c;
        public static final int activity_message_center = 0x7f03000d;
        public static final int activity_modify_psd = 0x7f03000e;
        public static final int activity_personal_edit = 0x7f03000f;
        public static final int activity_register = 0x7f030010;
        public static final int activity_splash = 0x7f030011;
        public static final int adapter_album_item = 0x7f030012;
        public static final int adapter_folder_item = 0x7f030013;
        public static final int adapter_grid_item = 0x7f030014;
        public static final int adapter_label_all_item = 0x7f030015;
        public static final int adapter_label_info_item = 0x7f030016;
        public static final int adapter_label_item = 0x7f030017;
        public static final int adapter_label_item_add = 0x7f030018;
        public static final int adapter_message_center_item = 0x7f030019;
        public static final int adapter_myspinner_dropdown = 0x7f03001a;
        public static final int adapter_photo_header = 0x7f03001b;
        public static final int dialog_content = 0x7f03001c;
        public static final int dialog_waiting = 0x7f03001d;
        public static final int fragment_cloud_asyn = 0x7f03001e;
        public static final int fragment_content_frame = 0x7f03001f;
        public static final int fragment_home = 0x7f030020;
        public static final int fragment_personal_center = 0x7f030021;
        public static final int fragment_setting = 0x7f030022;
        public static final int indicator_layout = 0x7f030023;
        public static final int menu_frame = 0x7f030024;
        public static final int menu_layout = 0x7f030025;
        public static final int refresh_footer = 0x7f030026;
        public static final int refresh_header = 0x7f030027;
        public static final int render_type_default = 0x7f030028;
        public static final int render_type_text = 0x7f030029;
        public static final int slider_layout = 0x7f03002a;
        public static final int slidingmenumain = 0x7f03002b;
        public static final int spinner_item = 0x7f03002c;
        public static final int umeng_common_download_notification = 0x7f03002d;
        public static final int umeng_update_dialog = 0x7f03002e;
        public static final int view_add_label_tips = 0x7f03002f;
        public static final int view_label = 0x7f030030;
        public static final int view_refresh = 0x7f030031;
        public static final int view_share = 0x7f030032;
        public static final int view_sns = 0x7f030033;
        public static final int view_toast = 0x7f030034;
    }
    public static final class string {
        public static final int UMAppUpdate = 0x7f0900c9;
        public static final int UMBreak_Network = 0x7f0900c1;

        public static final int UMDialog_InstallAPK = 0x7f0900cd;
        public static final int UMGprsCondition = 0x7f0900c7;
        public static final int UMIgnore = 0x7f0900cb;
        public static final int UMNewVersion = 0x7f0900c3;
        public static final int UMNotNow = 0x7f0900ca;
        public static final int UMTargetSize = 0x7f0900c6;
        public static final int UMToast_IsUpdating = 0x7f0900cc;
        public static final int UMUpdateCheck = 0x7f0900ce;
        public static final int UMUpdateContent = 0x7f0900c4;
        public static final int UMUpdateSize = 0x7f0900c5;
        public static final int UMUpdateTitle = 0x7f0900c2;

        public static final int UMUpdateNow = 0x7f0900c8;
        public static final int about = 0x7f09008a;
        public static final int account = 0x7f09004f;
        public static final int account_bind_tip = 0x7f090087;

        public static final int add_label = 0x7f090056;
        public static final int add_label_tip = 0x7f090068;
        public static final int agree_term = 0x7f09001d;
        public static final int all_picture = 0x7f09002b;
        public static final int app_info = 0x7f0900a5;
        public static final int app_name = 0x7f090000;
        public static final int avatar_modify_success = 0x7f090060;
        public static final int backuping = 0x7f090077;
        public static final int backuping_finish = 0x7f09007a;
        public static final int backuping_tip = 0x7f09007b;
        public static final int beautify_not_found = 0x7f09003d;
        public static final int image_app_not_found = 0x7f0900e7;
        public static final int birthday = 0x7f090051;
        public static final int cancel = 0x7f090013;
        public static final int charm_info_tip = 0x7f09006b;
        public static final int charm_tip = 0x7f09004b;
        public static final int check_update = 0x7f090088;
        public static final int choose_album = 0x7f09007d;
        public static final int choose_from_album = 0x7f09005d;
        public static final int choose_label = 0x7f090057;
        public static final int click_change_image = 0x7f090055;
        public static final int click_get_code = 0x7f09004e;
        public static final int cloud_album = 0x7f090034;
        public static final int cloud_asyn = 0x7f090026;
        public static final int cloud_asyn_tip = 0x7f090084;
        public static final int cloud_backup = 0x7f090071;
        public static final int code_input_error = 0x7f090019;
        public static final int code_null_tip = 0x7f090018;
        public static final int company_copyright = 0x7f0900ab;
        public static final int company_sign = 0x7f0900aa;
        public static final int confirm = 0x7f09009e;
        public static final int copy_to = 0x7f090073;
        public static final int default_folder = 0x7f090039;
        public static final int desc_not_null = 0x7f09007e;
        public static final int download_fail_and_restart = 0x7f090098;
        public static final int download_fail_by_network = 0x7f090097;
        public static final int download_fail_by_sdcard = 0x7f090099;
        public static final int download_fail_retry = 0x7f09009a;
        public static final int draw_gesture_path = 0x7f09009f;
        public static final int draw_gesture_path_ensure = 0x7f0900a0;
        public static final int edit_not_null = 0x7f090059;
        public static final int exit_tip = 0x7f090006;
        public static final int feedback = 0x7f090029;
        public static final int feedback_hint = 0x7f09002a;
        public static final int feedback_success = 0x7f09008d;
        public static final int female = 0x7f09005b;
        public static final int finish = 0x7f090021;
        public static final int folder = 0x7f09002d;
        public static final int forget_psd = 0x7f09000d;
        public static final int gesture_lock = 0x7f09009b;
        public static final int gesture_path_error_tip = 0x7f0900a1;
        public static final int gesture_path_success = 0x7f0900a2;
        public static final int get_code = 0x7f09000c;
        public static final int good_mark = 0x7f090089;
        public static final int goon = 0x7f09009d;
        public static final int hand_input_label = 0x7f090065;
        public static final int hand_secret_tip = 0x7f090086;
        public static final int home = 0x7f090024;
        public static final int hot_labels = 0x7f090067;
        public static final int image_delete_tip = 0x7f090070;
        public static final int info_edit = 0x7f090053;
        public static final int info_modify_success = 0x7f09005f;
        public static final int input_code = 0x7f09000b;
        public static final int input_feedback = 0x7f09008c;
        public static final int input_search_info = 0x7f09003a;
        public static final int invite_code = 0x7f090091;
        public static final int invite_friend = 0x7f090028;
        public static final int invite_friend_content = 0x7f090062;
        public static final int invite_friend_tip = 0x7f090061;
        public static final int label = 0x7f090048;
        public static final int label_added = 0x7f090080;
        public static final int label_added_success_tip = 0x7f090069;
        public static final int label_most_tip = 0x7f090066;
        public static final int label_search_tip = 0x7f09003c;
        public static final int label_tip = 0x7f090049;
        public static final int labeled = 0x7f090033;
        public static final int last_backup_time = 0x7f09006f;
        public static final int level_info_tip = 0x7f09006a;
        public static final int level_tip = 0x7f09004c;
        public static final int like = 0x7f090030;
        public static final int lockpattern_error = 0x7f0900a4;
        public static final int lockpattern_recording_incorrect_too_short = 0x7f0900a3;
        public static final int login = 0x7f090008;
        public static final int login_fail = 0x7f09001c;
        public static final int login_timeout_alert = 0x7f090005;
        public static final int register = 0x7f090007;
        public static final int logout = 0x7f09008b;
        public static final int male = 0x7f09005a;
        public static final int message_center = 0x7f09008e;
        public static final int modify_psd = 0x7f09001f;
        public static final int modify_psd_auth = 0x7f090020;
        public static final int modify_psd_success = 0x7f090023;
        public static final int modify_tip = 0x7f090058;
        public static final int move_to = 0x7f090076;
        public static final int network_connect_timeout = 0x7f090002;
        public static final int new_psd_tip = 0x7f090022;
        public static final int new_version_tip = 0x7f090093;
        public static final int next = 0x7f090015;
        public static final int no_sdcard = 0x7f09005e;
        public static final int no_voice_desc = 0x7f090082;
        public static final int past_tip_30 = 0x7f090035;
        public static final int past_tip_7 = 0x7f090036;
        public static final int past_tip_today = 0x7f090038;
        public static final int past_tip_yesterday = 0x7f090037;
        public static final int personal_center = 0x7f090025;
        public static final int phone_null_tip = 0x7f090016;
        public static final int phone_tip = 0x7f090009;
        public static final int photo_backup_tip = 0x7f090043;
        public static final int photo_label_tip = 0x7f090044;
        public static final int picture_tip = 0x7f09004a;
        public static final int please_select_image = 0x7f09003f;
        public static final int please_select_label = 0x7f090040;
        public static final int position = 0x7f090032;
        public static final int private_added = 0x7f09007f;
        public static final int private_album = 0x7f09002e;
        public static final int private_removed = 0x7f090081;
        public static final int psd = 0x7f09000a;
        public static final int psd_consistent_tip = 0x7f09001b;
        public static final int psd_null_tip = 0x7f090017;
        public static final int pull_down_recovery = 0x7f09006d;
        public static final int pull_to_refresh_footer_pull_label = 0x7f0900b0;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f0900b1;
        public static final int pull_to_refresh_footer_release_label = 0x7f0900af;
        public static final int pull_to_refresh_pull_label = 0x7f0900ac;
        public static final int pull_to_refresh_refreshing_label = 0x7f0900ae;
        public static final int pull_to_refresh_release_label = 0x7f0900ad;
        public static final int pull_up_backup = 0x7f09006e;
        public static final int recover_finish = 0x7f090079;
        public static final int recovering = 0x7f090078;
        public static final int recovering_tip = 0x7f09007c;
        public static final int refresh_wating_hint = 0x7f090001;
        public static final int register_seccess = 0x7f09001e;
        public static final int repsd_null_tip = 0x7f09001a;
        public static final int result_status_error = 0x7f090003;
        public static final int rotate = 0x7f090074;
        public static final int save = 0x7f090054;
        public static final int search_null = 0x7f090047;
        public static final int selected_num = 0x7f09003b;
        public static final int server_error_not_data = 0x7f090004;
        public static final int service_mail = 0x7f0900a8;
        public static final int service_phone = 0x7f0900a6;
        public static final int service_qq = 0x7f0900a7;
        public static final int service_site = 0x7f0900a9;
        public static final int set_as_background = 0x7f090072;
        public static final int set_as_like = 0x7f090031;
        public static final int set_as_liked = 0x7f09003e;
        public static final int set_as_private_album = 0x7f09002f;
        public static final int set_lable_time = 0x7f090046;
        public static final int setting = 0x7f090027;
        public static final int setting_label_tip = 0x7f090085;
        public static final int sex = 0x7f090050;
        public static final int sign = 0x7f090052;
        public static final int slide_play = 0x7f090075;
        public static final int smart_label = 0x7f090063;
        public static final int smart_label_tip = 0x7f090064;
        public static final int sns_auth = 0x7f09000e;
        public static final int sure = 0x7f090014;
        public static final int take_photo = 0x7f09005c;
        public static final int task_downloading = 0x7f090096;
        public static final int third_party_account_tip = 0x7f090010;
        public static final int third_party_login = 0x7f090011;
        public static final int title = 0x7f090045;
        public static final int try_again = 0x7f09009c;
        public static final int txer_account_tip = 0x7f09000f;
        public static final int txer_login = 0x7f090012;
        public static final int umeng_common_action_cancel = 0x7f0900b6;
        public static final int umeng_common_action_continue = 0x7f0900b5;
        public static final int umeng_common_action_info_exist = 0x7f0900b2;
        public static final int umeng_common_action_pause = 0x7f0900b4;
        public static final int umeng_common_download_failed = 0x7f0900bc;
        public static final int umeng_common_download_finish = 0x7f0900bd;
        public static final int umeng_common_download_notification_prefix = 0x7f0900b7;
        public static final int umeng_common_icon = 0x7f0900c0;
        public static final int umeng_common_info_interrupt = 0x7f0900b3;
        public static final int umeng_common_network_break_alert = 0x7f0900bb;
        public static final int umeng_common_patch_finish = 0x7f0900be;
        public static final int umeng_common_pause_notification_prefix = 0x7f0900b8;
        public static final int umeng_common_silent_download_finish = 0x7f0900bf;
        public static final int umeng_common_start_download_notification = 0x7f0900b9;
        public static final int umeng_common_start_patch_notification = 0x7f0900ba;
        public static final int unbackup_tip = 0x7f090041;
        public static final int unlabel = 0x7f09002c;
        public static final int unlabel_tip = 0x7f090042;
        public static final int update = 0x7f090092;
        public static final int update_content_tip = 0x7f090094;
        public static final int update_size_tip = 0x7f090095;
        public static final int voice_desc_added = 0x7f090083;
        public static final int weibosdk_demo_not_support_api_hint = 0x7f090090;
        public static final int worth_info_tip = 0x7f09006c;
        public static final int worth_tip = 0x7f09004d;
        public static final int wx_not_install = 0x7f09008f;
    }
    public static final class style {

        public static final int AndroidImageSlider_Attractive_Rect_Blue = 0x7f0a0007;
        public static final int AndroidImageSlider_Corner_Oval_Orange = 0x7f0a0006;
        public static final int AndroidImageSlider_Magnifier_Oval_Black = 0x7f0a0008;

        public static final int AppBaseTheme = 0x7f0a0000;

        public static final int AppTheme = 0x7f0a0001;

        public static final int ProgressBar = 0x7f0a0002;

        public static final int ProgressBar_Indeterminate = 0x7f0a0003;

        /** 普通条目样式
         */
        public static final int NormalItemTextStyle = 0x7f0a0004;

        public static final int MainTopMenuTextStyle = 0x7f0a0005;
    }
    public static final class styleable {
        /** 
         *  Attributes that can be used with a LockPatternView.
                 <p>Includes the following attributes:</p>
                 <table>
                 <colgroup align="left" />
                 <colgroup align="left" />
                 <tr><th>Attribute</th><th>Description</th></tr>
                 <tr><td><code>{@link #LockPatternView_aspect com.valnenia.imagehelper:aspect}</code></td><td></td></tr>
                 </table>
                 @see #LockPatternView_aspect
         */
        public static final int[] LockPatternView = {
            0x7f01002a
        };

        /** <attr name="aspect"></attr> */
        public static final int LockPatternView_aspect = 0;

        /** 
         *  Attributes that can be used with a PagerIndicator.
                 <p>Includes the following attributes:</p>
                 <table>
                 <colgroup align="left" />
                 <colgroup align="left" />
                 <tr><th>Attribute</th><th>Description</th></tr>
                 <tr><td><code>{@link #PagerIndicator_padding_bottom com.valnenia.imagehelper:padding_bottom}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_padding_left com.valnenia.imagehelper:padding_left}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_padding_right com.valnenia.imagehelper:padding_right}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_padding_top com.valnenia.imagehelper:padding_top}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_color com.valnenia.imagehelper:selected_color}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_drawable com.valnenia.imagehelper:selected_drawable}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_height com.valnenia.imagehelper:selected_height}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_padding_bottom com.valnenia.imagehelper:selected_padding_bottom}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_padding_left com.valnenia.imagehelper:selected_padding_left}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_padding_right com.valnenia.imagehelper:selected_padding_right}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_padding_top com.valnenia.imagehelper:selected_padding_top}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_selected_width com.valnenia.imagehelper:selected_width}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_shape com.valnenia.imagehelper:shape}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_color com.valnenia.imagehelper:unselected_color}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_drawable com.valnenia.imagehelper:unselected_drawable}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_height com.valnenia.imagehelper:unselected_height}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_padding_bottom com.valnenia.imagehelper:unselected_padding_bottom}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_padding_left com.valnenia.imagehelper:unselected_padding_left}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_padding_right com.valnenia.imagehelper:unselected_padding_right}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_padding_top com.valnenia.imagehelper:unselected_padding_top}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_unselected_width com.valnenia.imagehelper:unselected_width}</code></td><td></td></tr>
                 <tr><td><code>{@link #PagerIndicator_visibility com.valnenia.imagehelper:visibility}</code></td><td></td></tr>
                 </table>
                 @see #PagerIndicator_padding_bottom
                 @see #PagerIndicator_padding_left
                 @see #PagerIndicator_padding_right
                 @see #PagerIndicator_padding_top
                 @see #PagerIndicator_selected_color
                 @see #PagerIndicator_selected_drawable
                 @see #PagerIndicator_selected_height
                 @see #PagerIndicator_selected_padding_bottom
                 @see #PagerIndicator_selected_padding_left
                 @see #PagerIndicator_selected_padding_right
                 @see #PagerIndicator_selected_padding_top
                 @see #PagerIndicator_selected_width
                 @see #PagerIndicator_shape
                 @see #PagerIndicator_unselected_color
                 @see #PagerIndicator_unselected_drawable
                 @see #PagerIndicator_unselected_height
                 @see #PagerIndicator_unselected_padding_bottom
                 @see #PagerIndicator_unselected_padding_left
                 @see #PagerIndicator_unselected_padding_right
                 @see #PagerIndicator_unselected_padding_top
                 @see #PagerIndicator_unselected_width
                 @see #PagerIndicator_visibility
         */
        public static final int[] PagerIndicator = {
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027
        };

        /** <attr name="padding_bottom"></attr> */
        public static final int PagerIndicator_padding_bottom = 13;

        /** <attr name="padding_left"></attr> */
        public static final int PagerIndicator_padding_left = 10;

        /** <attr name="padding_right"></attr> */
        public static final int PagerIndicator_padding_right = 11;

        /** <attr name="padding_top"></attr> */
        public static final int PagerIndicator_padding_top = 12;

        public static final int PagerIndicator_selected_color = 2;
        public static final int PagerIndicator_selected_drawable = 4;
        public static final int PagerIndicator_selected_height = 7;
        public static final int PagerIndicator_selected_padding_bottom = 17;
        public static final int PagerIndicator_selected_padding_left = 14;
        public static final int PagerIndicator_selected_padding_right = 15;
        public static final int PagerIndicator_selected_padding_top = 16;
        public static final int PagerIndicator_selected_width = 6;

        public static final int PagerIndicator_shape = 1;

        public static final int PagerIndicator_unselected_color = 3;
        public static final int PagerIndicator_unselected_drawable = 5;
        public static final int PagerIndicator_unselected_height = 9;
        public static final int PagerIndicator_unselected_padding_bottom = 21;
        public static final int PagerIndicator_unselected_padding_left = 18;
        public static final int PagerIndicator_unselected_padding_right = 19;
        public static final int PagerIndicator_unselected_padding_top = 20;
        public static final int PagerIndicator_unselected_width = 8;

        public static final int PagerIndicator_visibility = 0;

        public static final int[] SliderLayout = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
        };

        public static final int SliderLayout_auto_cycle = 1;

        public static final int SliderLayout_indicator_visibility = 0;

        public static final int SliderLayout_pager_animation = 2;

        public static final int SliderLayout_pager_animation_span = 3;

        public static final int[] SlidingMenu = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };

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

        public static final int[] Themes = {
            0x7f010028, 0x7f010029
        };

        public static final int Themes_PagerIndicatorStyle = 1;

        public static final int Themes_SliderStyle = 0;
    }
}
