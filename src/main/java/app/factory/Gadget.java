/*
 * Gives Gadget a static factory that builds a new instance per call.
 */
package app.factory;

public class Gadget {
    public static Gadget create() {
        return new Gadget();
    }
}
