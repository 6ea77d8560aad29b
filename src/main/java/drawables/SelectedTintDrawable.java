/*
 * Wraps one drawable in a state list that tints it with selectedColor in SRC_ATOP mode while the
 * view is selected and clears the filter otherwise; isStateful returns true so that state changes
 * keep reaching onStateChange.
 */
package drawables;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectedTintDrawable extends StateListDrawable {

    public int selectedColor;

    public SelectedTintDrawable(Drawable normal, int selectedColor) {
        this.selectedColor = selectedColor;
        // The same drawable is registered for the selected state and for the empty catch-all set,
        // so only the color filter shows selection.
        addState(new int[]{android.R.attr.state_selected}, normal);
        addState(new int[]{}, normal);
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean selected = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_selected) {
                selected = true;
                break;
            }
        }
        if (selected) {
            super.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }
        return super.onStateChange(stateSet);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

}
