package androidx.vectordrawable;

public final class R {

  private R() {
  }

  public static final class color {
    private color() {
    }

    public static int notification_action_color_filter = 0x7f0603c8;
    public static int notification_icon_bg_color = 0x7f0603c9;
    public static int ripple_material_light = 0x7f0603f0;
    public static int secondary_text_default_material_light = 0x7f060402;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int notification_action_background = 0x7f0808b7;
    public static int notification_bg = 0x7f0808b8;
    public static int notification_bg_low = 0x7f0808b9;
    public static int notification_bg_low_normal = 0x7f0808ba;
    public static int notification_bg_low_pressed = 0x7f0808bb;
    public static int notification_bg_normal = 0x7f0808bc;
    public static int notification_bg_normal_pressed = 0x7f0808bd;
    public static int notification_icon_background = 0x7f0808be;
    public static int notification_template_icon_bg = 0x7f0808c0;
    public static int notification_template_icon_low_bg = 0x7f0808c1;
    public static int notification_tile_bg = 0x7f0808c2;
    public static int notify_panel_notification_icon_bg = 0x7f0808c7;
  }

  public static final class style {
    private style() {
    }

    public static int TextAppearance_Compat_Notification = 0x7f140299;
    public static int TextAppearance_Compat_Notification_Info = 0x7f14029a;
    public static int TextAppearance_Compat_Notification_Line2 = 0x7f14029b;
    public static int TextAppearance_Compat_Notification_Time = 0x7f14029c;
    public static int TextAppearance_Compat_Notification_Title = 0x7f14029d;
    public static int Widget_Compat_NotificationActionContainer = 0x7f14042c;
    public static int Widget_Compat_NotificationActionText = 0x7f14042d;
  }

  public static final class string {
    private string() {
    }

    public static int status_bar_notification_info_overflow = 0x7f13057f;
  }

  public static final class layout {
    private layout() {
    }

    public static int custom_dialog = 0x7f0d00c5;
    public static int notification_action = 0x7f0d0204;
    public static int notification_action_tombstone = 0x7f0d0205;
    public static int notification_template_custom_big = 0x7f0d0207;
    public static int notification_template_icon_group = 0x7f0d0208;
    public static int notification_template_part_chronometer = 0x7f0d0209;
    public static int notification_template_part_time = 0x7f0d020a;
  }

  public static final class styleable {
    private styleable() {
    }

