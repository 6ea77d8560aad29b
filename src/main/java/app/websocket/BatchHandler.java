package app.websocket;

import java.util.ArrayList;
import java.util.List;

/**
 * How a SubscribeBatch treats the values of its model: parse one (into a bean or a list of
 * them), see each batch handed on, the path to confirm a value with, the cache keys of a batch.
 */
public interface BatchHandler {

    Object parse(Object value);

    void onDispatch(String model, List models);

    String getConfirmUrl(Object value);

    void onCacheKeys(ArrayList<String> keys);
}
