/*
 * Builds and maintains a MaterialButton background as a RippleDrawable. Its content is an
 * InsetDrawable around a two-layer LayerDrawable: layer 0 is a transparent shape carrying an
 * optional surface-colored stroke, and layer 1 is the tinted, stroked main shape. The ripple mask
 * is a separate opaque shape. updateBackground rebuilds the whole stack from the fields.
 * updateShapeAppearance and updateStroke patch the existing layers found through
 * getMaterialShapeDrawable, so they only take effect once a background exists. setInsets changes
 * the insets and shifts padding to match.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.dynamicanimation.animation.SpringForce;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.focus.FocusRingDrawable;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.lang.ref.WeakReference;

public final class MaterialButtonHelper {
    public SpringForce cornerSpringForce;
    public CornerSizeListener cornerSizeChangeListener;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int borderWidth;
    public PorterDuff.Mode iconTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * This is the ripple mask shape, tinted -1 (opaque white, 0xFFFFFFFF) so the mask covers the
     * whole shape.
     */
    public MaterialShapeDrawable shapeDrawable;
    public boolean stateRestored;
    /**
     * getMaterialShapeDrawable relies on layer 0 of this ripple being the InsetDrawable built in
     * updateBackground.
     */
    public RippleDrawable rippleDrawable;
    public int elevation;
    /**
     * When true, the layer-0 stroke uses the theme's colorSurface. Otherwise its color is 0, which
     * is fully transparent.
     */
    public boolean useSurfaceStroke = false;
    /**
     * When true, setInsets skips rebuilding the background and only adjusts padding.
     */
    public boolean backgroundOverwritten = false;
    public boolean checkable = false;
    public boolean backgroundInsetExpectedOnLayout = true;
    public final MaterialButton button;
    public ShapeAppearanceSpec shapeAppearanceModel;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceSpec shapeAppearanceSpec) {
        this.button = materialButton;
        this.shapeAppearanceModel = shapeAppearanceSpec;
    }

    /**
     * Walks from the ripple to its layer 0 InsetDrawable and then to the inner LayerDrawable. z2
     * false picks index 1 (the main background) and z2 true picks index 0 (the surface-stroke
     * layer). Returns null before any ripple exists, and the casts assume the structure
     * updateBackground builds.
     */
    public final MaterialShapeDrawable getMaterialShapeDrawable(boolean z2) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            InsetDrawable insetDrawable = (InsetDrawable) this.rippleDrawable.getDrawable(0);
            return (MaterialShapeDrawable) ((LayerDrawable) insetDrawable.getDrawable()).getDrawable(!z2 ? 1 : 0);
        }
        return null;
    }

    public final void setInsets(int i2, int i4, int i5, int i6) {
        MaterialButton materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int i7 = this.insetLeft;
        int i8 = this.insetTop;
        int i9 = this.insetRight;
        int i10 = this.insetBottom;
        this.insetLeft = i2;
        this.insetTop = i4;
        this.insetRight = i5;
        this.insetBottom = i6;
        if (!this.backgroundOverwritten) {
            updateBackground();
        }
        // Padding moves by the change in each inset, so content keeps its distance from the
        // visible background. For example, insetTop going from 6 to 10 with paddingTop 20 gives a
        // new paddingTop of 24.
        materialButton.setPaddingRelative(paddingStart + i2 - i7, paddingTop + i4 - i8, paddingEnd + i5 - i9, paddingBottom + i6 - i10);
    }

    public final void updateBackground() {
        // The main layer takes its shape from shapeAppearanceModel, plus the optional spring and
        // corner listener, the background tint and mode, and the border stroke.
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
        SpringForce springForce = this.cornerSpringForce;
        if (springForce != null) {
            materialShapeDrawable.setCornerSpringForce(springForce);
        }
        CornerSizeListener cornerSizeListener = this.cornerSizeChangeListener;
        if (cornerSizeListener != null) {
            materialShapeDrawable.setOnCornerSizeChangeListener(cornerSizeListener);
        }
        MaterialButton materialButton = this.button;
        Context context = materialButton.getContext();
        materialShapeDrawable.initializeElevationOverlay(context);
        materialShapeDrawable.setTintList(this.backgroundTint);
        PorterDuff.Mode mode = this.iconTintMode;
        if (mode != null) {
            materialShapeDrawable.setTintMode(mode);
        }
        materialShapeDrawable.setStroke(this.borderWidth, this.strokeColor);
        MaterialShapeDrawable materialShapeDrawable2 = new MaterialShapeDrawable(this.shapeAppearanceModel);
        SpringForce springForce2 = this.cornerSpringForce;
        if (springForce2 != null) {
            materialShapeDrawable2.setCornerSpringForce(springForce2);
        }
        // Layer 0 has tint 0, a transparent fill, so only its stroke shows: borderWidth wide, in
        // colorSurface or transparent.
        materialShapeDrawable2.setTint(0);
        float f = this.borderWidth;
        int colorFromValue = this.useSurfaceStroke ? ThemeColors.getColorFromValue(materialButton.getContext(), MotionUtils.resolveAttr(materialButton, com.google.android.material.R.attr.colorSurface)) : 0;
        materialShapeDrawable2.setStroke(f, colorFromValue);
        MaterialShapeDrawable materialShapeDrawable3 = this.shapeDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
        SpringForce springForce3 = this.cornerSpringForce;
        if (springForce3 != null) {
            materialShapeDrawable3.setCornerSpringForce(springForce3);
        }
        this.shapeDrawable.setTint(-1);
        ColorStateList rippleColors = RippleColors.rippleColorFor(this.rippleColor);
        // Array order sets drawing order, so the surface-stroke layer is drawn beneath the main
        // layer, matching the indices getMaterialShapeDrawable uses.
        Drawable[] drawableArr = {materialShapeDrawable2, materialShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        MaterialShapeDrawable mask = this.shapeDrawable;
        FocusRingDrawable.f(context, this.rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, mask), null);
        materialButton.setInternalBackground(this.rippleDrawable);
        // This must follow the rippleDrawable assignment, because getMaterialShapeDrawable reads
        // that field. Elevation and the button's current drawable state are then applied to the
        // new main layer.
        MaterialShapeDrawable materialShapeDrawable5 = getMaterialShapeDrawable(false);
        if (materialShapeDrawable5 != null) {
            materialShapeDrawable5.setElevation(this.elevation);
            materialShapeDrawable5.setState(materialButton.getDrawableState());
        }
        FocusRingDrawable focusRingDrawable = FocusRingDrawable.c(materialButton.getBackground());
        if (focusRingDrawable != null) {
            focusRingDrawable.h = new WeakReference(materialShapeDrawable5);
        }
    }

    /**
     * Reapplies shapeAppearanceModel, and the spring force if one is set, to both layers and the
     * ripple mask without rebuilding. A mask that is not a MaterialShapeDrawable receives the
     * converted model from toModel instead.
     */
    public final void updateShapeAppearance() {
        MaterialShapeDrawable materialShapeDrawable = getMaterialShapeDrawable(false);
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setShapeAppearance(this.shapeAppearanceModel);
            SpringForce springForce = this.cornerSpringForce;
            if (springForce != null) {
                materialShapeDrawable.setCornerSpringForce(springForce);
            }
        }
        MaterialShapeDrawable materialShapeDrawable2 = getMaterialShapeDrawable(true);
        if (materialShapeDrawable2 != null) {
            materialShapeDrawable2.setShapeAppearance(this.shapeAppearanceModel);
            SpringForce springForce2 = this.cornerSpringForce;
            if (springForce2 != null) {
                materialShapeDrawable2.setCornerSpringForce(springForce2);
            }
        }
        LayerDrawable layerDrawable = this.rippleDrawable;
        Drawable maskDrawable;
        ShapeAppearanceTarget target;
        // The mask passed to the RippleDrawable constructor is found by its android.R.id.mask
        // layer id.
        if (layerDrawable != null && (maskDrawable = layerDrawable.findDrawableByLayerId(android.R.id.mask)) instanceof ShapeAppearanceTarget) {
            target = (ShapeAppearanceTarget) maskDrawable;
        } else {
            target = null;
        }
        if (target != null) {
            boolean isShapeDrawable = target instanceof MaterialShapeDrawable;
            ShapeAppearanceSpec shapeAppearanceSpec = this.shapeAppearanceModel;
            if (isShapeDrawable) {
                MaterialShapeDrawable materialShapeDrawable3 = (MaterialShapeDrawable) target;
                materialShapeDrawable3.setShapeAppearance(shapeAppearanceSpec);
                SpringForce springForce3 = this.cornerSpringForce;
                if (springForce3 != null) {
                    materialShapeDrawable3.setCornerSpringForce(springForce3);
                    return;
                }
            } else {
                target.setShapeAppearanceModel(shapeAppearanceSpec.toModel());
            }
        }
    }

    /**
     * Updates stroke width and colors in place. The surface-stroke layer is only touched when the
     * main layer exists, and nothing happens before a background has been built.
     */
    public final void updateStroke() {
        int colorFromValue = 0;
        MaterialShapeDrawable materialShapeDrawable = getMaterialShapeDrawable(false);
        MaterialShapeDrawable materialShapeDrawable2 = getMaterialShapeDrawable(true);
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setStroke(this.borderWidth, this.strokeColor);
            if (materialShapeDrawable2 != null) {
                float f = this.borderWidth;
                if (this.useSurfaceStroke) {
                    MaterialButton materialButton = this.button;
                    colorFromValue = ThemeColors.getColorFromValue(materialButton.getContext(), MotionUtils.resolveAttr(materialButton, com.google.android.material.R.attr.colorSurface));
                }
                materialShapeDrawable2.setStroke(f, colorFromValue);
            }
        }
    }
}
