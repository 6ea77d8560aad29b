package app.render;

/**
 * <code> ScaleType </code>
 * <p>
 * How a video frame is fitted into its view.
 * <p>
 */
public enum ScaleType {

    /** Stretched to fill the view. */
    ScaleToFill,
    /** Whole frame shown, aspect kept. */
    ScaleAspectFit,
    /** View filled, aspect kept, edges cut. */
    ScaleAspectFill;

}
