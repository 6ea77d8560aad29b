/*
 * Holds fixed integer identifiers, one per named animation-related resource, as compile-time
 * constants that other code passes around instead of looking anything up by name. Nothing here
 * runs or holds state: the class only maps each name to one number, and it is never instantiated.
 */
package com.lorretec.cameraview;

/**
 * Declared final with only static constants, so it acts as a namespace. Every value shares the
 * high half 0x7f01, and the values rise with the alphabetical order of the names.
 */
public final class R$anim {
  /**
   * Each field is static final with a constant initializer, so Java inlines the number into every
   * class compiled against it. Changing a value here does not reach those callers until they are
   * recompiled.
   */
  public static final int abc_fade_in = 0x7f010000;
  public static final int abc_fade_out = 0x7f010001;
  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static final int abc_popup_enter = 0x7f010003;
  public static final int abc_popup_exit = 0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static final int abc_slide_in_bottom = 0x7f010006;
  public static final int abc_slide_in_top = 0x7f010007;
  public static final int abc_slide_out_bottom = 0x7f010008;
  public static final int abc_slide_out_top = 0x7f010009;
  public static final int abc_tooltip_enter = 0x7f01000a;
  public static final int abc_tooltip_exit = 0x7f01000b;
  public static final int activity_back = 0x7f01000c;
  public static final int activity_finish = 0x7f01000d;
  public static final int activity_in = 0x7f01000e;
  public static final int activity_out = 0x7f01000f;
  /**
   * Steps between neighbours are not always one: activity_out is 0x7f01000f but
   * base_bottom_dialog_enter is 0x7f010016. Code must refer to each identifier by its field and
   * never compute one by adding an offset to another.
   */
  public static final int base_bottom_dialog_enter = 0x7f010016;
  public static final int base_bottom_dialog_exit = 0x7f010017;
  public static final int bottom_dialog_enter = 0x7f010018;
  public static final int bottom_dialog_exit = 0x7f010019;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001a;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001b;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001c;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001d;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01001e;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001f;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010020;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010021;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010022;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010023;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010024;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010025;
  /**
   * The two camera_pop entries are adjacent values, 0x7f010026 and 0x7f010027, only because their
   * names sort next to each other.
   */
  public static final int camera_pop_in = 0x7f010026;
  public static final int camera_pop_out = 0x7f010027;
  public static final int close_bottom_left = 0x7f010029;
  public static final int close_bottom_right = 0x7f01002a;
  public static final int close_top_left = 0x7f01002b;
  public static final int close_top_right = 0x7f01002c;
  public static final int design_bottom_sheet_slide_in = 0x7f01002d;
  public static final int design_bottom_sheet_slide_out = 0x7f01002e;
  public static final int design_snackbar_in = 0x7f01002f;
  public static final int design_snackbar_out = 0x7f010030;
  public static final int fragment_fast_out_extra_slow_in = 0x7f010031;
  public static final int mtrl_bottom_sheet_slide_in = 0x7f010035;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f010036;
  public static final int mtrl_card_lowers_interpolator = 0x7f010037;
  public static final int open_bottom_left = 0x7f010038;
  public static final int open_bottom_right = 0x7f010039;
  public static final int open_top_in = 0x7f01003a;
  public static final int open_top_left = 0x7f01003b;
  public static final int open_top_out = 0x7f01003c;
  public static final int open_top_right = 0x7f01003d;
  /**
   * The twelve picture_anim entries form one unbroken run from 0x7f01003f to 0x7f01004a. That run
   * follows only from the name sorting, so lookups should still go through the named fields rather
   * than through the range.
   */
  public static final int picture_anim_album_dismiss = 0x7f01003f;
  public static final int picture_anim_album_show = 0x7f010040;
  public static final int picture_anim_anticipate_interpolator = 0x7f010041;
  public static final int picture_anim_down_out = 0x7f010042;
  public static final int picture_anim_enter = 0x7f010043;
  public static final int picture_anim_exit = 0x7f010044;
  public static final int picture_anim_fade_in = 0x7f010045;
  public static final int picture_anim_fade_out = 0x7f010046;
  public static final int picture_anim_modal_in = 0x7f010047;
  public static final int picture_anim_modal_out = 0x7f010048;
  public static final int picture_anim_overshoot_interpolator = 0x7f010049;
  public static final int picture_anim_up_in = 0x7f01004a;
  public static final int ucrop_anim_fade_in = 0x7f010063;
  public static final int ucrop_close = 0x7f010064;
  public static final int ucrop_item_animation_fall_down = 0x7f010065;
  public static final int ucrop_layout_animation_fall_down = 0x7f010066;
  public static final int ucrop_loader_circle_path = 0x7f010067;
  public static final int ucrop_loader_circle_scale = 0x7f010068;
  /**
   * The private constructor stops the class from being instantiated, so the static fields are the
   * only way to reach these values.
   */
  private R$anim() {}
}
