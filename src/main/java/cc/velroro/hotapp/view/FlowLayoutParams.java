/*
 * Per-child layout parameters for a ColorTagView: optional horizontal and vertical spacing, a flag
 * to force a new line, and an x, y position stored through setPosition. Spacing uses -1 as the
 * "not set" marker, so hasHorizontalSpacing and hasVerticalSpacing tell an explicit value apart
 * from the default. Only the AttributeSet constructor reads XML attributes; the other two leave
 * both spacings unset and newLine false.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cc.velroro.hotapp.Styleables;

class FlowLayoutParams extends ViewGroup.LayoutParams {
    int x;
    int y;
    final ColorTagView owner;

    /**
     * Declared before the spacing fields so their initializers see -1; moved below them, the
     * fields would start at 0 and count as set.
     */
    private int unsetValue = -1;
    int horizontalSpacing = unsetValue;
    int verticalSpacing = unsetValue;
    boolean newLine = false;

    public FlowLayoutParams(final ColorTagView owner, final int width, final int height) {
        super(width, height);
        this.owner = owner;
    }

    public FlowLayoutParams(final ColorTagView owner, final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
        // Runs after the field initializers, so values found in XML overwrite the -1 defaults.
        readAttributes(context, attrs);
    }

    /**
     * The ViewGroup.LayoutParams copy constructor copies only width and height, so no spacing or
     * newLine carries over from the source.
     */
    public FlowLayoutParams(final ColorTagView owner, final ViewGroup.LayoutParams params) {
        super(params);
        this.owner = owner;
    }

    public boolean hasHorizontalSpacing() {
        return horizontalSpacing != unsetValue;
    }

    public boolean hasVerticalSpacing() {
        return verticalSpacing != unsetValue;
    }

    public void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.ColorTagView_LayoutParams);
        try {
            // Passing unsetValue as the default leaves the field at -1 when the attribute is
            // missing, so the has methods return false.
            horizontalSpacing = array.getDimensionPixelSize(
                    Styleables.ColorTagView_LayoutParams_layout_horizontalSpacing,
                    unsetValue);
            verticalSpacing = array.getDimensionPixelSize(
                    Styleables.ColorTagView_LayoutParams_layout_verticalSpacing,
                    unsetValue);
            newLine = array.getBoolean(
                    Styleables.ColorTagView_LayoutParams_layout_newLine,
                    false);
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading an
            // attribute throws.
            array.recycle();
        }
    }
}
