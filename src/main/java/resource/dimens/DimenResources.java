/*
 * Holds one int id for each named dimension entry, as public static final fields of a final class
 * that has no methods and no instance state, so callers read them directly as DimenResources.name.
 * Every field except dp_260 has a constant initializer, which makes it a compile-time constant
 * that the Java compiler copies into each class that reads it. dp_260 gets its value in the static
 * block at the end and is read from this class at run time. Fields appear in character-code order
 * of their names, and each value is larger than the one above it, with some values skipped between
 * groups.
 */
package resource.dimens;

/**
 * Dimension resource ids.
 */
public final class DimenResources {
  /**
   * The abc_ names run from 0x7f070006 here to 0x7f070056 and follow the file's name order. A new
   * entry placed among them has to keep both its alphabetical slot and a value between its
   * neighbours, or the rising order down the file no longer holds. Every literal here is below
   * 0x80000000, so each one is a positive Java int.
   */
  public final static int abc_action_bar_content_inset_material = 0x7f070006;
  /**
   * Name order is by character code, so content_inset_material (0x7f070006) comes before
   * content_inset_with_nav (0x7f070007) because 'm' sorts before 'w'. Any meaning the words might
   * carry plays no part in the order.
   */
  public final static int abc_action_bar_content_inset_with_nav = 0x7f070007;
  /**
   * As a compile-time constant, 0x7f070008 is copied into every class that reads this field.
   * Changing the number here without recompiling those classes leaves them using the old value,
   * while code compiled afterwards sees the new one.
   */
  public final static int abc_action_bar_default_height_material = 0x7f070008;
  public final static int abc_action_bar_default_padding_end_material = 0x7f070009;
  public final static int abc_action_bar_default_padding_start_material = 0x7f07000a;
  public final static int abc_action_bar_elevation_material = 0x7f07000b;
  public final static int abc_action_bar_icon_vertical_padding_material = 0x7f07000c;
  public final static int abc_action_bar_overflow_padding_end_material = 0x7f07000d;
  public final static int abc_action_bar_overflow_padding_start_material = 0x7f07000e;
  /**
   * stacked_max_height (0x7f07000f) sorts before stacked_tab_max_width (0x7f070010) because 'm'
   * comes before 't'. The ids of adjacent names therefore differ by exactly one within this
   * stretch.
   */
  public final static int abc_action_bar_stacked_max_height = 0x7f07000f;
  public final static int abc_action_bar_stacked_tab_max_width = 0x7f070010;
  public final static int abc_action_bar_subtitle_bottom_margin_material = 0x7f070011;
  public final static int abc_action_bar_subtitle_top_margin_material = 0x7f070012;
  public final static int abc_action_button_min_height_material = 0x7f070013;
  public final static int abc_action_button_min_width_material = 0x7f070014;
  /**
   * min_width_material is 0x7f070014 and min_width_overflow_material is 0x7f070015. The shared
   * prefix min_width_ decides nothing, and the next character, 'm' against 'o', sets the order.
   */
  public final static int abc_action_button_min_width_overflow_material = 0x7f070015;
  public final static int abc_alert_dialog_button_bar_height = 0x7f070016;
  public final static int abc_alert_dialog_button_dimen = 0x7f070017;
  public final static int abc_button_inset_horizontal_material = 0x7f070018;
  public final static int abc_button_inset_vertical_material = 0x7f070019;
  public final static int abc_button_padding_horizontal_material = 0x7f07001a;
  public final static int abc_button_padding_vertical_material = 0x7f07001b;
  public final static int abc_cascading_menus_min_smallest_width = 0x7f07001c;
  public final static int abc_config_prefDialogWidth = 0x7f07001d;
  public final static int abc_control_corner_material = 0x7f07001e;
  public final static int abc_control_inset_material = 0x7f07001f;
  public final static int abc_control_padding_material = 0x7f070020;
  /**
   * Along this abc_dialog_ stretch the values rise by one per line, from 0x7f070021 at
   * dialog_corner_radius_material to 0x7f07002c at dialog_title_divider_material. That is twelve
   * fields for twelve values, with none skipped.
   */
  public final static int abc_dialog_corner_radius_material = 0x7f070021;
  public final static int abc_dialog_fixed_height_major = 0x7f070022;
  public final static int abc_dialog_fixed_height_minor = 0x7f070023;
  public final static int abc_dialog_fixed_width_major = 0x7f070024;
  public final static int abc_dialog_fixed_width_minor = 0x7f070025;
  public final static int abc_dialog_list_padding_bottom_no_buttons = 0x7f070026;
  public final static int abc_dialog_list_padding_top_no_title = 0x7f070027;
  public final static int abc_dialog_min_width_major = 0x7f070028;
  public final static int abc_dialog_min_width_minor = 0x7f070029;
  public final static int abc_dialog_padding_material = 0x7f07002a;
  public final static int abc_dialog_padding_top_material = 0x7f07002b;
  public final static int abc_dialog_title_divider_material = 0x7f07002c;
  /**
   * The dark and light pair differ only in their last word and get neighbouring values, 0x7f07002d
   * and 0x7f07002e, because "dark" sorts before "light". The same pairing recurs for
   * disabled_alpha_material, highlight_alpha_material and the hint_ alphas further down.
   */
  public final static int abc_disabled_alpha_material_dark = 0x7f07002d;
  public final static int abc_disabled_alpha_material_light = 0x7f07002e;
  public final static int abc_dropdownitem_icon_width = 0x7f07002f;
  public final static int abc_dropdownitem_text_padding_left = 0x7f070030;
  public final static int abc_dropdownitem_text_padding_right = 0x7f070031;
  public final static int abc_edit_text_inset_bottom_material = 0x7f070032;
  public final static int abc_edit_text_inset_horizontal_material = 0x7f070033;
  public final static int abc_edit_text_inset_top_material = 0x7f070034;
  public final static int abc_floating_window_z = 0x7f070035;
  /**
   * Here large_material (0x7f070036) precedes material (0x7f070037), which precedes small_material
   * (0x7f070038). This is plain character order ('l' < 'm' < 's') and says nothing about the sizes
   * the names suggest.
   */
  public final static int abc_list_item_height_large_material = 0x7f070036;
  public final static int abc_list_item_height_material = 0x7f070037;
  public final static int abc_list_item_height_small_material = 0x7f070038;
  public final static int abc_list_item_padding_horizontal_material = 0x7f070039;
  public final static int abc_panel_menu_list_width = 0x7f07003a;
  public final static int abc_progress_bar_height_material = 0x7f07003b;
  public final static int abc_search_view_preferred_height = 0x7f07003c;
  public final static int abc_search_view_preferred_width = 0x7f07003d;
  public final static int abc_seekbar_track_background_height_material = 0x7f07003e;
  public final static int abc_seekbar_track_progress_height_material = 0x7f07003f;
  /**
   * Within the abc_ group, values up to this line climb by one from 0x7f070006 to 0x7f070040 with
   * no value skipped. Stepping by 1 from one id to the next therefore works only inside that
   * stretch.
   */
  public final static int abc_select_dialog_padding_start_material = 0x7f070040;
  /**
   * This field holds 0x7f070044, four above the 0x7f070040 on the line before. No field in this
   * class holds 0x7f070041 to 0x7f070043, so adding 1 to an id to reach the next field fails at
   * this point.
   */
  public final static int abc_switch_padding = 0x7f070044;
  public final static int abc_text_size_body_1_material = 0x7f070045;
  public final static int abc_text_size_body_2_material = 0x7f070046;
  public final static int abc_text_size_button_material = 0x7f070047;
  public final static int abc_text_size_caption_material = 0x7f070048;
  /**
   * display_1 to display_4 take the consecutive values 0x7f070049 to 0x7f07004c. Offset arithmetic
   * such as display_1 + 3 = display_4 gives the right id here, but only because the names sort
   * next to each other.
   */
  public final static int abc_text_size_display_1_material = 0x7f070049;
  public final static int abc_text_size_display_2_material = 0x7f07004a;
  public final static int abc_text_size_display_3_material = 0x7f07004b;
  public final static int abc_text_size_display_4_material = 0x7f07004c;
  public final static int abc_text_size_headline_material = 0x7f07004d;
  public final static int abc_text_size_large_material = 0x7f07004e;
  public final static int abc_text_size_medium_material = 0x7f07004f;
  public final static int abc_text_size_menu_header_material = 0x7f070050;
  public final static int abc_text_size_menu_material = 0x7f070051;
  public final static int abc_text_size_small_material = 0x7f070052;
  public final static int abc_text_size_subhead_material = 0x7f070053;
  /**
   * subtitle_material_toolbar (0x7f070054) comes first because "sub" sorts before "tit". Then
   * title_material (0x7f070055) comes before title_material_toolbar (0x7f070056), since a name
   * sorts ahead of any longer name that begins with it.
   */
  public final static int abc_text_size_subtitle_material_toolbar = 0x7f070054;
  public final static int abc_text_size_title_material = 0x7f070055;
  public final static int abc_text_size_title_material_toolbar = 0x7f070056;
  /**
   * Values jump from 0x7f070056 to 0x7f07007a at the start of the appcompat_ name. No field in
   * this class holds anything between them.
   */
  public final static int appcompat_dialog_background_inset = 0x7f07007a;
  /**
   * cardview_ starts at 0x7f07008a, sixteen above appcompat_dialog_background_inset. Its three
   * fields then run one apart, to 0x7f07008c.
   */
  public final static int cardview_compat_inset_shadow = 0x7f07008a;
  public final static int cardview_default_elevation = 0x7f07008b;
  public final static int cardview_default_radius = 0x7f07008c;
  /**
   * The compat_ fields take 0x7f0700b5 to 0x7f0700bb, seven names on seven consecutive values. The
   * value before them is 0x7f07008c.
   */
  public final static int compat_button_inset_horizontal_material = 0x7f0700b5;
  public final static int compat_button_inset_vertical_material = 0x7f0700b6;
  public final static int compat_button_padding_horizontal_material = 0x7f0700b7;
  public final static int compat_button_padding_vertical_material = 0x7f0700b8;
  public final static int compat_control_corner_material = 0x7f0700b9;
  public final static int compat_notification_large_icon_max_height = 0x7f0700ba;
  public final static int compat_notification_large_icon_max_width = 0x7f0700bb;
  /**
   * The design_ group spans 0x7f0700d1 to 0x7f0700100 of this line range, that is up to
   * 0x7f070100, and keeps name order. It starts well above
   * compat_notification_large_icon_max_width at 0x7f0700bb.
   */
  public final static int design_appbar_elevation = 0x7f0700d1;
  public final static int design_bottom_navigation_active_item_max_width = 0x7f0700d2;
  public final static int design_bottom_navigation_active_item_min_width = 0x7f0700d3;
  public final static int design_bottom_navigation_active_text_size = 0x7f0700d4;
  public final static int design_bottom_navigation_elevation = 0x7f0700d5;
  public final static int design_bottom_navigation_height = 0x7f0700d6;
  public final static int design_bottom_navigation_icon_size = 0x7f0700d7;
  public final static int design_bottom_navigation_item_max_width = 0x7f0700d8;
  /**
   * item_min_width holds 0x7f0700d9, and the next field, design_bottom_navigation_margin, holds
   * 0x7f0700db. No field here holds 0x7f0700da.
   */
  public final static int design_bottom_navigation_item_min_width = 0x7f0700d9;
  public final static int design_bottom_navigation_margin = 0x7f0700db;
  public final static int design_bottom_navigation_shadow_height = 0x7f0700dc;
  public final static int design_bottom_navigation_text_size = 0x7f0700dd;
  /**
   * bottom_sheet_elevation, bottom_sheet_modal_elevation and bottom_sheet_peek_height_min take
   * 0x7f0700de to 0x7f0700e0. The order comes from 'e' < 'm' < 'p'.
   */
  public final static int design_bottom_sheet_elevation = 0x7f0700de;
  public final static int design_bottom_sheet_modal_elevation = 0x7f0700df;
  public final static int design_bottom_sheet_peek_height_min = 0x7f0700e0;
  public final static int design_fab_border_width = 0x7f0700e1;
  public final static int design_fab_elevation = 0x7f0700e2;
  public final static int design_fab_image_size = 0x7f0700e3;
  /**
   * fab_size_mini (0x7f0700e4) comes before fab_size_normal (0x7f0700e5) by the letters 'm' and
   * 'n' alone.
   */
  public final static int design_fab_size_mini = 0x7f0700e4;
  public final static int design_fab_size_normal = 0x7f0700e5;
  public final static int design_fab_translation_z_hovered_focused = 0x7f0700e6;
  public final static int design_fab_translation_z_pressed = 0x7f0700e7;
  public final static int design_navigation_elevation = 0x7f0700e8;
  public final static int design_navigation_icon_padding = 0x7f0700e9;
  public final static int design_navigation_icon_size = 0x7f0700ea;
  public final static int design_navigation_item_horizontal_padding = 0x7f0700eb;
  /**
   * navigation_item_icon_padding is 0x7f0700ec and navigation_max_width is 0x7f0700ee. The value
   * 0x7f0700ed belongs to no field in this class.
   */
  public final static int design_navigation_item_icon_padding = 0x7f0700ec;
  public final static int design_navigation_max_width = 0x7f0700ee;
  public final static int design_navigation_padding_bottom = 0x7f0700ef;
  public final static int design_navigation_separator_vertical_padding = 0x7f0700f0;
  public final static int design_snackbar_action_inline_max_width = 0x7f0700f1;
  public final static int design_snackbar_action_text_color_alpha = 0x7f0700f2;
  public final static int design_snackbar_background_corner_radius = 0x7f0700f3;
  public final static int design_snackbar_elevation = 0x7f0700f4;
  public final static int design_snackbar_extra_spacing_horizontal = 0x7f0700f5;
  public final static int design_snackbar_max_width = 0x7f0700f6;
  public final static int design_snackbar_min_width = 0x7f0700f7;
  public final static int design_snackbar_padding_horizontal = 0x7f0700f8;
  public final static int design_snackbar_padding_vertical = 0x7f0700f9;
  /**
   * padding_vertical_2lines (0x7f0700fa) follows padding_vertical (0x7f0700f9) under the same
   * rule: a name sorts before any longer name that starts with it. design_tab_text_size and
   * design_tab_text_size_2line show the same pattern.
   */
  public final static int design_snackbar_padding_vertical_2lines = 0x7f0700fa;
  public final static int design_snackbar_text_size = 0x7f0700fb;
  public final static int design_tab_max_width = 0x7f0700fc;
  public final static int design_tab_scrollable_min_width = 0x7f0700fd;
  public final static int design_tab_text_size = 0x7f0700fe;
  public final static int design_tab_text_size_2line = 0x7f0700ff;
  /**
   * design_textinput_caption_translate_y is the last design_ field, at 0x7f070100. The next field
   * starts at 0x7f070104.
   */
  public final static int design_textinput_caption_translate_y = 0x7f070100;
  /**
   * The disabled_alpha_material_ dark and light pair hold 0x7f070104 and 0x7f070105. The dp_ run
   * on the next line starts at 0x7f070147.
   */
  public final static int disabled_alpha_material_dark = 0x7f070104;
  public final static int disabled_alpha_material_light = 0x7f070105;
  /**
   * The dp_ run goes from 0x7f070147 here to 0x7f0703b7 at dp_negative_680. That span covers 625
   * values, and 625 dp_ fields are declared, dp_260 included, each one above the last. The names
   * are used as written, with their underscores and letter suffixes.
   */
  public final static int dp_0_33f = 0x7f070147;
  public final static int dp_0_5f = 0x7f070148;
  public final static int dp_0_67f = 0x7f070149;
  public final static int dp_0_8f = 0x7f07014a;
  /**
   * dp_1 is 0x7f07014b, dp_10 is 0x7f07014c and dp_100 is 0x7f07014d, while dp_2 only comes at
   * 0x7f0701be. The digits in a name do not predict its id or its position, because ordering is by
   * character, not by number.
   */
  public final static int dp_1 = 0x7f07014b;
  public final static int dp_10 = 0x7f07014c;
  public final static int dp_100 = 0x7f07014d;
  public final static int dp_101 = 0x7f07014e;
  public final static int dp_102 = 0x7f07014f;
  public final static int dp_103 = 0x7f070150;
  public final static int dp_104 = 0x7f070151;
  public final static int dp_105 = 0x7f070152;
  public final static int dp_106 = 0x7f070153;
  public final static int dp_107 = 0x7f070154;
  public final static int dp_108 = 0x7f070155;
  public final static int dp_109 = 0x7f070156;
  /**
   * dp_10_7f (0x7f070157) follows dp_109 because '_' has code 0x5f, above every digit (0x30 to
   * 0x39). Any name that continues with an underscore therefore lands after all the names that
   * continue with a digit at that spot.
   */
  public final static int dp_10_7f = 0x7f070157;
  public final static int dp_11 = 0x7f070158;
  public final static int dp_110 = 0x7f070159;
  public final static int dp_111 = 0x7f07015a;
  public final static int dp_112 = 0x7f07015b;
  public final static int dp_113 = 0x7f07015c;
  public final static int dp_114 = 0x7f07015d;
  public final static int dp_115 = 0x7f07015e;
  public final static int dp_116 = 0x7f07015f;
  public final static int dp_117 = 0x7f070160;
  public final static int dp_118 = 0x7f070161;
  public final static int dp_119 = 0x7f070162;
  public final static int dp_12 = 0x7f070163;
  public final static int dp_120 = 0x7f070164;
  public final static int dp_121 = 0x7f070165;
  public final static int dp_122 = 0x7f070166;
  public final static int dp_123 = 0x7f070167;
  public final static int dp_124 = 0x7f070168;
  public final static int dp_125 = 0x7f070169;
  public final static int dp_126 = 0x7f07016a;
  public final static int dp_127 = 0x7f07016b;
  public final static int dp_128 = 0x7f07016c;
  /**
   * dp_1280 (0x7f07016d) sits between dp_128 and dp_129. It extends "dp_128" and so sorts right
   * after it, before "dp_129".
   */
  public final static int dp_1280 = 0x7f07016d;
  public final static int dp_129 = 0x7f07016e;
  public final static int dp_13 = 0x7f07016f;
  public final static int dp_130 = 0x7f070170;
  public final static int dp_131 = 0x7f070171;
  public final static int dp_132 = 0x7f070172;
  public final static int dp_133 = 0x7f070173;
  public final static int dp_134 = 0x7f070174;
  public final static int dp_135 = 0x7f070175;
  public final static int dp_136 = 0x7f070176;
  public final static int dp_137 = 0x7f070177;
  public final static int dp_138 = 0x7f070178;
  public final static int dp_139 = 0x7f070179;
  /**
   * dp_14 is 0x7f07017a. Each dp_1x two-digit name is followed by its ten three-digit extensions,
   * dp_140 to dp_149, before dp_15 at 0x7f070185.
   */
  public final static int dp_14 = 0x7f07017a;
  public final static int dp_140 = 0x7f07017b;
  public final static int dp_141 = 0x7f07017c;
  public final static int dp_142 = 0x7f07017d;
  public final static int dp_143 = 0x7f07017e;
  public final static int dp_144 = 0x7f07017f;
  public final static int dp_145 = 0x7f070180;
  public final static int dp_146 = 0x7f070181;
  public final static int dp_147 = 0x7f070182;
  public final static int dp_148 = 0x7f070183;
  public final static int dp_149 = 0x7f070184;
  public final static int dp_15 = 0x7f070185;
  public final static int dp_150 = 0x7f070186;
  public final static int dp_151 = 0x7f070187;
  public final static int dp_152 = 0x7f070188;
  public final static int dp_153 = 0x7f070189;
  public final static int dp_154 = 0x7f07018a;
  public final static int dp_155 = 0x7f07018b;
  public final static int dp_156 = 0x7f07018c;
  public final static int dp_157 = 0x7f07018d;
  public final static int dp_158 = 0x7f07018e;
  public final static int dp_159 = 0x7f07018f;
  public final static int dp_16 = 0x7f070190;
  public final static int dp_160 = 0x7f070191;
  public final static int dp_161 = 0x7f070192;
  public final static int dp_162 = 0x7f070193;
  public final static int dp_163 = 0x7f070194;
  public final static int dp_164 = 0x7f070195;
  public final static int dp_165 = 0x7f070196;
  public final static int dp_166 = 0x7f070197;
  public final static int dp_167 = 0x7f070198;
  public final static int dp_168 = 0x7f070199;
  public final static int dp_169 = 0x7f07019a;
  public final static int dp_17 = 0x7f07019b;
  public final static int dp_170 = 0x7f07019c;
  public final static int dp_171 = 0x7f07019d;
  public final static int dp_172 = 0x7f07019e;
  public final static int dp_173 = 0x7f07019f;
  public final static int dp_174 = 0x7f0701a0;
  public final static int dp_175 = 0x7f0701a1;
  public final static int dp_176 = 0x7f0701a2;
  public final static int dp_177 = 0x7f0701a3;
  public final static int dp_178 = 0x7f0701a4;
  public final static int dp_179 = 0x7f0701a5;
  public final static int dp_18 = 0x7f0701a6;
  public final static int dp_180 = 0x7f0701a7;
  public final static int dp_181 = 0x7f0701a8;
  public final static int dp_182 = 0x7f0701a9;
  public final static int dp_183 = 0x7f0701aa;
  public final static int dp_184 = 0x7f0701ab;
  public final static int dp_185 = 0x7f0701ac;
  public final static int dp_186 = 0x7f0701ad;
  public final static int dp_187 = 0x7f0701ae;
  public final static int dp_188 = 0x7f0701af;
  public final static int dp_189 = 0x7f0701b0;
  public final static int dp_19 = 0x7f0701b1;
  public final static int dp_190 = 0x7f0701b2;
  public final static int dp_191 = 0x7f0701b3;
  public final static int dp_192 = 0x7f0701b4;
  public final static int dp_193 = 0x7f0701b5;
  public final static int dp_194 = 0x7f0701b6;
  public final static int dp_195 = 0x7f0701b7;
  public final static int dp_196 = 0x7f0701b8;
  public final static int dp_197 = 0x7f0701b9;
  public final static int dp_198 = 0x7f0701ba;
  public final static int dp_199 = 0x7f0701bb;
  /**
   * dp_1_3f (0x7f0701bc) and dp_1_5f (0x7f0701bd) come after dp_199 and before dp_2, which is
   * where names with "1_" land in character order.
   */
  public final static int dp_1_3f = 0x7f0701bc;
  public final static int dp_1_5f = 0x7f0701bd;
  /**
   * dp_2 takes 0x7f0701be, right after the dp_1 names end. From here the same two-digit then
   * three-digit pattern repeats for the names starting with 2.
   */
  public final static int dp_2 = 0x7f0701be;
  public final static int dp_20 = 0x7f0701bf;
  public final static int dp_200 = 0x7f0701c0;
  public final static int dp_201 = 0x7f0701c1;
  public final static int dp_202 = 0x7f0701c2;
  public final static int dp_203 = 0x7f0701c3;
  public final static int dp_204 = 0x7f0701c4;
  public final static int dp_205 = 0x7f0701c5;
  public final static int dp_206 = 0x7f0701c6;
  public final static int dp_207 = 0x7f0701c7;
  public final static int dp_208 = 0x7f0701c8;
  public final static int dp_209 = 0x7f0701c9;
  public final static int dp_21 = 0x7f0701ca;
  public final static int dp_210 = 0x7f0701cb;
  public final static int dp_211 = 0x7f0701cc;
  public final static int dp_212 = 0x7f0701cd;
  public final static int dp_213 = 0x7f0701ce;
  public final static int dp_214 = 0x7f0701cf;
  public final static int dp_215 = 0x7f0701d0;
  public final static int dp_216 = 0x7f0701d1;
  public final static int dp_217 = 0x7f0701d2;
  public final static int dp_218 = 0x7f0701d3;
  public final static int dp_219 = 0x7f0701d4;
  public final static int dp_22 = 0x7f0701d5;
  public final static int dp_220 = 0x7f0701d6;
  public final static int dp_221 = 0x7f0701d7;
  public final static int dp_222 = 0x7f0701d8;
  public final static int dp_223 = 0x7f0701d9;
  public final static int dp_224 = 0x7f0701da;
  public final static int dp_225 = 0x7f0701db;
  public final static int dp_226 = 0x7f0701dc;
  public final static int dp_227 = 0x7f0701dd;
  public final static int dp_228 = 0x7f0701de;
  public final static int dp_229 = 0x7f0701df;
  public final static int dp_23 = 0x7f0701e0;
  public final static int dp_230 = 0x7f0701e1;
  public final static int dp_231 = 0x7f0701e2;
  public final static int dp_232 = 0x7f0701e3;
  public final static int dp_233 = 0x7f0701e4;
  public final static int dp_234 = 0x7f0701e5;
  public final static int dp_235 = 0x7f0701e6;
  public final static int dp_236 = 0x7f0701e7;
  public final static int dp_237 = 0x7f0701e8;
  public final static int dp_238 = 0x7f0701e9;
  public final static int dp_239 = 0x7f0701ea;
  public final static int dp_24 = 0x7f0701eb;
  public final static int dp_240 = 0x7f0701ec;
  public final static int dp_241 = 0x7f0701ed;
  public final static int dp_242 = 0x7f0701ee;
  public final static int dp_243 = 0x7f0701ef;
  public final static int dp_244 = 0x7f0701f0;
  public final static int dp_245 = 0x7f0701f1;
  public final static int dp_246 = 0x7f0701f2;
  public final static int dp_247 = 0x7f0701f3;
  public final static int dp_248 = 0x7f0701f4;
  public final static int dp_249 = 0x7f0701f5;
  public final static int dp_25 = 0x7f0701f6;
  public final static int dp_250 = 0x7f0701f7;
  public final static int dp_251 = 0x7f0701f8;
  public final static int dp_252 = 0x7f0701f9;
  public final static int dp_253 = 0x7f0701fa;
  public final static int dp_254 = 0x7f0701fb;
  public final static int dp_255 = 0x7f0701fc;
  public final static int dp_256 = 0x7f0701fd;
  public final static int dp_257 = 0x7f0701fe;
  public final static int dp_258 = 0x7f0701ff;
  public final static int dp_259 = 0x7f070200;
  /**
   * dp_26 is 0x7f070201 and dp_261 is 0x7f070203. The static block sets dp_260 to 0x7f070202,
   * which sits between them, so the rising order holds through this spot.
   */
  public final static int dp_26 = 0x7f070201;
  // assigned in the static block, so it is not a compile-time constant
  public final static int dp_260;
  /**
   * From dp_261 on the fields are constants again. Unlike dp_260, they can serve as case labels in
   * a switch, and other classes compile in their values rather than loading this class to read
   * them.
   */
  public final static int dp_261 = 0x7f070203;
  public final static int dp_262 = 0x7f070204;
  public final static int dp_263 = 0x7f070205;
  public final static int dp_264 = 0x7f070206;
  public final static int dp_265 = 0x7f070207;
  public final static int dp_266 = 0x7f070208;
  public final static int dp_267 = 0x7f070209;
  public final static int dp_268 = 0x7f07020a;
  public final static int dp_269 = 0x7f07020b;
  public final static int dp_27 = 0x7f07020c;
  public final static int dp_270 = 0x7f07020d;
  public final static int dp_271 = 0x7f07020e;
  public final static int dp_272 = 0x7f07020f;
  public final static int dp_273 = 0x7f070210;
  public final static int dp_274 = 0x7f070211;
  public final static int dp_275 = 0x7f070212;
  public final static int dp_276 = 0x7f070213;
  public final static int dp_277 = 0x7f070214;
  public final static int dp_278 = 0x7f070215;
  public final static int dp_279 = 0x7f070216;
  public final static int dp_28 = 0x7f070217;
  public final static int dp_280 = 0x7f070218;
  public final static int dp_281 = 0x7f070219;
  public final static int dp_282 = 0x7f07021a;
  public final static int dp_283 = 0x7f07021b;
  public final static int dp_284 = 0x7f07021c;
  public final static int dp_285 = 0x7f07021d;
  public final static int dp_286 = 0x7f07021e;
  public final static int dp_287 = 0x7f07021f;
  public final static int dp_288 = 0x7f070220;
  public final static int dp_289 = 0x7f070221;
  public final static int dp_29 = 0x7f070222;
  public final static int dp_290 = 0x7f070223;
  public final static int dp_291 = 0x7f070224;
  public final static int dp_292 = 0x7f070225;
  public final static int dp_293 = 0x7f070226;
  public final static int dp_294 = 0x7f070227;
  public final static int dp_295 = 0x7f070228;
  public final static int dp_296 = 0x7f070229;
  public final static int dp_297 = 0x7f07022a;
  public final static int dp_298 = 0x7f07022b;
  public final static int dp_299 = 0x7f07022c;
  /**
   * dp_2_2 (0x7f07022d) and dp_2_3 (0x7f07022e) follow dp_299, as '_' sorts after every digit.
   */
  public final static int dp_2_2 = 0x7f07022d;
  public final static int dp_2_3 = 0x7f07022e;
  /**
   * dp_3 is 0x7f07022f, one above dp_2_3. The names starting with 3 then repeat the layout of the
   * 2s.
   */
  public final static int dp_3 = 0x7f07022f;
  public final static int dp_30 = 0x7f070230;
  public final static int dp_300 = 0x7f070231;
  public final static int dp_301 = 0x7f070232;
  public final static int dp_302 = 0x7f070233;
  public final static int dp_303 = 0x7f070234;
  public final static int dp_304 = 0x7f070235;
  public final static int dp_305 = 0x7f070236;
  public final static int dp_306 = 0x7f070237;
  public final static int dp_307 = 0x7f070238;
  public final static int dp_308 = 0x7f070239;
  public final static int dp_309 = 0x7f07023a;
  public final static int dp_31 = 0x7f07023b;
  public final static int dp_310 = 0x7f07023c;
  public final static int dp_311 = 0x7f07023d;
  public final static int dp_312 = 0x7f07023e;
  public final static int dp_313 = 0x7f07023f;
  public final static int dp_314 = 0x7f070240;
  public final static int dp_315 = 0x7f070241;
  public final static int dp_316 = 0x7f070242;
  public final static int dp_317 = 0x7f070243;
  public final static int dp_318 = 0x7f070244;
  public final static int dp_319 = 0x7f070245;
  public final static int dp_32 = 0x7f070246;
  public final static int dp_320 = 0x7f070247;
  public final static int dp_321 = 0x7f070248;
  public final static int dp_322 = 0x7f070249;
  public final static int dp_323 = 0x7f07024a;
  public final static int dp_324 = 0x7f07024b;
  public final static int dp_325 = 0x7f07024c;
  public final static int dp_326 = 0x7f07024d;
  public final static int dp_327 = 0x7f07024e;
  public final static int dp_328 = 0x7f07024f;
  public final static int dp_329 = 0x7f070250;
  public final static int dp_33 = 0x7f070251;
  public final static int dp_330 = 0x7f070252;
  public final static int dp_331 = 0x7f070253;
  public final static int dp_332 = 0x7f070254;
  public final static int dp_333 = 0x7f070255;
  public final static int dp_334 = 0x7f070256;
  public final static int dp_335 = 0x7f070257;
  public final static int dp_336 = 0x7f070258;
  public final static int dp_337 = 0x7f070259;
  public final static int dp_338 = 0x7f07025a;
  public final static int dp_339 = 0x7f07025b;
  public final static int dp_34 = 0x7f07025c;
  public final static int dp_340 = 0x7f07025d;
  public final static int dp_341 = 0x7f07025e;
  public final static int dp_342 = 0x7f07025f;
  public final static int dp_343 = 0x7f070260;
  public final static int dp_344 = 0x7f070261;
  public final static int dp_345 = 0x7f070262;
  public final static int dp_346 = 0x7f070263;
  public final static int dp_347 = 0x7f070264;
  public final static int dp_348 = 0x7f070265;
  public final static int dp_349 = 0x7f070266;
  public final static int dp_35 = 0x7f070267;
  public final static int dp_350 = 0x7f070268;
  public final static int dp_351 = 0x7f070269;
  public final static int dp_352 = 0x7f07026a;
  public final static int dp_353 = 0x7f07026b;
  public final static int dp_354 = 0x7f07026c;
  public final static int dp_355 = 0x7f07026d;
  public final static int dp_356 = 0x7f07026e;
  public final static int dp_357 = 0x7f07026f;
  public final static int dp_358 = 0x7f070270;
  public final static int dp_359 = 0x7f070271;
  public final static int dp_36 = 0x7f070272;
  public final static int dp_360 = 0x7f070273;
  public final static int dp_361 = 0x7f070274;
  public final static int dp_362 = 0x7f070275;
  public final static int dp_363 = 0x7f070276;
  public final static int dp_364 = 0x7f070277;
  public final static int dp_365 = 0x7f070278;
  public final static int dp_366 = 0x7f070279;
  public final static int dp_367 = 0x7f07027a;
  public final static int dp_368 = 0x7f07027b;
  public final static int dp_369 = 0x7f07027c;
  public final static int dp_37 = 0x7f07027d;
  public final static int dp_370 = 0x7f07027e;
  public final static int dp_371 = 0x7f07027f;
  public final static int dp_372 = 0x7f070280;
  public final static int dp_373 = 0x7f070281;
  public final static int dp_374 = 0x7f070282;
  public final static int dp_375 = 0x7f070283;
  public final static int dp_376 = 0x7f070284;
  public final static int dp_377 = 0x7f070285;
  public final static int dp_378 = 0x7f070286;
  public final static int dp_379 = 0x7f070287;
  public final static int dp_38 = 0x7f070288;
  public final static int dp_380 = 0x7f070289;
  public final static int dp_381 = 0x7f07028a;
  public final static int dp_382 = 0x7f07028b;
  public final static int dp_383 = 0x7f07028c;
  public final static int dp_384 = 0x7f07028d;
  public final static int dp_385 = 0x7f07028e;
  public final static int dp_386 = 0x7f07028f;
  public final static int dp_387 = 0x7f070290;
  public final static int dp_388 = 0x7f070291;
  public final static int dp_389 = 0x7f070292;
  public final static int dp_39 = 0x7f070293;
  public final static int dp_390 = 0x7f070294;
  public final static int dp_391 = 0x7f070295;
  public final static int dp_392 = 0x7f070296;
  public final static int dp_393 = 0x7f070297;
  public final static int dp_394 = 0x7f070298;
  public final static int dp_395 = 0x7f070299;
  public final static int dp_396 = 0x7f07029a;
  public final static int dp_397 = 0x7f07029b;
  public final static int dp_398 = 0x7f07029c;
  public final static int dp_399 = 0x7f07029d;
  /**
   * dp_3_5f is 0x7f07029e, placed after dp_399 and before dp_4 by the underscore rule.
   */
  public final static int dp_3_5f = 0x7f07029e;
  public final static int dp_4 = 0x7f07029f;
  public final static int dp_40 = 0x7f0702a0;
  public final static int dp_400 = 0x7f0702a1;
  public final static int dp_401 = 0x7f0702a2;
  public final static int dp_402 = 0x7f0702a3;
  public final static int dp_403 = 0x7f0702a4;
  public final static int dp_404 = 0x7f0702a5;
  public final static int dp_405 = 0x7f0702a6;
  public final static int dp_406 = 0x7f0702a7;
  public final static int dp_407 = 0x7f0702a8;
  public final static int dp_408 = 0x7f0702a9;
  public final static int dp_409 = 0x7f0702aa;
  public final static int dp_41 = 0x7f0702ab;
  public final static int dp_410 = 0x7f0702ac;
  public final static int dp_411 = 0x7f0702ad;
  public final static int dp_412 = 0x7f0702ae;
  public final static int dp_413 = 0x7f0702af;
  public final static int dp_414 = 0x7f0702b0;
  public final static int dp_415 = 0x7f0702b1;
  public final static int dp_416 = 0x7f0702b2;
  public final static int dp_417 = 0x7f0702b3;
  public final static int dp_418 = 0x7f0702b4;
  public final static int dp_419 = 0x7f0702b5;
  public final static int dp_42 = 0x7f0702b6;
  public final static int dp_420 = 0x7f0702b7;
  public final static int dp_421 = 0x7f0702b8;
  public final static int dp_422 = 0x7f0702b9;
  public final static int dp_423 = 0x7f0702ba;
  public final static int dp_424 = 0x7f0702bb;
  public final static int dp_425 = 0x7f0702bc;
  public final static int dp_426 = 0x7f0702bd;
  public final static int dp_427 = 0x7f0702be;
  public final static int dp_428 = 0x7f0702bf;
  public final static int dp_429 = 0x7f0702c0;
  public final static int dp_43 = 0x7f0702c1;
  public final static int dp_430 = 0x7f0702c2;
  public final static int dp_431 = 0x7f0702c3;
  public final static int dp_432 = 0x7f0702c4;
  public final static int dp_433 = 0x7f0702c5;
  public final static int dp_434 = 0x7f0702c6;
  public final static int dp_435 = 0x7f0702c7;
  public final static int dp_436 = 0x7f0702c8;
  public final static int dp_437 = 0x7f0702c9;
  public final static int dp_438 = 0x7f0702ca;
  public final static int dp_439 = 0x7f0702cb;
  public final static int dp_44 = 0x7f0702cc;
  public final static int dp_440 = 0x7f0702cd;
  public final static int dp_441 = 0x7f0702ce;
  public final static int dp_442 = 0x7f0702cf;
  public final static int dp_443 = 0x7f0702d0;
  public final static int dp_444 = 0x7f0702d1;
  public final static int dp_445 = 0x7f0702d2;
  public final static int dp_446 = 0x7f0702d3;
  public final static int dp_447 = 0x7f0702d4;
  public final static int dp_448 = 0x7f0702d5;
  public final static int dp_449 = 0x7f0702d6;
  public final static int dp_45 = 0x7f0702d7;
  public final static int dp_450 = 0x7f0702d8;
  public final static int dp_451 = 0x7f0702d9;
  public final static int dp_452 = 0x7f0702da;
  public final static int dp_453 = 0x7f0702db;
  public final static int dp_454 = 0x7f0702dc;
  public final static int dp_455 = 0x7f0702dd;
  public final static int dp_456 = 0x7f0702de;
  public final static int dp_457 = 0x7f0702df;
  public final static int dp_458 = 0x7f0702e0;
  public final static int dp_459 = 0x7f0702e1;
  public final static int dp_46 = 0x7f0702e2;
  public final static int dp_460 = 0x7f0702e3;
  public final static int dp_461 = 0x7f0702e4;
  public final static int dp_462 = 0x7f0702e5;
  public final static int dp_463 = 0x7f0702e6;
  public final static int dp_464 = 0x7f0702e7;
  public final static int dp_465 = 0x7f0702e8;
  public final static int dp_466 = 0x7f0702e9;
  public final static int dp_467 = 0x7f0702ea;
  public final static int dp_468 = 0x7f0702eb;
  public final static int dp_469 = 0x7f0702ec;
  public final static int dp_47 = 0x7f0702ed;
  public final static int dp_470 = 0x7f0702ee;
  public final static int dp_471 = 0x7f0702ef;
  public final static int dp_472 = 0x7f0702f0;
  public final static int dp_473 = 0x7f0702f1;
  public final static int dp_474 = 0x7f0702f2;
  public final static int dp_475 = 0x7f0702f3;
  public final static int dp_476 = 0x7f0702f4;
  public final static int dp_477 = 0x7f0702f5;
  public final static int dp_478 = 0x7f0702f6;
  public final static int dp_479 = 0x7f0702f7;
  public final static int dp_48 = 0x7f0702f8;
  public final static int dp_480 = 0x7f0702f9;
  public final static int dp_481 = 0x7f0702fa;
  public final static int dp_482 = 0x7f0702fb;
  public final static int dp_483 = 0x7f0702fc;
  public final static int dp_484 = 0x7f0702fd;
  public final static int dp_485 = 0x7f0702fe;
  public final static int dp_486 = 0x7f0702ff;
  public final static int dp_487 = 0x7f070300;
  public final static int dp_488 = 0x7f070301;
  public final static int dp_489 = 0x7f070302;
  public final static int dp_49 = 0x7f070303;
  public final static int dp_490 = 0x7f070304;
  public final static int dp_491 = 0x7f070305;
  public final static int dp_492 = 0x7f070306;
  public final static int dp_493 = 0x7f070307;
  public final static int dp_494 = 0x7f070308;
  public final static int dp_495 = 0x7f070309;
  public final static int dp_496 = 0x7f07030a;
  public final static int dp_497 = 0x7f07030b;
  public final static int dp_498 = 0x7f07030c;
  public final static int dp_499 = 0x7f07030d;
  /**
   * dp_4_5f (0x7f07030e) closes the names starting with 4, just before dp_5 at 0x7f07030f.
   */
  public final static int dp_4_5f = 0x7f07030e;
  public final static int dp_5 = 0x7f07030f;
  public final static int dp_50 = 0x7f070310;
  public final static int dp_500 = 0x7f070311;
  public final static int dp_501 = 0x7f070312;
  public final static int dp_502 = 0x7f070313;
  public final static int dp_503 = 0x7f070314;
  public final static int dp_504 = 0x7f070315;
  public final static int dp_505 = 0x7f070316;
  public final static int dp_506 = 0x7f070317;
  public final static int dp_507 = 0x7f070318;
  public final static int dp_508 = 0x7f070319;
  public final static int dp_509 = 0x7f07031a;
  public final static int dp_51 = 0x7f07031b;
  public final static int dp_510 = 0x7f07031c;
  public final static int dp_511 = 0x7f07031d;
  public final static int dp_512 = 0x7f07031e;
  public final static int dp_513 = 0x7f07031f;
  public final static int dp_514 = 0x7f070320;
  public final static int dp_515 = 0x7f070321;
  public final static int dp_516 = 0x7f070322;
  public final static int dp_517 = 0x7f070323;
  public final static int dp_518 = 0x7f070324;
  public final static int dp_519 = 0x7f070325;
  public final static int dp_52 = 0x7f070326;
  public final static int dp_520 = 0x7f070327;
  public final static int dp_521 = 0x7f070328;
  public final static int dp_522 = 0x7f070329;
  public final static int dp_523 = 0x7f07032a;
  public final static int dp_524 = 0x7f07032b;
  public final static int dp_525 = 0x7f07032c;
  public final static int dp_526 = 0x7f07032d;
  public final static int dp_527 = 0x7f07032e;
  public final static int dp_528 = 0x7f07032f;
  public final static int dp_529 = 0x7f070330;
  public final static int dp_53 = 0x7f070331;
  public final static int dp_530 = 0x7f070332;
  public final static int dp_531 = 0x7f070333;
  public final static int dp_532 = 0x7f070334;
  public final static int dp_533 = 0x7f070335;
  public final static int dp_534 = 0x7f070336;
  public final static int dp_535 = 0x7f070337;
  public final static int dp_536 = 0x7f070338;
  public final static int dp_537 = 0x7f070339;
  public final static int dp_538 = 0x7f07033a;
  public final static int dp_539 = 0x7f07033b;
  public final static int dp_54 = 0x7f07033c;
  public final static int dp_540 = 0x7f07033d;
  public final static int dp_541 = 0x7f07033e;
  public final static int dp_542 = 0x7f07033f;
  public final static int dp_543 = 0x7f070340;
  public final static int dp_544 = 0x7f070341;
  public final static int dp_545 = 0x7f070342;
  public final static int dp_546 = 0x7f070343;
  public final static int dp_547 = 0x7f070344;
  public final static int dp_548 = 0x7f070345;
  public final static int dp_549 = 0x7f070346;
  public final static int dp_55 = 0x7f070347;
  public final static int dp_550 = 0x7f070348;
  public final static int dp_551 = 0x7f070349;
  public final static int dp_552 = 0x7f07034a;
  public final static int dp_553 = 0x7f07034b;
  public final static int dp_554 = 0x7f07034c;
  public final static int dp_555 = 0x7f07034d;
  public final static int dp_556 = 0x7f07034e;
  public final static int dp_557 = 0x7f07034f;
  public final static int dp_558 = 0x7f070350;
  public final static int dp_559 = 0x7f070351;
  public final static int dp_56 = 0x7f070352;
  public final static int dp_560 = 0x7f070353;
  public final static int dp_561 = 0x7f070354;
  public final static int dp_562 = 0x7f070355;
  public final static int dp_563 = 0x7f070356;
  public final static int dp_564 = 0x7f070357;
  public final static int dp_565 = 0x7f070358;
  public final static int dp_566 = 0x7f070359;
  public final static int dp_567 = 0x7f07035a;
  public final static int dp_568 = 0x7f07035b;
  public final static int dp_569 = 0x7f07035c;
  public final static int dp_57 = 0x7f07035d;
  public final static int dp_570 = 0x7f07035e;
  public final static int dp_571 = 0x7f07035f;
  public final static int dp_572 = 0x7f070360;
  public final static int dp_573 = 0x7f070361;
  public final static int dp_574 = 0x7f070362;
  public final static int dp_575 = 0x7f070363;
  public final static int dp_576 = 0x7f070364;
  public final static int dp_577 = 0x7f070365;
  public final static int dp_578 = 0x7f070366;
  public final static int dp_579 = 0x7f070367;
  public final static int dp_58 = 0x7f070368;
  public final static int dp_580 = 0x7f070369;
  public final static int dp_581 = 0x7f07036a;
  public final static int dp_582 = 0x7f07036b;
  public final static int dp_583 = 0x7f07036c;
  public final static int dp_584 = 0x7f07036d;
  public final static int dp_585 = 0x7f07036e;
  public final static int dp_586 = 0x7f07036f;
  public final static int dp_587 = 0x7f070370;
  public final static int dp_588 = 0x7f070371;
  public final static int dp_589 = 0x7f070372;
  public final static int dp_59 = 0x7f070373;
  public final static int dp_590 = 0x7f070374;
  public final static int dp_591 = 0x7f070375;
  public final static int dp_592 = 0x7f070376;
  public final static int dp_593 = 0x7f070377;
  public final static int dp_594 = 0x7f070378;
  public final static int dp_595 = 0x7f070379;
  public final static int dp_596 = 0x7f07037a;
  public final static int dp_597 = 0x7f07037b;
  public final static int dp_598 = 0x7f07037c;
  public final static int dp_599 = 0x7f07037d;
  /**
   * dp_5_3f and dp_5_5f hold 0x7f07037e and 0x7f07037f. The '3' after the underscore sorts before
   * the '5'.
   */
  public final static int dp_5_3f = 0x7f07037e;
  public final static int dp_5_5f = 0x7f07037f;
  public final static int dp_6 = 0x7f070380;
  public final static int dp_60 = 0x7f070381;
  /**
   * dp_600 is 0x7f070382, and the next line is dp_61. No other three-digit dp_6 name is declared,
   * so the 6 block is shorter than the blocks before it.
   */
  public final static int dp_600 = 0x7f070382;
  public final static int dp_61 = 0x7f070383;
  public final static int dp_62 = 0x7f070384;
  public final static int dp_63 = 0x7f070385;
  public final static int dp_64 = 0x7f070386;
  public final static int dp_65 = 0x7f070387;
  public final static int dp_66 = 0x7f070388;
  public final static int dp_67 = 0x7f070389;
  public final static int dp_68 = 0x7f07038a;
  public final static int dp_69 = 0x7f07038b;
  public final static int dp_7 = 0x7f07038c;
  public final static int dp_70 = 0x7f07038d;
  public final static int dp_71 = 0x7f07038e;
  public final static int dp_72 = 0x7f07038f;
  public final static int dp_73 = 0x7f070390;
  public final static int dp_74 = 0x7f070391;
  public final static int dp_75 = 0x7f070392;
  public final static int dp_76 = 0x7f070393;
  public final static int dp_77 = 0x7f070394;
  public final static int dp_78 = 0x7f070395;
  public final static int dp_79 = 0x7f070396;
  /**
   * From dp_7 onward each single-digit name is followed only by its two-digit extensions, such as
   * dp_8 then dp_80 to dp_89. None of these have three-digit extensions.
   */
  public final static int dp_8 = 0x7f070397;
  public final static int dp_80 = 0x7f070398;
  public final static int dp_81 = 0x7f070399;
  public final static int dp_82 = 0x7f07039a;
  public final static int dp_83 = 0x7f07039b;
  public final static int dp_84 = 0x7f07039c;
  public final static int dp_85 = 0x7f07039d;
  public final static int dp_86 = 0x7f07039e;
  public final static int dp_87 = 0x7f07039f;
  public final static int dp_88 = 0x7f0703a0;
  public final static int dp_89 = 0x7f0703a1;
  /**
   * dp_8_4 (0x7f0703a2) falls between dp_89 and dp_9 under the underscore rule, and dp_9_4 does
   * the same after dp_99.
   */
  public final static int dp_8_4 = 0x7f0703a2;
  public final static int dp_9 = 0x7f0703a3;
  public final static int dp_90 = 0x7f0703a4;
  public final static int dp_91 = 0x7f0703a5;
  public final static int dp_92 = 0x7f0703a6;
  public final static int dp_93 = 0x7f0703a7;
  public final static int dp_94 = 0x7f0703a8;
  public final static int dp_95 = 0x7f0703a9;
  public final static int dp_96 = 0x7f0703aa;
  public final static int dp_97 = 0x7f0703ab;
  public final static int dp_98 = 0x7f0703ac;
  public final static int dp_99 = 0x7f0703ad;
  public final static int dp_9_4 = 0x7f0703ae;
  /**
   * The dp_negative_ names come after every dp_ name that starts with a digit, since 'n' sorts
   * above the digits. Among themselves they follow character order: _1, _10, _2, _20, _3, _4, _40,
   * _51, _680.
   */
  public final static int dp_negative_1 = 0x7f0703af;
  public final static int dp_negative_10 = 0x7f0703b0;
  public final static int dp_negative_2 = 0x7f0703b1;
  public final static int dp_negative_20 = 0x7f0703b2;
  public final static int dp_negative_3 = 0x7f0703b3;
  public final static int dp_negative_4 = 0x7f0703b4;
  public final static int dp_negative_40 = 0x7f0703b5;
  public final static int dp_negative_51 = 0x7f0703b6;
  /**
   * dp_negative_680 holds 0x7f0703b7, the highest dp_ value. The next field starts at 0x7f0703dc.
   */
  public final static int dp_negative_680 = 0x7f0703b7;
  /**
   * The three fastscroll_ fields take 0x7f0703dc to 0x7f0703de. They are followed directly by the
   * highlight_ and hint_ alpha names at 0x7f0703df to 0x7f0703e5.
   */
  public final static int fastscroll_default_thickness = 0x7f0703dc;
  public final static int fastscroll_margin = 0x7f0703dd;
  public final static int fastscroll_minimum_range = 0x7f0703de;
  public final static int highlight_alpha_material_colored = 0x7f0703df;
  public final static int highlight_alpha_material_dark = 0x7f0703e0;
  public final static int highlight_alpha_material_light = 0x7f0703e1;
  public final static int hint_alpha_material_dark = 0x7f0703e2;
  public final static int hint_alpha_material_light = 0x7f0703e3;
  /**
   * In each dark and light pair the shorter shared part sorts first. hint_alpha_material_dark and
   * _light (0x7f0703e2, 0x7f0703e3) come before hint_pressed_alpha (0x7f0703e4, 0x7f0703e5)
   * because 'a' < 'p'.
   */
  public final static int hint_pressed_alpha_material_dark = 0x7f0703e4;
  public final static int hint_pressed_alpha_material_light = 0x7f0703e5;
  /**
   * item_touch_helper_ begins at 0x7f070410, well above hint_pressed_alpha_material_light at
   * 0x7f0703e5. Its three fields are consecutive.
   */
  public final static int item_touch_helper_max_drag_scroll_per_frame = 0x7f070410;
  public final static int item_touch_helper_swipe_escape_max_velocity = 0x7f070411;
  public final static int item_touch_helper_swipe_escape_velocity = 0x7f070412;
  /**
   * material_emphasis_disabled is 0x7f0704f2 and high_type is 0x7f0704f4. No field here holds
   * 0x7f0704f3, so the three material_emphasis_ ids are not evenly spaced.
   */
  public final static int material_emphasis_disabled = 0x7f0704f2;
  public final static int material_emphasis_high_type = 0x7f0704f4;
  public final static int material_emphasis_medium = 0x7f0704f5;
  /**
   * The mtrl_ group starts at 0x7f070590 and ends at 0x7f070652. Its values rise with name order
   * but skip in several places.
   */
  public final static int mtrl_alert_dialog_background_inset_bottom = 0x7f070590;
  public final static int mtrl_alert_dialog_background_inset_end = 0x7f070591;
  public final static int mtrl_alert_dialog_background_inset_start = 0x7f070592;
  public final static int mtrl_alert_dialog_background_inset_top = 0x7f070593;
  public final static int mtrl_alert_dialog_picker_background_inset = 0x7f070594;
  public final static int mtrl_badge_horizontal_edge_offset = 0x7f070595;
  public final static int mtrl_badge_long_text_horizontal_padding = 0x7f070596;
  public final static int mtrl_badge_radius = 0x7f070597;
  public final static int mtrl_badge_text_horizontal_edge_offset = 0x7f070598;
  public final static int mtrl_badge_text_size = 0x7f070599;
  /**
   * mtrl_badge_with_text_radius holds 0x7f07059c, three above mtrl_badge_text_size at 0x7f070599.
   */
  public final static int mtrl_badge_with_text_radius = 0x7f07059c;
  /**
   * fabOffsetEndMode (0x7f07059d) precedes fab_bottom_margin (0x7f07059e) because the capital 'O'
   * (0x4f) has a lower code than '_' (0x5f). Mixed-case names here are ordered by code, not
   * case-blind.
   */
  public final static int mtrl_bottomappbar_fabOffsetEndMode = 0x7f07059d;
  public final static int mtrl_bottomappbar_fab_bottom_margin = 0x7f07059e;
  public final static int mtrl_bottomappbar_fab_cradle_margin = 0x7f07059f;
  public final static int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0705a0;
  public final static int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0705a1;
  public final static int mtrl_bottomappbar_height = 0x7f0705a2;
  public final static int mtrl_btn_corner_radius = 0x7f0705a3;
  public final static int mtrl_btn_dialog_btn_min_width = 0x7f0705a4;
  public final static int mtrl_btn_disabled_elevation = 0x7f0705a5;
  public final static int mtrl_btn_disabled_z = 0x7f0705a6;
  public final static int mtrl_btn_elevation = 0x7f0705a7;
  public final static int mtrl_btn_focused_z = 0x7f0705a8;
  public final static int mtrl_btn_hovered_z = 0x7f0705a9;
  public final static int mtrl_btn_icon_btn_padding_left = 0x7f0705aa;
  public final static int mtrl_btn_icon_padding = 0x7f0705ab;
  public final static int mtrl_btn_inset = 0x7f0705ac;
  public final static int mtrl_btn_letter_spacing = 0x7f0705ad;
  /**
   * mtrl_btn_letter_spacing is 0x7f0705ad and mtrl_btn_padding_bottom is 0x7f0705af. 0x7f0705ae is
   * not held by any field in this class.
   */
  public final static int mtrl_btn_padding_bottom = 0x7f0705af;
  public final static int mtrl_btn_padding_left = 0x7f0705b0;
  public final static int mtrl_btn_padding_right = 0x7f0705b1;
  public final static int mtrl_btn_padding_top = 0x7f0705b2;
  public final static int mtrl_btn_pressed_z = 0x7f0705b3;
  /**
   * mtrl_btn_stroke_size holds 0x7f0705b5, two above mtrl_btn_pressed_z at 0x7f0705b3.
   */
  public final static int mtrl_btn_stroke_size = 0x7f0705b5;
  public final static int mtrl_btn_text_btn_icon_padding = 0x7f0705b6;
  public final static int mtrl_btn_text_btn_padding_left = 0x7f0705b7;
  public final static int mtrl_btn_text_btn_padding_right = 0x7f0705b8;
  public final static int mtrl_btn_text_size = 0x7f0705b9;
  public final static int mtrl_btn_z = 0x7f0705ba;
  /**
   * mtrl_calendar_ starts at 0x7f0705bc, two above mtrl_btn_z at 0x7f0705ba. The calendar fields
   * then run one apart up to 0x7f0705e4.
   */
  public final static int mtrl_calendar_action_height = 0x7f0705bc;
  public final static int mtrl_calendar_action_padding = 0x7f0705bd;
  public final static int mtrl_calendar_bottom_padding = 0x7f0705be;
  public final static int mtrl_calendar_content_padding = 0x7f0705bf;
  public final static int mtrl_calendar_day_corner = 0x7f0705c0;
  public final static int mtrl_calendar_day_height = 0x7f0705c1;
  public final static int mtrl_calendar_day_horizontal_padding = 0x7f0705c2;
  public final static int mtrl_calendar_day_today_stroke = 0x7f0705c3;
  public final static int mtrl_calendar_day_vertical_padding = 0x7f0705c4;
  /**
   * day_width (0x7f0705c5) precedes days_of_week_height (0x7f0705c6). "day_" sorts before "days"
   * because '_' (0x5f) is below 's' (0x73).
   */
  public final static int mtrl_calendar_day_width = 0x7f0705c5;
  public final static int mtrl_calendar_days_of_week_height = 0x7f0705c6;
  public final static int mtrl_calendar_dialog_background_inset = 0x7f0705c7;
  public final static int mtrl_calendar_header_content_padding = 0x7f0705c8;
  public final static int mtrl_calendar_header_content_padding_fullscreen = 0x7f0705c9;
  public final static int mtrl_calendar_header_divider_thickness = 0x7f0705ca;
  public final static int mtrl_calendar_header_height = 0x7f0705cb;
  public final static int mtrl_calendar_header_height_fullscreen = 0x7f0705cc;
  public final static int mtrl_calendar_header_selection_line_height = 0x7f0705cd;
  public final static int mtrl_calendar_header_text_padding = 0x7f0705ce;
  public final static int mtrl_calendar_header_toggle_margin_bottom = 0x7f0705cf;
  public final static int mtrl_calendar_header_toggle_margin_top = 0x7f0705d0;
  public final static int mtrl_calendar_landscape_header_width = 0x7f0705d1;
  public final static int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f0705d2;
  public final static int mtrl_calendar_month_horizontal_padding = 0x7f0705d3;
  public final static int mtrl_calendar_month_vertical_padding = 0x7f0705d4;
  public final static int mtrl_calendar_navigation_bottom_padding = 0x7f0705d5;
  public final static int mtrl_calendar_navigation_height = 0x7f0705d6;
  public final static int mtrl_calendar_navigation_top_padding = 0x7f0705d7;
  public final static int mtrl_calendar_pre_l_text_clip_padding = 0x7f0705d8;
  public final static int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f0705d9;
  public final static int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f0705da;
  public final static int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f0705db;
  public final static int mtrl_calendar_selection_text_baseline_to_top = 0x7f0705dc;
  public final static int mtrl_calendar_text_input_padding_top = 0x7f0705dd;
  public final static int mtrl_calendar_title_baseline_to_top = 0x7f0705de;
  public final static int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f0705df;
  public final static int mtrl_calendar_year_corner = 0x7f0705e0;
  public final static int mtrl_calendar_year_height = 0x7f0705e1;
  public final static int mtrl_calendar_year_horizontal_padding = 0x7f0705e2;
  public final static int mtrl_calendar_year_vertical_padding = 0x7f0705e3;
  public final static int mtrl_calendar_year_width = 0x7f0705e4;
  /**
   * The mtrl_card_ ids run 0x7f0705e5 to 0x7f0705ea. They continue straight on from
   * mtrl_calendar_year_width at 0x7f0705e4.
   */
  public final static int mtrl_card_checked_icon_margin = 0x7f0705e5;
  public final static int mtrl_card_checked_icon_size = 0x7f0705e6;
  public final static int mtrl_card_corner_radius = 0x7f0705e7;
  public final static int mtrl_card_dragged_z = 0x7f0705e8;
  public final static int mtrl_card_elevation = 0x7f0705e9;
  public final static int mtrl_card_spacing = 0x7f0705ea;
  public final static int mtrl_chip_pressed_translation_z = 0x7f0705eb;
  public final static int mtrl_chip_text_size = 0x7f0705ec;
  public final static int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f0705ed;
  public final static int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f0705ee;
  public final static int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f0705ef;
  public final static int mtrl_extended_fab_bottom_padding = 0x7f0705f0;
  public final static int mtrl_extended_fab_disabled_elevation = 0x7f0705f1;
  public final static int mtrl_extended_fab_disabled_translation_z = 0x7f0705f2;
  public final static int mtrl_extended_fab_elevation = 0x7f0705f3;
  public final static int mtrl_extended_fab_end_padding = 0x7f0705f4;
  public final static int mtrl_extended_fab_end_padding_icon = 0x7f0705f5;
  public final static int mtrl_extended_fab_icon_size = 0x7f0705f6;
  public final static int mtrl_extended_fab_icon_text_spacing = 0x7f0705f7;
  public final static int mtrl_extended_fab_min_height = 0x7f0705f8;
  public final static int mtrl_extended_fab_min_width = 0x7f0705f9;
  public final static int mtrl_extended_fab_start_padding = 0x7f0705fa;
  public final static int mtrl_extended_fab_start_padding_icon = 0x7f0705fb;
  public final static int mtrl_extended_fab_top_padding = 0x7f0705fc;
  public final static int mtrl_extended_fab_translation_z_base = 0x7f0705fd;
  public final static int mtrl_extended_fab_translation_z_hovered_focused = 0x7f0705fe;
  public final static int mtrl_extended_fab_translation_z_pressed = 0x7f0705ff;
  public final static int mtrl_fab_elevation = 0x7f070600;
  public final static int mtrl_fab_min_touch_target = 0x7f070601;
  public final static int mtrl_fab_translation_z_hovered_focused = 0x7f070602;
  public final static int mtrl_fab_translation_z_pressed = 0x7f070603;
  /**
   * The high_ and low_ ripple alpha fields take eight consecutive values, 0x7f070604 to
   * 0x7f07060b, ordered default, focused, hovered, pressed within each.
   */
  public final static int mtrl_high_ripple_default_alpha = 0x7f070604;
  public final static int mtrl_high_ripple_focused_alpha = 0x7f070605;
  public final static int mtrl_high_ripple_hovered_alpha = 0x7f070606;
  public final static int mtrl_high_ripple_pressed_alpha = 0x7f070607;
  public final static int mtrl_low_ripple_default_alpha = 0x7f070608;
  public final static int mtrl_low_ripple_focused_alpha = 0x7f070609;
  public final static int mtrl_low_ripple_hovered_alpha = 0x7f07060a;
  public final static int mtrl_low_ripple_pressed_alpha = 0x7f07060b;
  public final static int mtrl_min_touch_target_size = 0x7f07060c;
  /**
   * mtrl_navigation_elevation is 0x7f07060f, three above mtrl_min_touch_target_size at 0x7f07060c.
   */
  public final static int mtrl_navigation_elevation = 0x7f07060f;
  public final static int mtrl_navigation_item_horizontal_padding = 0x7f070610;
  public final static int mtrl_navigation_item_icon_padding = 0x7f070611;
  public final static int mtrl_navigation_item_icon_size = 0x7f070612;
  public final static int mtrl_navigation_item_shape_horizontal_margin = 0x7f070613;
  public final static int mtrl_navigation_item_shape_vertical_margin = 0x7f070614;
  /**
   * mtrl_shape_corner_size_large_component starts at 0x7f07062c. No field in this class holds a
   * value from 0x7f070615 to 0x7f07062b.
   */
  public final static int mtrl_shape_corner_size_large_component = 0x7f07062c;
  public final static int mtrl_shape_corner_size_medium_component = 0x7f07062d;
  public final static int mtrl_shape_corner_size_small_component = 0x7f07062e;
  public final static int mtrl_slider_halo_radius = 0x7f07062f;
  public final static int mtrl_slider_label_padding = 0x7f070630;
  public final static int mtrl_slider_label_radius = 0x7f070631;
  public final static int mtrl_slider_label_square_side = 0x7f070632;
  public final static int mtrl_slider_thumb_elevation = 0x7f070633;
  public final static int mtrl_slider_thumb_radius = 0x7f070634;
  public final static int mtrl_slider_track_height = 0x7f070635;
  public final static int mtrl_slider_track_side_padding = 0x7f070636;
  public final static int mtrl_slider_widget_height = 0x7f070637;
  public final static int mtrl_snackbar_action_text_color_alpha = 0x7f070638;
  public final static int mtrl_snackbar_background_corner_radius = 0x7f070639;
  public final static int mtrl_snackbar_background_overlay_color_alpha = 0x7f07063a;
  public final static int mtrl_snackbar_margin = 0x7f07063b;
  /**
   * mtrl_switch_thumb_elevation holds 0x7f07063f, three past mtrl_snackbar_margin at 0x7f07063b.
   */
  public final static int mtrl_switch_thumb_elevation = 0x7f07063f;
  /**
   * mtrl_textinput_ begins at 0x7f070643, again three past the field before it.
   */
  public final static int mtrl_textinput_box_corner_radius_medium = 0x7f070643;
  public final static int mtrl_textinput_box_corner_radius_small = 0x7f070644;
  public final static int mtrl_textinput_box_label_cutout_padding = 0x7f070645;
  public final static int mtrl_textinput_box_stroke_width_default = 0x7f070646;
  public final static int mtrl_textinput_box_stroke_width_focused = 0x7f070647;
  public final static int mtrl_textinput_counter_margin_start = 0x7f070648;
  public final static int mtrl_textinput_end_icon_margin_start = 0x7f070649;
  public final static int mtrl_textinput_outline_box_expanded_padding = 0x7f07064a;
  public final static int mtrl_textinput_start_icon_margin_end = 0x7f07064b;
  public final static int mtrl_toolbar_default_height = 0x7f07064c;
  /**
   * The tooltip names mix cases, as in arrowSize and cornerSize. Their order is still set by the
   * first differing character, which here is lowercase, so they run 0x7f07064d to 0x7f070651.
   */
  public final static int mtrl_tooltip_arrowSize = 0x7f07064d;
  public final static int mtrl_tooltip_cornerSize = 0x7f07064e;
  public final static int mtrl_tooltip_minHeight = 0x7f07064f;
  public final static int mtrl_tooltip_minWidth = 0x7f070650;
  public final static int mtrl_tooltip_padding = 0x7f070651;
  public final static int mtrl_transition_shared_axis_slide_distance = 0x7f070652;
  /**
   * notification_action_icon_size is 0x7f070654, two above
   * mtrl_transition_shared_axis_slide_distance at 0x7f070652. The notification_ fields then run
   * one apart to 0x7f070662.
   */
  public final static int notification_action_icon_size = 0x7f070654;
  public final static int notification_action_text_size = 0x7f070655;
  public final static int notification_big_circle_margin = 0x7f070656;
  public final static int notification_content_margin_start = 0x7f070657;
  public final static int notification_large_icon_height = 0x7f070658;
  public final static int notification_large_icon_width = 0x7f070659;
  public final static int notification_main_column_padding_top = 0x7f07065a;
  public final static int notification_media_narrow_margin = 0x7f07065b;
  public final static int notification_right_icon_size = 0x7f07065c;
  public final static int notification_right_side_padding_top = 0x7f07065d;
  public final static int notification_small_icon_background_padding = 0x7f07065e;
  public final static int notification_small_icon_size_as_large = 0x7f07065f;
  public final static int notification_subtext_size = 0x7f070660;
  public final static int notification_top_pad = 0x7f070661;
  public final static int notification_top_pad_large_text = 0x7f070662;
  /**
   * tooltip_ starts at 0x7f0706c5, far above notification_top_pad_large_text. Its eight fields
   * fill 0x7f0706c5 to 0x7f0706cc.
   */
  public final static int tooltip_corner_radius = 0x7f0706c5;
  public final static int tooltip_horizontal_padding = 0x7f0706c6;
  public final static int tooltip_margin = 0x7f0706c7;
  public final static int tooltip_precise_anchor_extra_offset = 0x7f0706c8;
  public final static int tooltip_precise_anchor_threshold = 0x7f0706c9;
  public final static int tooltip_vertical_padding = 0x7f0706ca;
  public final static int tooltip_y_offset_non_touch = 0x7f0706cb;
  /**
   * This is the last and highest id in the class, 0x7f0706cc. A name that sorts after
   * "tooltip_y_offset_touch" would need a larger value to keep the rising order.
   */
  public final static int tooltip_y_offset_touch = 0x7f0706cc;

  static {
    // Java requires this one assignment, because dp_260 is a blank final: dropping it is a compile
    // error, and a second assignment is also rejected. Until this block runs during class
    // initialization, the field reads as 0. This affects only code that runs earlier in that
    // initialization, such as a cyclic initialization from another class.
    dp_260 = 0x7f070202;
  }
}
