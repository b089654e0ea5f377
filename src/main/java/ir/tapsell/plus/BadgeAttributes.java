/*
 * Works out the full set of badge settings from three layers. First come values already set on a
 * caller-supplied BadgeState.State, then the Badge styleable attributes from the theme and style,
 * then Material dimension, string and style resources. The constructor does all the work in one
 * pass. It builds a fresh badgeState from the resolved values and keeps the caller's object, or an
 * empty one when null is passed, as overrideState. Size and offset fields are read straight from
 * attributes and resources, while badgeState fields follow an override-first rule. The TypedArray
 * is read in full before it is recycled, and some values depend on fields filled earlier.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.badge.BadgeState;

import java.util.Locale;

public final class BadgeAttributes {
    /**
     * Radius in pixels from badgeRadius, or -1 when the style gives none. radiusWithText is read
     * the same way from badgeWithTextRadius.
     */
    public final float radius;
    public final float width;
    public final float height;
    public final float radiusWithText;
    public final float widthWithText;
    public final float heightWithText;
    public final BadgeState.State badgeState;
    public final BadgeState.State overrideState;
    public final int offsetAlignmentMode;
    public final int horizontalOffset;
    public final int textHorizontalEdgeOffset;
    /**
     * Unlike the other fields this one is not final, so it can be changed after construction. It
     * starts from badgeFixedEdge, default 0.
     */
    public int fixedEdge;

    /**
     * A null argument is treated as an empty state, so every badgeState value then comes from the
     * style or from resources.
     */
    public BadgeAttributes(Context context, BadgeState.State defaultStyleResId) {
        int defStyleAttr = BadgeStyleDefaults.defaultStyleAttr;
        int defaultCustomStyle = BadgeStyleDefaults.defaultStyleRes;
        this.badgeState = new BadgeState.State();
        if (defaultStyleResId == null) {
            defaultStyleResId = new BadgeState.State();
        }

        int styleAttribute = 0;
        AttributeSet attrs;
        TypedArray tarr;
        // A non-zero badgeResId names an XML resource whose badge element supplies an
        // AttributeSet. That element's style attribute, if any, becomes the style used for the
        // lookup below.
        if (defaultStyleResId.badgeResId != 0) {
            attrs = StyledAttributes.parseDrawableXml(context, defaultStyleResId.badgeResId, "badge");
            styleAttribute = attrs.getStyleAttribute();
        } else {
            attrs = null;
        }

        // When no XML style is found (0), BadgeStyleDefaults.defaultStyleRes is used, so the
        // lookup always has a default style resource to fall back on.
        if (styleAttribute == 0) {
            styleAttribute = defaultCustomStyle;
        }

        // Resolution follows the usual Android order: explicit values in attrs, then the chosen
        // style, then the theme attribute defStyleAttr, then the default style resource.
        tarr = ThemeAttributeUtils.obtainStyledAttributes(context, attrs, R.styleable.Badge, defStyleAttr, styleAttribute);
        Resources res_ = context.getResources();
        this.radius = tarr.getDimensionPixelSize(R.styleable.Badge_badgeRadius, -1);
        this.horizontalOffset = context.getResources().getDimensionPixelSize(R.dimen.mtrl_badge_horizontal_edge_offset);
        this.textHorizontalEdgeOffset = context.getResources().getDimensionPixelSize(R.dimen.mtrl_badge_text_horizontal_edge_offset);
        this.radiusWithText = tarr.getDimensionPixelSize(R.styleable.Badge_badgeWithTextRadius, -1);
        // Width and height fall back to the Material badge size dimension. The with-text pair has
        // its own default dimension.
        this.width = tarr.getDimension(R.styleable.Badge_badgeWidth, res_.getDimension(R.dimen.m3_badge_size));
        this.widthWithText = tarr.getDimension(R.styleable.Badge_badgeWithTextWidth, res_.getDimension(R.dimen.m3_badge_with_text_size));
        this.height = tarr.getDimension(R.styleable.Badge_badgeHeight, res_.getDimension(R.dimen.m3_badge_size));
        this.heightWithText = tarr.getDimension(R.styleable.Badge_badgeWithTextHeight, res_.getDimension(R.dimen.m3_badge_with_text_size));
        this.offsetAlignmentMode = tarr.getInt(R.styleable.Badge_offsetAlignmentMode, 1);
        this.fixedEdge = tarr.getInt(R.styleable.Badge_badgeFixedEdge, 0);


        // -2 marks an unset value in the override state. An unset alpha becomes 255 (fully
        // opaque), while a set value such as 128 is kept as it is.
        this.badgeState.alpha = defaultStyleResId.alpha == -2 ? 255 : defaultStyleResId.alpha;
        // The number comes from the override, else from the number attribute, else -1. For
        // example, no override and no attribute gives -1.
        if (defaultStyleResId.number != -2) {
            this.badgeState.number = defaultStyleResId.number;
        } else if (tarr.hasValue(R.styleable.Badge_number)) {
            this.badgeState.number = tarr.getInt(R.styleable.Badge_number, 0);
        } else {
            this.badgeState.number = -1;
        }

        // When neither the override nor the badgeText attribute gives text, badgeState.text is
        // left as the fresh state holds it.
        if (defaultStyleResId.text != null) {
            this.badgeState.text = defaultStyleResId.text;
        } else if (tarr.hasValue(R.styleable.Badge_badgeText)) {
            this.badgeState.text = tarr.getString(R.styleable.Badge_badgeText);
        }

        this.badgeState.o = defaultStyleResId.o;
        // The content description strings and resource ids fall back to Material resources when
        // the override leaves them null or zero.
        this.badgeState.contentDescriptionNumberless = defaultStyleResId.contentDescriptionNumberless == null ? context.getString(R.string.mtrl_badge_numberless_content_description) : defaultStyleResId.contentDescriptionNumberless;
        this.badgeState.contentDescriptionQuantityStrings = defaultStyleResId.contentDescriptionQuantityStrings == 0 ? R.plurals.mtrl_badge_content_description : defaultStyleResId.contentDescriptionQuantityStrings;
        this.badgeState.contentDescriptionExceedsMaxBadgeNumberRes = defaultStyleResId.contentDescriptionExceedsMaxBadgeNumberRes == 0 ? R.string.mtrl_exceed_max_badge_number_content_description : defaultStyleResId.contentDescriptionExceedsMaxBadgeNumberRes;
        this.badgeState.t = defaultStyleResId.t == null || defaultStyleResId.t;
        // When unset, the attribute is read with -2 as its default, so the value stays -2 if the
        // style defines none either. maxNumber follows the same rule.
        this.badgeState.maxCharacterCount = defaultStyleResId.maxCharacterCount == -2 ? tarr.getInt(R.styleable.Badge_maxCharacterCount, -2) : defaultStyleResId.maxCharacterCount;
        this.badgeState.maxNumber = defaultStyleResId.maxNumber == -2 ? tarr.getInt(R.styleable.Badge_maxNumber, -2) : defaultStyleResId.maxNumber;
        // Shape appearances default to the full-corner M3 shape style. The overlays default to
        // resource id 0, meaning none.
        this.badgeState.badgeShapeAppearanceResId = defaultStyleResId.badgeShapeAppearanceResId == null ? tarr.getResourceId(R.styleable.Badge_badgeShapeAppearance, R.style.ShapeAppearance_M3_Sys_Shape_Corner_Full) : defaultStyleResId.badgeShapeAppearanceResId;
        this.badgeState.badgeShapeAppearanceOverlayResId = defaultStyleResId.badgeShapeAppearanceOverlayResId == null ? tarr.getResourceId(R.styleable.Badge_badgeShapeAppearanceOverlay, 0) : defaultStyleResId.badgeShapeAppearanceOverlayResId;
        this.badgeState.badgeWithTextShapeAppearanceResId = defaultStyleResId.badgeWithTextShapeAppearanceResId == null ? tarr.getResourceId(R.styleable.Badge_badgeWithTextShapeAppearance, R.style.ShapeAppearance_M3_Sys_Shape_Corner_Full) : defaultStyleResId.badgeWithTextShapeAppearanceResId;
        this.badgeState.badgeWithTextShapeAppearanceOverlayResId = defaultStyleResId.badgeWithTextShapeAppearanceOverlayResId == null ? tarr.getResourceId(R.styleable.Badge_badgeWithTextShapeAppearanceOverlay, 0) : defaultStyleResId.badgeWithTextShapeAppearanceOverlayResId;
        this.badgeState.backgroundColor = defaultStyleResId.backgroundColor == null ? ResourceColors.getColorStateList(context, tarr, R.styleable.Badge_backgroundColor).getDefaultColor() : defaultStyleResId.backgroundColor;
        this.badgeState.badgeTextAppearanceResId = defaultStyleResId.badgeTextAppearanceResId == null ? tarr.getResourceId(R.styleable.Badge_badgeTextAppearance, R.style.TextAppearance_MaterialComponents_Badge) : defaultStyleResId.badgeTextAppearanceResId;
        // Text color takes the override, then the badgeTextColor attribute, then the color of the
        // text appearance resolved just above. That last case needs badgeTextAppearanceResId to be
        // set first.
        if (defaultStyleResId.badgeTextColor != null) {
            this.badgeState.badgeTextColor = defaultStyleResId.badgeTextColor;
        } else if (tarr.hasValue(R.styleable.Badge_badgeTextColor)) {
            this.badgeState.badgeTextColor = ResourceColors.getColorStateList(context, tarr, R.styleable.Badge_badgeTextColor).getDefaultColor();
        } else {
            // Falls back to the text color of the badge text appearance; the other attributes are read and discarded
            TypedArray textAttrs = context.obtainStyledAttributes(this.badgeState.badgeTextAppearanceResId, androidx.appcompat.R.styleable.TextAppearance);
            textAttrs.getDimension(androidx.appcompat.R.styleable.TextAppearance_android_textSize, 0.0F);
            ColorStateList textColor = ResourceColors.getColorStateList(context, textAttrs, androidx.appcompat.R.styleable.TextAppearance_android_textColor);
            ResourceColors.getColorStateList(context, textAttrs, androidx.appcompat.R.styleable.TextAppearance_android_textColorHint);
            ResourceColors.getColorStateList(context, textAttrs, androidx.appcompat.R.styleable.TextAppearance_android_textColorLink);
            textAttrs.getInt(androidx.appcompat.R.styleable.TextAppearance_android_textStyle, 0);
            textAttrs.getInt(androidx.appcompat.R.styleable.TextAppearance_android_typeface, 1);
            int fontFamilyIndex = androidx.appcompat.R.styleable.TextAppearance_fontFamily;
            if (!textAttrs.hasValue(fontFamilyIndex)) {
                fontFamilyIndex = androidx.appcompat.R.styleable.TextAppearance_android_fontFamily;
            }

            textAttrs.getResourceId(fontFamilyIndex, 0);
            textAttrs.getString(fontFamilyIndex);
            textAttrs.getBoolean(androidx.appcompat.R.styleable.TextAppearance_textAllCaps, false);
            ResourceColors.getColorStateList(context, textAttrs, androidx.appcompat.R.styleable.TextAppearance_android_shadowColor);
            textAttrs.getFloat(androidx.appcompat.R.styleable.TextAppearance_android_shadowDx, 0.0F);
            textAttrs.getFloat(androidx.appcompat.R.styleable.TextAppearance_android_shadowDy, 0.0F);
            textAttrs.getFloat(androidx.appcompat.R.styleable.TextAppearance_android_shadowRadius, 0.0F);
            textAttrs.recycle();
            // The same text appearance is read again through the Material styleable. On API 26 and
            // up, the app fontVariationSettings attribute is preferred over the android one, just
            // as fontFamily is preferred above.
            TypedArray materialAttrs = context.obtainStyledAttributes(this.badgeState.badgeTextAppearanceResId, R.styleable.MaterialTextAppearance);
            materialAttrs.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
            materialAttrs.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0.0F);
            if (Build.VERSION.SDK_INT >= 26) {
                int fontVariationIndex = R.styleable.MaterialTextAppearance_fontVariationSettings;
                if (!materialAttrs.hasValue(fontVariationIndex)) {
                    fontVariationIndex = R.styleable.MaterialTextAppearance_android_fontVariationSettings;
                }

                materialAttrs.getString(fontVariationIndex);
            }
            materialAttrs.recycle();

            // getDefaultColor takes the default-state color of the list read from
            // android:textColor.
            this.badgeState.badgeTextColor = textColor.getDefaultColor();
        }

        this.badgeState.badgeGravity = defaultStyleResId.badgeGravity == null ? tarr.getInt(R.styleable.Badge_badgeGravity, 8388661) : defaultStyleResId.badgeGravity;
        // Paddings fall back to Material dimension resources when the style does not set
        // badgeWidePadding or badgeVerticalPadding.
        this.badgeState.badgeHorizontalPadding = defaultStyleResId.badgeHorizontalPadding == null ? tarr.getDimensionPixelSize(R.styleable.Badge_badgeWidePadding, res_.getDimensionPixelSize(R.dimen.mtrl_badge_long_text_horizontal_padding)) : defaultStyleResId.badgeHorizontalPadding;
        this.badgeState.badgeVerticalPadding = defaultStyleResId.badgeVerticalPadding == null ? tarr.getDimensionPixelSize(R.styleable.Badge_badgeVerticalPadding, res_.getDimensionPixelSize(R.dimen.m3_badge_with_text_vertical_padding)) : defaultStyleResId.badgeVerticalPadding;
        this.badgeState.horizontalOffsetWithoutText = defaultStyleResId.horizontalOffsetWithoutText == null ? tarr.getDimensionPixelOffset(R.styleable.Badge_horizontalOffset, 0) : defaultStyleResId.horizontalOffsetWithoutText;
        this.badgeState.verticalOffsetWithoutText = defaultStyleResId.verticalOffsetWithoutText == null ? tarr.getDimensionPixelOffset(R.styleable.Badge_verticalOffset, 0) : defaultStyleResId.verticalOffsetWithoutText;
        // The with-text offsets default to the without-text values, so those must be resolved
        // first. For example, horizontalOffset 4px with no horizontalOffsetWithText gives 4px for
        // both.
        this.badgeState.horizontalOffsetWithText = defaultStyleResId.horizontalOffsetWithText == null ? tarr.getDimensionPixelOffset(R.styleable.Badge_horizontalOffsetWithText, this.badgeState.horizontalOffsetWithoutText) : defaultStyleResId.horizontalOffsetWithText;
        this.badgeState.verticalOffsetWithText = defaultStyleResId.verticalOffsetWithText == null ? tarr.getDimensionPixelOffset(R.styleable.Badge_verticalOffsetWithText, this.badgeState.verticalOffsetWithoutText) : defaultStyleResId.verticalOffsetWithText;
        this.badgeState.largeFontVerticalOffsetAdjustment = defaultStyleResId.largeFontVerticalOffsetAdjustment == null ? tarr.getDimensionPixelOffset(R.styleable.Badge_largeFontVerticalOffsetAdjustment, 0) : defaultStyleResId.largeFontVerticalOffsetAdjustment;
        this.badgeState.A = defaultStyleResId.A == null ? 0 : defaultStyleResId.A;
        this.badgeState.B = defaultStyleResId.B == null ? 0 : defaultStyleResId.B;
        this.badgeState.autoAdjustToWithinGrandparentBounds = defaultStyleResId.autoAdjustToWithinGrandparentBounds == null ? tarr.getBoolean(R.styleable.Badge_autoAdjustToWithinGrandparentBounds, false) : defaultStyleResId.autoAdjustToWithinGrandparentBounds;
        // Recycled only after the last attribute read; a recycled TypedArray must not be read
        // again.
        tarr.recycle();
        // With no override locale, API 24 and later use LocaleUtils.getDefaultFormatLocale().
        // Locale.Category only exists from API 24, so older versions use Locale.getDefault().
        if (defaultStyleResId.numberLocale == null) {
            if (Build.VERSION.SDK_INT >= 24) {
                Locale.Category category = Locale.Category.FORMAT;
                this.badgeState.numberLocale = LocaleUtils.getDefaultFormatLocale();
            } else {
                this.badgeState.numberLocale = Locale.getDefault();
            }
        } else {
            this.badgeState.numberLocale = defaultStyleResId.numberLocale;
        }

        // overrideState holds the same object that was passed in, or the empty one made for null,
        // not a copy. Later changes to that object therefore show through this field.
        this.overrideState = defaultStyleResId;
    }
}
