// Part of the stand-in for the app's backend (see Backend).
package backend;

/**
 * Answers one api path. The result becomes the JSON answer (a JSONObject, a Map or a bean;
 * "error":0 is added when absent); a MockResponse is sent as it is. An ApiException becomes an
 * error answer.
 */
public interface Handler {

    Object handle(Req req) throws ApiException;
}
