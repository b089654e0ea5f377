/*
 * Ordered table pairing Android state sets with RectMeasurer values for state-dependent corner
 * sizes. addState appends entries in order, growing both parallel arrays by ten as needed. The
 * first entry added, and any entry with an empty state set, becomes the default. getShapeForState
 * returns the first entry whose set matches the given states, so insertion order decides ties.
 * inflate builds the table from the "item" child tags of an XML resource, reading each item's
 * cornerSize and turning its other attributes into a state set.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class StateShapeList {
    /**
     * Parallel arrays: index n of stateSets goes with index n of shapes; stateCount entries are
     * used.
     */
    public int[][] stateSets;
    public RectMeasurer[] shapes;
    public RectMeasurer defaultShape;
    public int stateCount;

    public StateShapeList() {
        this.stateSets = new int[10][];
        this.shapes = new RectMeasurer[10];
    }

    /**
     * A single wildcard entry matches every state, so this shape is always returned.
     */
    public static StateShapeList withDefault(RectMeasurer rectMeasurer) {
        StateShapeList stateShapeList = new StateShapeList();
        stateShapeList.addState(StateSet.WILD_CARD, rectMeasurer);
        return stateShapeList;
    }

    public final void addState(int[] iArr, RectMeasurer rectMeasurer) {
        // An empty set matches any state, so it also serves as the default.
        if (this.stateCount == 0 || iArr.length == 0) {
            this.defaultShape = rectMeasurer;
        }
        // Grows both arrays together, by ten slots beyond the current count.
        if (this.stateCount >= this.stateSets.length) {
            int i2 = this.stateCount + 10;
            int[][] iArr2 = new int[i2][];
            System.arraycopy(this.stateSets, 0, iArr2, 0, this.stateCount);
            this.stateSets = iArr2;
            RectMeasurer[] rectMeasurerArr = new RectMeasurer[i2];
            System.arraycopy(this.shapes, 0, rectMeasurerArr, 0, this.stateCount);
            this.shapes = rectMeasurerArr;
        }
        this.stateSets[this.stateCount] = iArr;
        this.shapes[this.stateCount] = rectMeasurer;
        this.stateCount++;
    }

    public final RectMeasurer getShapeForState(int[] iArr) {
        int i = -1;
        for (int i2 = 0; i2 < this.stateCount; i2++) {
            // The first match wins. Example: entries {pressed} then {} with current state
            // {focused} return the second shape.
            if (StateSet.stateSetMatches(this.stateSets[i2], iArr)) {
                i = i2;
                break;
            }
        }
        // No direct match: fall back to the wildcard entry
        if (i < 0) {
            int i2 = -1;
            int[] iArr2 = StateSet.WILD_CARD;
            for (int i3 = 0; i3 < this.stateCount; i3++) {
                if (StateSet.stateSetMatches(this.stateSets[i3], iArr2)) {
                    i2 = i3;
                    break;
                }
            }
            i = i2;
        }
        // The default shape is used only when no entry matches.
        return i < 0 ? this.defaultShape : this.shapes[i];
    }

    public final void inflate(Context context, XmlResourceParser xmlResourceParser, AttributeSet attributeSet, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Only tags one level below the current element are read.
        int depth = xmlResourceParser.getDepth() + 1;
        while (true) {
            int next = xmlResourceParser.next();
            // 1 is END_DOCUMENT.
            if (next == 1) {
                return;
            }
            int depth2 = xmlResourceParser.getDepth();
            // 3 is END_TAG; leaving the parent element ends the loop.
            if (depth2 < depth && next == 3) {
                return;
            }
            // 2 is START_TAG; tags other than "item" are skipped.
            if (next == 2 && depth2 <= depth && xmlResourceParser.getName().equals("item")) {
                TypedArray obtainStyledAttributes;
                Resources resources = context.getResources();
                int[] iArr = com.google.android.material.R.styleable.ShapeAppearance;
                // Without a theme, attributes resolve only against resources.
                if (theme == null) {
                    obtainStyledAttributes = resources.obtainAttributes(attributeSet, iArr);
                } else {
                    obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, iArr, 0, 0);
                }
                RectMeasurer readDimension = ShapeAppearanceModel2.readDimension(obtainStyledAttributes, com.google.android.material.R.styleable.ShapeAppearance_cornerSize, new FixedSize(0.0f));
                // The typed array is recycled right after reading, before the raw attributes are
                // walked.
                obtainStyledAttributes.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] iArr2 = new int[attributeCount];
                int i = 0;
                for (int i2 = 0; i2 < attributeCount; i2++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(i2);
                    // Every attribute except cornerSize becomes a state id.
                    if (attributeNameResource != com.google.android.material.R.attr.cornerSize) {
                        int i3 = i + 1;
                        // Negative ids mark states that must be off
                        if (!attributeSet.getAttributeBooleanValue(i2, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        iArr2[i] = attributeNameResource;
                        i = i3;
                    }
                }
                // Trims the array to the i ids actually written before storing it.
                addState(StateSet.trimStateSet(iArr2, i), readDimension);
            }
        }
    }
}
