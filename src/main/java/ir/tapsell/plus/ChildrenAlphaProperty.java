/*
 * Animatable Float property that keeps an alpha in a ViewGroup's tag and copies it to each direct
 * child.
 */
package ir.tapsell.plus;

import android.util.Property;
import android.view.ViewGroup;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty CHILDREN_ALPHA = new ChildrenAlphaProperty(Float.class, "childrenAlpha");

    public ChildrenAlphaProperty(Class cls, String str) {
        super(cls, str);
    }

    @Override // android.util.Property
    public Object get(Object obj) {
        ViewGroup viewGroup = (ViewGroup) obj;
        // Returns the last value set; a group never set through this property reports 1, fully
        // opaque.
        Float f = (Float) viewGroup.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
        if (f != null) {
            return f;
        }
        return Float.valueOf(1.0f);
    }

    @Override // android.util.Property
    public void set(Object obj, Object value) {
        ViewGroup viewGroup = (ViewGroup) obj;
        float floatValue = ((Float) value).floatValue();
        viewGroup.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int childCount = viewGroup.getChildCount();
        // Only direct children change; the group's own alpha and deeper descendants keep theirs,
        // and children added later do not pick up the stored value.
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(floatValue);
        }
    }
}
