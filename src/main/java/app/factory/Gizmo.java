/*
 * Gives Gizmo a static factory returning a fresh, separate instance each call.
 */
package app.factory;

public class Gizmo {
    public static Gizmo create() {
        return new Gizmo();
    }
}
