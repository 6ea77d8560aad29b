/*
 * Mutable record of a tile's bounds, scale factor and bitmap.
 */
package app.tile;

import android.graphics.Bitmap;

public class TileInfo {
    public int left, top, width, height;

    public float scale;

    public Bitmap bitmap;
}
