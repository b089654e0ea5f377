/*
 * Dropdown adapter that paints a background on the row whose text matches the dropdown's current
 * text. updateColors derives two color lists from the dropdown's selected color and
 * selected-ripple color and caches them in fields. getView reads only those cached fields, so
 * updateColors must run again after those dropdown colors change. The constructor runs it once
 * before the first row is drawn.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.focus.FocusRingDrawable;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public final class TintedDropdownAdapter extends ArrayAdapter {
    public final MaterialAutoCompleteTextView dropdown;
    /**
     * The pressed state maps to the ripple color's pressed value and every other state maps to 0.
     * The field is null when the dropdown has no ripple color.
     */
    public ColorStateList rippleColors;
    /**
     * Used as the tint list of the selected row's background. It is null unless both a nonzero
     * selected color and a ripple color exist.
     */
    public ColorStateList textColors;

    public TintedDropdownAdapter(MaterialAutoCompleteTextView dropdown, Context context, int resource, String[] array) {
        super(context, resource, array);
        this.dropdown = dropdown;
        updateColors();
    }

    public final void updateColors() {
        ColorStateList ripple;
        ColorStateList tint = null;
        MaterialAutoCompleteTextView materialAutoCompleteTextView = this.dropdown;
        if (materialAutoCompleteTextView.simpleItemSelectedRippleColor != null) {
            int[] colors = new int[2];
            int[] pressed = {android.R.attr.state_pressed};
            colors[0] = materialAutoCompleteTextView.simpleItemSelectedRippleColor.getColorForState(pressed, 0);
            colors[1] = 0;
            ripple = new ColorStateList(new int[][]{pressed, new int[0]}, colors);
        } else {
            ripple = null;
        }
        this.rippleColors = ripple;
        MaterialAutoCompleteTextView dropdownView = this.dropdown;
        // State sets match first to last, so selected wins over hovered, and both exclude pressed,
        // so a pressed row falls to the plain selected color. compositeColors lays the ripple's
        // state color over the selected color, so a fully transparent ripple value leaves exactly
        // the selected color.
        if (dropdownView.simpleItemSelectedColor != 0 && dropdownView.simpleItemSelectedRippleColor != null) {
            int[] hovered = {android.R.attr.state_hovered, -android.R.attr.state_pressed};
            int[] selected = {android.R.attr.state_selected, -android.R.attr.state_pressed};
            int colorForState = this.dropdown.simpleItemSelectedRippleColor.getColorForState(selected, 0);
            int colorForState2 = this.dropdown.simpleItemSelectedRippleColor.getColorForState(hovered, 0);
            tint = new ColorStateList(new int[][]{selected, hovered, new int[0]}, new int[]{ColorUtils.compositeColors(colorForState, this.dropdown.simpleItemSelectedColor), ColorUtils.compositeColors(colorForState2, this.dropdown.simpleItemSelectedColor), this.dropdown.simpleItemSelectedColor});
        }
        this.textColors = tint;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Drawable background;
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            MaterialAutoCompleteTextView materialAutoCompleteTextView = this.dropdown;
            Drawable colorDrawable = null;
            // Only the row whose text equals the dropdown's text gets a background, and only when
            // the selected color is nonzero. A non-null rippleColors implies a ripple color, so
            // together with the nonzero selected color, textColors is non-null here too.
            if (materialAutoCompleteTextView.getText().toString().contentEquals(textView.getText()) && this.dropdown.simpleItemSelectedColor != 0) {
                colorDrawable = new ColorDrawable(this.dropdown.simpleItemSelectedColor);
                if (this.rippleColors != null) {
                    colorDrawable.setTintList(this.textColors);
                    RippleDrawable ripple = new RippleDrawable(this.rippleColors, colorDrawable, null);
                    FocusRingDrawable focusRing = FocusRingDrawable.f(getContext(), ripple, null);
                    if (focusRing != null) {
                        focusRing.o.x = materialAutoCompleteTextView.selectedStateSet;
                    }
                    background = ripple;
                } else {
                    background = colorDrawable;
                }
            } else {
                // Other rows get null, so a recycled view loses the highlight it had at an earlier
                // position.
                background = null;
            }
            textView.setBackground(background);
        }
        return view;
    }
}
