package com.tencent.could.huiyansdk;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public final class R {
  public static final class style {
    public static final int txy_huiyan_activity_style=StyleRes.txy_huiyan_activity_style;
    public static final int txy_local_checkbox_style=StyleRes.txy_local_checkbox_style;
  }
  public static final class string {
    public static final int fl_act_blink=StringRes.fl_act_blink;
    public static final int fl_act_closer_far=StringRes.fl_act_closer_far;
    public static final int fl_act_far_closer=StringRes.fl_act_far_closer;
    public static final int fl_act_nod_head=StringRes.fl_act_nod_head;
    public static final int fl_act_open_mouth=StringRes.fl_act_open_mouth;
    public static final int fl_act_screen_shaking=StringRes.fl_act_screen_shaking;
    public static final int fl_act_shake_head=StringRes.fl_act_shake_head;
    public static final int fl_act_turn_left=StringRes.fl_act_turn_left;
    public static final int fl_act_turn_right=StringRes.fl_act_turn_right;
    public static final int fl_close_mouth=StringRes.fl_close_mouth;
    public static final int fl_incomplete_face=StringRes.fl_incomplete_face;
    public static final int fl_no_chin=StringRes.fl_no_chin;
    public static final int fl_no_face=StringRes.fl_no_face;
    public static final int fl_no_left_eye=StringRes.fl_no_left_eye;
    public static final int fl_no_left_face=StringRes.fl_no_left_face;
    public static final int fl_no_mouth=StringRes.fl_no_mouth;
    public static final int fl_no_nose=StringRes.fl_no_nose;
    public static final int fl_no_right_eye=StringRes.fl_no_right_eye;
    public static final int fl_no_right_face=StringRes.fl_no_right_face;
    public static final int fl_pose_closer=StringRes.fl_pose_closer;
    public static final int fl_pose_farer=StringRes.fl_pose_farer;
    public static final int fl_pose_incorrect=StringRes.fl_pose_incorrect;
    public static final int fl_pose_keep=StringRes.fl_pose_keep;
    public static final int fl_pose_open_eye=StringRes.fl_pose_open_eye;
    public static final int fl_too_many_faces=StringRes.fl_too_many_faces;
    public static final int msg_cam_error=StringRes.msg_cam_error;
    public static final int msg_fsm_pause=StringRes.msg_fsm_pause;
    public static final int msg_inner_error=StringRes.msg_inner_error;
    public static final int msg_light_bright=StringRes.msg_light_bright;
    public static final int msg_light_dark=StringRes.msg_light_dark;
    public static final int msg_light_norm=StringRes.msg_light_norm;
    public static final int msg_net_error=StringRes.msg_net_error;
    public static final int msg_param_error=StringRes.msg_param_error;
    public static final int msg_user_cancel=StringRes.msg_user_cancel;
    public static final int net_fetch_data=StringRes.net_fetch_data;
    public static final int net_fetch_failed=StringRes.net_fetch_failed;
    public static final int net_reporting=StringRes.net_reporting;
    public static final int rst_failed=StringRes.rst_failed;
    public static final int rst_succeed=StringRes.rst_succeed;
    public static final int txt_user_cancel_check=StringRes.txt_user_cancel_check;
    public static final int txy_bot_out_time=StringRes.txy_bot_out_time;
    public static final int txy_cancel=StringRes.txy_cancel;
    public static final int txy_check_get_frame_error=StringRes.txy_check_get_frame_error;
    public static final int txy_comma=StringRes.txy_comma;
    public static final int txy_count_down_txt=StringRes.txy_count_down_txt;
    public static final int txy_dialog_ok=StringRes.txy_dialog_ok;
    public static final int txy_do_not_change_app_in_auth=StringRes.txy_do_not_change_app_in_auth;
    public static final int txy_face_preparing3=StringRes.txy_face_preparing3;
    public static final int txy_get_or_init_camera_error=StringRes.txy_get_or_init_camera_error;
    public static final int txy_inner_error=StringRes.txy_inner_error;
    public static final int txy_input_check_error=StringRes.txy_input_check_error;
    public static final int txy_light_low=StringRes.txy_light_low;
    public static final int txy_light_strong=StringRes.txy_light_strong;
    public static final int txy_local_check_fail=StringRes.txy_local_check_fail;
    public static final int txy_local_check_out_time=StringRes.txy_local_check_out_time;
    public static final int txy_ok=StringRes.txy_ok;
    public static final int txy_package_size_too_big=StringRes.txy_package_size_too_big;
    public static final int txy_permission_info_log=StringRes.txy_permission_info_log;
    public static final int txy_permission_loss_check_error=StringRes.txy_permission_loss_check_error;
    public static final int txy_prepare_out_time=StringRes.txy_prepare_out_time;
    public static final int txy_set_display_orientation_error=StringRes.txy_set_display_orientation_error;
    public static final int txy_show_dialog_notice_title=StringRes.txy_show_dialog_notice_title;
    public static final int txy_turing_auth_lic_error=StringRes.txy_turing_auth_lic_error;
    public static final int txy_use_back_camera_with_reflective=StringRes.txy_use_back_camera_with_reflective;
    public static final int txy_wait_for_result=StringRes.txy_wait_for_result;
    public static final int txy_yt_face_ref_angle_detect_error=StringRes.txy_yt_face_ref_angle_detect_error;
  }
  public static final class layout {
    public static final int txy_huiyan_activity_main_auth=LayoutRes.txy_huiyan_activity_main_auth;
    public static final int txy_huiyan_dialog_error_info=LayoutRes.txy_huiyan_dialog_error_info;
    public static final int txy_huiyan_fragment_authing=LayoutRes.txy_huiyan_fragment_authing;
    public static final int txy_huiyan_fragment_authing_land=LayoutRes.txy_huiyan_fragment_authing_land;
    public static final int txy_huiyan_hud_view=LayoutRes.txy_huiyan_hud_view;
    public static final int txy_private_huiyan_fragment_authing_720_bot=LayoutRes.txy_private_huiyan_fragment_authing_720_bot;
  }
  public static final class Id {
    public static final int txy_auth_common_background_views=IdRes.txy_auth_common_background_views;
    public static final int txy_auth_dialog_ok_btn=IdRes.txy_auth_dialog_ok_btn;
    public static final int txy_auth_feed_back_extra_tip_txt=IdRes.txy_auth_feed_back_extra_tip_txt;
    public static final int txy_auth_feed_back_txt=IdRes.txy_auth_feed_back_txt;
    public static final int txy_auth_layout_bg=IdRes.txy_auth_layout_bg;
    public static final int txy_auth_loading_front_animator_view=IdRes.txy_auth_loading_front_animator_view;
    public static final int txy_camera_gather_view=IdRes.txy_camera_gather_view;
    public static final int txy_camera_prepare_img=IdRes.txy_camera_prepare_img;
    public static final int txy_cancel_txt_btn=IdRes.txy_cancel_txt_btn;
    public static final int txy_count_down_txt_view=IdRes.txy_count_down_txt_view;
    public static final int txy_error_msg_text=IdRes.txy_error_msg_text;
    public static final int txy_fps_txt_view=IdRes.txy_fps_txt_view;
    public static final int txy_hud_view=IdRes.txy_hud_view;
    public static final int txy_huiyan_dialog_title=IdRes.txy_huiyan_dialog_title;
    public static final int txy_main_fragment=IdRes.txy_main_fragment;
  }
  public static final class drawable {
    public static final int txy_auth_fail=DrawableRes.txy_auth_fail;
    public static final int txy_auth_success=DrawableRes.txy_auth_success;
    public static final int txy_default_btn_common_bg=DrawableRes.txy_default_btn_common_bg;
    public static final int txy_default_btn_selected_bg=DrawableRes.txy_default_btn_selected_bg;
    public static final int txy_default_btn_state_disenable_bg=DrawableRes.txy_default_btn_state_disenable_bg;
    public static final int txy_face_head=DrawableRes.txy_face_head;
    public static final int txy_face_head_blue=DrawableRes.txy_face_head_blue;
    public static final int txy_face_head_white_style=DrawableRes.txy_face_head_white_style;
    public static final int txy_face_id_logo=DrawableRes.txy_face_id_logo;
    public static final int txy_huiyan_check_bg=DrawableRes.txy_huiyan_check_bg;
    public static final int txy_huiyan_check_success=DrawableRes.txy_huiyan_check_success;
    public static final int txy_huiyan_checkbox_bg=DrawableRes.txy_huiyan_checkbox_bg;
    public static final int txy_huiyan_default_button_bg=DrawableRes.txy_huiyan_default_button_bg;
    public static final int txy_huiyan_head_guide_frame=DrawableRes.txy_huiyan_head_guide_frame;
    public static final int txy_huiyan_icon_back=DrawableRes.txy_huiyan_icon_back;
    public static final int txy_prepare_face_head_black=DrawableRes.txy_prepare_face_head_black;
    public static final int txy_prepare_face_head_white=DrawableRes.txy_prepare_face_head_white;
    public static final int txy_result_btn_bg=DrawableRes.txy_result_btn_bg;
    public static final int txy_wait_face_head=DrawableRes.txy_wait_face_head;
  }
  public static final class dimen {
    public static final int txy_auth_circle_bot_720_size=DimenRes.txy_auth_circle_bot_720_size;
    public static final int txy_auth_circle_size=DimenRes.txy_auth_circle_size;
    public static final int txy_auth_head_bg_width_land=DimenRes.txy_auth_head_bg_width_land;
    public static final int txy_auth_head_bot_720_size=DimenRes.txy_auth_head_bot_720_size;
    public static final int txy_auth_head_default_720_height=DimenRes.txy_auth_head_default_720_height;
    public static final int txy_auth_head_default_height=DimenRes.txy_auth_head_default_height;
    public static final int txy_auth_head_size=DimenRes.txy_auth_head_size;
    public static final int txy_auth_head_size_land=DimenRes.txy_auth_head_size_land;
    public static final int txy_auth_view_move=DimenRes.txy_auth_view_move;
    public static final int txy_auth_view_move_land=DimenRes.txy_auth_view_move_land;
    public static final int txy_protocol_line_space=DimenRes.txy_protocol_line_space;
    public static final int txy_protocol_line_space_land=DimenRes.txy_protocol_line_space_land;
    public static final int txy_protocol_margin_size=DimenRes.txy_protocol_margin_size;
    public static final int txy_tips_extra_text_size=DimenRes.txy_tips_extra_text_size;
    public static final int txy_tips_extra_text_size_en=DimenRes.txy_tips_extra_text_size_en;
    public static final int txy_tips_text_size=DimenRes.txy_tips_text_size;
    public static final int txy_tips_text_size_en=DimenRes.txy_tips_text_size_en;
    public static final int txy_title_margin_top=DimenRes.txy_title_margin_top;
    public static final int txy_wait_cancel_margin_top=DimenRes.txy_wait_cancel_margin_top;
  }
  public static final class color {
    public static final int txy_action_bg=ColorRes.txy_action_bg;
    public static final int txy_animation_end_color=ColorRes.txy_animation_end_color;
    public static final int txy_animation_mid_color=ColorRes.txy_animation_mid_color;
    public static final int txy_animation_start_color=ColorRes.txy_animation_start_color;
    public static final int txy_auth_bg_circle=ColorRes.txy_auth_bg_circle;
    public static final int txy_auth_bg_green_tip=ColorRes.txy_auth_bg_green_tip;
    public static final int txy_auth_bg_red_error=ColorRes.txy_auth_bg_red_error;
    public static final int txy_black=ColorRes.txy_black;
    public static final int txy_black_text=ColorRes.txy_black_text;
    public static final int txy_blue=ColorRes.txy_blue;
    public static final int txy_btn_bg=ColorRes.txy_btn_bg;
    public static final int txy_btn_bg_disable=ColorRes.txy_btn_bg_disable;
    public static final int txy_btn_unable=ColorRes.txy_btn_unable;
    public static final int txy_button_color_press=ColorRes.txy_button_color_press;
    public static final int txy_circle_color=ColorRes.txy_circle_color;
    public static final int txy_divider_color=ColorRes.txy_divider_color;
    public static final int txy_dlg_no_btn_text=ColorRes.txy_dlg_no_btn_text;
    public static final int txy_dlg_text=ColorRes.txy_dlg_text;
    public static final int txy_feedback_txt_red=ColorRes.txy_feedback_txt_red;
    public static final int txy_gray_gap=ColorRes.txy_gray_gap;
    public static final int txy_grey_bg=ColorRes.txy_grey_bg;
    public static final int txy_grey_text=ColorRes.txy_grey_text;
    public static final int txy_line_color=ColorRes.txy_line_color;
    public static final int txy_red=ColorRes.txy_red;
    public static final int txy_result_text=ColorRes.txy_result_text;
    public static final int txy_sdk_base_blue=ColorRes.txy_sdk_base_blue;
    public static final int txy_sdk_base_blue_white=ColorRes.txy_sdk_base_blue_white;
    public static final int txy_sdk_guide_bg=ColorRes.txy_sdk_guide_bg;
    public static final int txy_sdk_verify_bg=ColorRes.txy_sdk_verify_bg;
    public static final int txy_solid_btn=ColorRes.txy_solid_btn;
    public static final int txy_text_gray=ColorRes.txy_text_gray;
    public static final int txy_white=ColorRes.txy_white;
  }
}
