/*
 * Declares a static dispatch method whose body is empty, so calling it has no effect.
 */
package telrinex;

public final class TelriNexUtil {

    public static void dispatch(TelriNexView view, Object data) {
    }
}
