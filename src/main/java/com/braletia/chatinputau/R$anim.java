/*
 * Holds int identifiers for animation resources as named constants, one field per animation, so
 * code can refer to an animation by name instead of by a raw number. The class has no behavior and
 * keeps no mutable state. Apart from the fields, its only member is a private constructor, so the
 * constants are only ever read statically, in any order.
 */
package com.braletia.chatinputau;

/**
 * The class is final and every field is static, so there is nothing to subclass and no instance to
 * share; callers read each constant directly as a field of R$anim.
 */
public final class R$anim {
  /**
   * Each field is static final with a literal initializer, which makes it a compile-time constant
   * that Java copies into every class that references it; changing a value here does not reach
   * already-compiled callers until they are rebuilt too.
   */
  public static final int abc_fade_in = 2130771968;

  public static final int abc_fade_out = 2130771969;

  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  public static final int abc_popup_enter = 2130771971;

  public static final int abc_popup_exit = 2130771972;

  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  public static final int abc_slide_in_bottom = 2130771974;

  public static final int abc_slide_in_top = 2130771975;

  public static final int abc_slide_out_bottom = 2130771976;

  public static final int abc_slide_out_top = 2130771977;

  public static final int abc_tooltip_enter = 2130771978;

  public static final int abc_tooltip_exit = 2130771979;

  public static final int activity_back = 2130771980;

  public static final int activity_finish = 2130771981;

  public static final int activity_in = 2130771982;

  public static final int activity_out = 2130771983;

  /**
   * Values rise in declaration order but are not contiguous: activity_out is 2130771983 and this
   * one is 2130771990, a jump of seven, so no code should derive one identifier by adding an
   * offset to another.
   */
  public static final int base_bottom_dialog_enter = 2130771990;

  public static final int base_bottom_dialog_exit = 2130771991;

  public static final int bottom_dialog_enter = 2130771992;

  public static final int bottom_dialog_exit = 2130771993;

  /**
   * The checkbox and radio constants come in name-matched sets, to_checked against to_unchecked
   * and to_on against to_off, so a rename on one side should be mirrored on the other to keep the
   * sets aligned.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771994;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771995;

  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771996;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771997;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771998;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771999;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772000;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772001;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772002;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772003;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772004;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772005;

  public static final int camera_pop_in = 2130772006;

  public static final int camera_pop_out = 2130772007;

  public static final int chatinput_bottom_enter = 2130772008;

  public static final int close_bottom_left = 2130772009;

  public static final int close_bottom_right = 2130772010;

  public static final int close_top_left = 2130772011;

  public static final int close_top_right = 2130772012;

  public static final int design_bottom_sheet_slide_in = 2130772013;

  public static final int design_bottom_sheet_slide_out = 2130772014;

  public static final int design_snackbar_in = 2130772015;

  public static final int design_snackbar_out = 2130772016;

  public static final int fragment_fast_out_extra_slow_in = 2130772017;

  /**
   * Another gap: fragment_fast_out_extra_slow_in is 2130772017 and this is 2130772021, a step of
   * four rather than one.
   */
  public static final int mtrl_bottom_sheet_slide_in = 2130772021;

  public static final int mtrl_bottom_sheet_slide_out = 2130772022;

  public static final int mtrl_card_lowers_interpolator = 2130772023;

  public static final int open_bottom_left = 2130772024;

  public static final int open_bottom_right = 2130772025;

  public static final int open_top_in = 2130772026;

  public static final int open_top_left = 2130772027;

  public static final int open_top_out = 2130772028;

  public static final int open_top_right = 2130772029;

  public static final int picture_anim_album_dismiss = 2130772031;

  public static final int picture_anim_album_show = 2130772032;

  public static final int picture_anim_anticipate_interpolator = 2130772033;

  public static final int picture_anim_down_out = 2130772034;

  public static final int picture_anim_enter = 2130772035;

  public static final int picture_anim_exit = 2130772036;

  public static final int picture_anim_fade_in = 2130772037;

  public static final int picture_anim_fade_out = 2130772038;

  public static final int picture_anim_modal_in = 2130772039;

  public static final int picture_anim_modal_out = 2130772040;

  public static final int picture_anim_overshoot_interpolator = 2130772041;

  public static final int picture_anim_up_in = 2130772042;

  /**
   * The widest gap in the class, from 2130772042 to 2130772067, so these values cannot be used to
   * count the constants or to index an array.
   */
  public static final int ucrop_anim_fade_in = 2130772067;

  public static final int ucrop_close = 2130772068;

  public static final int ucrop_item_animation_fall_down = 2130772069;

  public static final int ucrop_layout_animation_fall_down = 2130772070;

  public static final int ucrop_loader_circle_path = 2130772071;

  public static final int ucrop_loader_circle_scale = 2130772072;

  /**
   * The private constructor blocks instantiation from outside the class.
   */
  private R$anim() {
  }
}
