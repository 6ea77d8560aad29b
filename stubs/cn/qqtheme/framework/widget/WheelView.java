// Stand-in for the picker library's wheel (cn.qqtheme.framework, AndroidPicker), which is not
// served: only the divider settings the app passes to the pickers.
package cn.qqtheme.framework.widget;

public class WheelView {

    /** How the lines around the chosen row look. */
    public static class DividerConfig {
        public float thick = 1f;
        public int color = 0xFF999999;
        public float ratio;

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
