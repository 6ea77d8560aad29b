/*
 * Holds a base directory plus portrait and landscape path and ScaleType pairs, and picks one side
 * from a Configuration orientation value.
 */
package app.render;

import android.content.res.Configuration;

public final class ExportPaths {

    /** 基本路径 */
    public String baseDir;
    /** 竖屏路径 */
    public String portPath;
    /** 横屏路径 */
    public String landPath;
    /** 竖屏缩放参数 */
    public ScaleType portImage;
    /** 横屏缩放参数 */
    public ScaleType landImage;
    public boolean enabled;

    public String getPath(int orientation) {
        // Only ORIENTATION_PORTRAIT selects portPath, and any other value falls to landPath:
        // baseDir "/out/" with landPath "l.png" gives "/out/l.png".
        return baseDir + (Configuration.ORIENTATION_PORTRAIT == orientation ? portPath : landPath);
    }

    public ScaleType getImage(int orientation) {
        return Configuration.ORIENTATION_PORTRAIT == orientation ? portImage : landImage;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
