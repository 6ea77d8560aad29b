/*
 * Gives Widget a static factory; each call yields a distinct new object.
 */
package app.factory;

public class Widget {
    public static Widget create() {
        return new Widget();
    }
}
