package app.net.callback;

/**
 * A finished request as handed to DataCallback.onSuccess.
 */
public class Response {
}
