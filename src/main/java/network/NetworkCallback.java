package network;

/**
 * Told once when the network becomes usable again after it was registered with
 * RuntimeData.registerNetCallback.
 */
public interface NetworkCallback {

    void netCallback();
}