    public static int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f04003a, 0x7f04031f
    };
    public static int ColorStateListItem_alpha = 3;
    public static int ColorStateListItem_android_alpha = 1;
    public static int ColorStateListItem_android_color = 0;
    public static int ColorStateListItem_android_lStar = 2;
    public static int ColorStateListItem_lStar = 4;
    public static int[] FontFamily = {
      0x7f040279, 0x7f04027a, 0x7f04027b, 0x7f04027c, 0x7f04027d, 0x7f04027e, 0x7f04027f, 0x7f040280
    };
    public static int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040277, 0x7f040281, 0x7f040282,
      0x7f040283, 0x7f040671
    };
    public static int FontFamilyFont_android_font = 0;
    public static int FontFamilyFont_android_fontStyle = 2;
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    public static int FontFamilyFont_android_fontWeight = 1;
    public static int FontFamilyFont_android_ttcIndex = 3;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;
    public static int FontFamily_fontProviderAuthority = 0;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFallbackQuery = 2;
    public static int FontFamily_fontProviderFetchStrategy = 3;
    public static int FontFamily_fontProviderFetchTimeout = 4;
    public static int FontFamily_fontProviderPackage = 5;
    public static int FontFamily_fontProviderQuery = 6;
    public static int FontFamily_fontProviderSystemFontFamily = 7;
    public static int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
      0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };
    public static int GradientColorItem_android_color = 0;
    public static int GradientColorItem_android_offset = 1;
    public static int GradientColor_android_centerColor = 7;
    public static int GradientColor_android_centerX = 3;
    public static int GradientColor_android_centerY = 4;
    public static int GradientColor_android_endColor = 1;
    public static int GradientColor_android_endX = 10;
    public static int GradientColor_android_endY = 11;
    public static int GradientColor_android_gradientRadius = 5;
    public static int GradientColor_android_startColor = 0;
    public static int GradientColor_android_startX = 8;
    public static int GradientColor_android_startY = 9;
    public static int GradientColor_android_tileMode = 6;
    public static int GradientColor_android_type = 2;
  }

  public static final class attr {
    private attr() {
    }

    public static int alpha = 0x7f04003a;
    public static int font = 0x7f040277;
    public static int fontProviderAuthority = 0x7f040279;
    public static int fontProviderCerts = 0x7f04027a;
    public static int fontProviderFetchStrategy = 0x7f04027c;
    public static int fontProviderFetchTimeout = 0x7f04027d;
    public static int fontProviderPackage = 0x7f04027e;
    public static int fontProviderQuery = 0x7f04027f;
    public static int fontStyle = 0x7f040281;
    public static int fontVariationSettings = 0x7f040282;
    public static int fontWeight = 0x7f040283;
    public static int ttcIndex = 0x7f040671;
  }

  public static final class dimen {
    private dimen() {
    }

    public static int compat_button_inset_horizontal_material = 0x7f070138;
    public static int compat_button_inset_vertical_material = 0x7f070139;
    public static int compat_button_padding_horizontal_material = 0x7f07013a;
    public static int compat_button_padding_vertical_material = 0x7f07013b;
    public static int compat_control_corner_material = 0x7f07013c;
    public static int compat_notification_large_icon_max_height = 0x7f07013d;
    public static int compat_notification_large_icon_max_width = 0x7f07013e;
    public static int notification_action_icon_size = 0x7f07069b;
    public static int notification_action_text_size = 0x7f07069c;
    public static int notification_big_circle_margin = 0x7f07069d;
    public static int notification_content_margin_start = 0x7f07069e;
    public static int notification_large_icon_height = 0x7f0706a0;
    public static int notification_large_icon_width = 0x7f0706a1;
    public static int notification_main_column_padding_top = 0x7f0706a2;
    public static int notification_media_narrow_margin = 0x7f0706a3;
    public static int notification_right_icon_size = 0x7f0706a4;
    public static int notification_right_side_padding_top = 0x7f0706a5;
    public static int notification_small_icon_background_padding = 0x7f0706a6;
    public static int notification_small_icon_size_as_large = 0x7f0706a7;
    public static int notification_subtext_size = 0x7f0706a8;
    public static int notification_top_pad = 0x7f0706a9;
    public static int notification_top_pad_large_text = 0x7f0706aa;
  }

  public static final class id {
    private id() {
    }

    public static int accessibility_action_clickable_span = 0x7f0a0015;
    public static int accessibility_custom_action_0 = 0x7f0a0016;
    public static int accessibility_custom_action_1 = 0x7f0a0017;
    public static int accessibility_custom_action_10 = 0x7f0a0018;
    public static int accessibility_custom_action_11 = 0x7f0a0019;
    public static int accessibility_custom_action_12 = 0x7f0a001a;
    public static int accessibility_custom_action_13 = 0x7f0a001b;
    public static int accessibility_custom_action_14 = 0x7f0a001c;
    public static int accessibility_custom_action_15 = 0x7f0a001d;
    public static int accessibility_custom_action_16 = 0x7f0a001e;
    public static int accessibility_custom_action_17 = 0x7f0a001f;
    public static int accessibility_custom_action_18 = 0x7f0a0020;
    public static int accessibility_custom_action_19 = 0x7f0a0021;
    public static int accessibility_custom_action_2 = 0x7f0a0022;
    public static int accessibility_custom_action_20 = 0x7f0a0023;
    public static int accessibility_custom_action_21 = 0x7f0a0024;
    public static int accessibility_custom_action_22 = 0x7f0a0025;
    public static int accessibility_custom_action_23 = 0x7f0a0026;
    public static int accessibility_custom_action_24 = 0x7f0a0027;
    public static int accessibility_custom_action_25 = 0x7f0a0028;
    public static int accessibility_custom_action_26 = 0x7f0a0029;
    public static int accessibility_custom_action_27 = 0x7f0a002a;
    public static int accessibility_custom_action_28 = 0x7f0a002b;
    public static int accessibility_custom_action_29 = 0x7f0a002c;
    public static int accessibility_custom_action_3 = 0x7f0a002d;
    public static int accessibility_custom_action_30 = 0x7f0a002e;
    public static int accessibility_custom_action_31 = 0x7f0a002f;
    public static int accessibility_custom_action_4 = 0x7f0a0030;
    public static int accessibility_custom_action_5 = 0x7f0a0031;
    public static int accessibility_custom_action_6 = 0x7f0a0032;
    public static int accessibility_custom_action_7 = 0x7f0a0033;
    public static int accessibility_custom_action_8 = 0x7f0a0034;
    public static int accessibility_custom_action_9 = 0x7f0a0035;
    public static int action_container = 0x7f0a0048;
    public static int action_divider = 0x7f0a004c;
    public static int action_image = 0x7f0a0050;
    public static int action_text = 0x7f0a0066;
    public static int actions = 0x7f0a0069;
    public static int async = 0x7f0a00d4;
    public static int blocking = 0x7f0a0107;
    public static int chronometer = 0x7f0a0179;
    public static int dialog_button = 0x7f0a0265;
    public static int forever = 0x7f0a031d;
    public static int icon = 0x7f0a037e;
    public static int icon_group = 0x7f0a0387;
    public static int info = 0x7f0a03d9;
    public static int italic = 0x7f0a03e7;
    public static int line1 = 0x7f0a045a;
    public static int line3 = 0x7f0a045b;
    public static int normal = 0x7f0a0510;
    public static int notification_background = 0x7f0a0513;
    public static int notification_main_column = 0x7f0a0514;
    public static int notification_main_column_container = 0x7f0a0515;
    public static int right_icon = 0x7f0a0623;
    public static int right_side = 0x7f0a0627;
    public static int tag_accessibility_actions = 0x7f0a07c1;
    public static int tag_accessibility_clickable_spans = 0x7f0a07c2;
    public static int tag_accessibility_heading = 0x7f0a07c3;
    public static int tag_accessibility_pane_title = 0x7f0a07c4;
    public static int tag_screen_reader_focusable = 0x7f0a07c9;
    public static int tag_transition_group = 0x7f0a07cb;
    public static int tag_unhandled_key_event_manager = 0x7f0a07cc;
    public static int tag_unhandled_key_listeners = 0x7f0a07cd;
    public static int text = 0x7f0a07db;
    public static int text2 = 0x7f0a07dd;
    public static int time = 0x7f0a082b;
    public static int title = 0x7f0a083a;
  }

  public static final class integer {
    private integer() {
    }

    public static int status_bar_notification_info_maxnum = 0x7f0b0093;
  }
}
