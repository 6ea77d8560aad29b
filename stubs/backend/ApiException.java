// Part of the stand-in for the app's backend (see Backend).
package backend;

/**
 * A refused call: answered as {"error":-1,"error_code":code,"error_reason":reason} (HTTP 200),
 * which the app shows as the reason.
 */
public class ApiException extends Exception {

    public final int code;

    public ApiException(int code, String reason) {
        super(reason);
        this.code = code;
    }

    public ApiException(String reason) {
        this(-1, reason);
    }
}
