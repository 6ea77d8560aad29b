package app.render;

/**
 * <code> ViewType </code>
 * <p>
 * 显示类型
 * <p>
 *
 */
public enum ViewType {

    /** GLTextureView */
    GL_TEXTURE_VIEW,
    /** GLSurfaceView */
    GL_SURFACE_VIEW;

}
