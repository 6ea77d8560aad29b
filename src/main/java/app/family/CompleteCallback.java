/*
 * Single no-argument hook that is run when some work completes.
 */
package app.family;

public interface CompleteCallback {

    void onComplete();
}
