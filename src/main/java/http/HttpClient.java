package http;

/**
 * Holds the result kinds that ErrorCallback reports.
 */
public class HttpClient {

    /** An answer the server sent that carries an error result. */
    public static class ResultData {
    }

    /** A server-side failure (an HTTP error status). */
    public static class ErrorData {
    }
}
