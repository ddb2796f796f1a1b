package androidx.cardview;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

public final class R {

  private R() {}

  /** Attribute Resource Identifiers. */
  public static final class attr {

    @AttrRes
    public static final int cardBackgroundColor = 0x7f03008b;
    @AttrRes
    public static final int cardCornerRadius = 0x7f03008c;
    @AttrRes
    public static final int cardElevation = 0x7f03008d;
    @AttrRes
    public static final int cardMaxElevation = 0x7f03008f;
    @AttrRes
    public static final int cardPreventCornerOverlap = 0x7f030090;
    @AttrRes
    public static final int cardUseCompatPadding = 0x7f030091;
    @AttrRes
    public static final int cardViewStyle = 0x7f030092;
    @AttrRes
    public static final int contentPadding = 0x7f030103;
    @AttrRes
    public static final int contentPaddingBottom = 0x7f030104;
    @AttrRes
    public static final int contentPaddingLeft = 0x7f030106;
    @AttrRes
    public static final int contentPaddingRight = 0x7f030107;
    @AttrRes
    public static final int contentPaddingTop = 0x7f030109;

    private attr() {}
  }

  /** Color Resource Identifiers. */
  public static final class color {

    @ColorRes
    public static final int cardview_dark_background = 0x7f050031;
    @ColorRes
    public static final int cardview_light_background = 0x7f050032;
    @ColorRes
    public static final int cardview_shadow_end_color = 0x7f050033;
    @ColorRes
    public static final int cardview_shadow_start_color = 0x7f050034;

    private color() {}
  }

  /** Dimension Resource Identifiers. */
  public static final class dimen {

    @DimenRes
    public static final int cardview_compat_inset_shadow = 0x7f060057;
    @DimenRes
    public static final int cardview_default_elevation = 0x7f060058;
    @DimenRes
    public static final int cardview_default_radius = 0x7f060059;

    private dimen() {}
  }

  /** Style Resource Identifiers. */
  public static final class style {

    @StyleRes
    public static final int Base_CardView = 0x7f13000d;
    @StyleRes
    public static final int CardView = 0x7f1300e5;
    @StyleRes
    public static final int CardView_Dark = 0x7f1300e6;
    @StyleRes
    public static final int CardView_Light = 0x7f1300e7;

    private style() {}
  }

  /** Attribute Styleable Resource Identifiers. */
  public static final class styleable {

    public static final int[] CardView = {
            0x0101013f, 0x01010140, 0x7f03008b, 0x7f03008c, 0x7f03008d, 0x7f03008f, 0x7f030090, 0x7f030091, 0x7f030103, 0x7f030104, 0x7f030106, 0x7f030107, 0x7f030109
    };
    @StyleableRes
    public static final int CardView_android_minHeight = 1;
    @StyleableRes
    public static final int CardView_android_minWidth = 0;
    @StyleableRes
    public static final int CardView_cardBackgroundColor = 2;
    @StyleableRes
    public static final int CardView_cardCornerRadius = 3;
    @StyleableRes
    public static final int CardView_cardElevation = 4;
    @StyleableRes
    public static final int CardView_cardMaxElevation = 5;
    @StyleableRes
    public static final int CardView_cardPreventCornerOverlap = 6;
    @StyleableRes
    public static final int CardView_cardUseCompatPadding = 7;
    @StyleableRes
    public static final int CardView_contentPadding = 8;
    @StyleableRes
    public static final int CardView_contentPaddingBottom = 9;
    @StyleableRes
    public static final int CardView_contentPaddingLeft = 10;
    @StyleableRes
    public static final int CardView_contentPaddingRight = 11;
    @StyleableRes
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
