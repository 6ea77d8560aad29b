package pluginloader;

import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;

import executor.AppExecutors;

/**
 * Loads the app's plugins before the screens that need them use them. Plugin B (the video
 * plugin of the live screens) ships inside the app here, so loading only marks it loaded; the
 * first request answers through its callback on the main thread and later ones find it loaded.
 */
public class PluginLoader {
    private static PluginLoader instance;
    private PluginB pluginB;

    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    /** True when plugin B is loaded; else starts loading it and answers callback once it is. */
    public synchronized boolean loadPluginB(final RequestDataCallback<PluginB> callback) {
        if (pluginB != null) {
            return true;
        }
        pluginB = new PluginB("video", 1);
        final PluginB loaded = pluginB;
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.dataCallback(loaded);
                }
            }
        });
        return false;
    }
}
