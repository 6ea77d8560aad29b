package svga;

/** The callback of a seat's wave animation. */
public interface SvgaPlayCallback extends SvgaCallback {
}
