package tmyh.m.assemble;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import java.nio.charset.StandardCharsets;

import api.FacadeBase;
import app.router.AppRouter;
import routing.BaseRouter;

/**
 * The app: builds its configuration and sets the service layer going. The backend's url is a
 * setting (system property app.backend.url) that points at this machine.
 */
public class TmyhApplication extends Application {

    public static final String BACKEND_URL_SETTING = "app.backend.url";
    private static final String DEFAULT_BACKEND_URL = "http://localhost:8686";

    @Override
    public void onCreate() {
        super.onCreate();
        BaseRouter.setInstance(new AppRouter());
        FacadeBase.getAppController().initConfig(this, buildConfig(), RuntimeData.getInstance());
    }

    private AppConfig buildConfig() {
        AppConfig config = new AppConfig();
        String url = System.getProperty(BACKEND_URL_SETTING, DEFAULT_BACKEND_URL);
        config.baseUrls = new String[]{url};
        // the settings offer teen mode
        config.show_auth_adolescent_model = true;
        // the resolver takes the hosts ahead, Base64-encoded
        String host = Uri.parse(url).getHost();
        config.urls = new String[]{Base64.encodeToString(String.valueOf(host).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)};
        return config;
    }
}
