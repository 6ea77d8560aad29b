package mvp;

import android.text.TextUtils;
import android.widget.Toast;

import com.app.iview.IView;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import api.AppController;
import api.FacadeBase;
import routing.BaseRouter;

/**
 * The presenter type screens hand out from getPresenter(). It keeps the requests bound to it
 * (RequestDataCallback registers itself) and cancels them in onDestroy, and gives presenters the
 * router, the signed-in user and the shared check of server answers.
 */
public abstract class BasePresenter2 extends Presenter {

    private final List<RequestDataCallback<?>> callbacks = new ArrayList<>();
    private long expireTime;

    /**
     * The view this presenter serves; a presenter used only for its helpers has none.
     */
    public BaseView getView() {
        return null;
    }

    @Override
    public IView getIView() {
        return getView();
    }

    public synchronized <T> void addCallback(RequestDataCallback<T> callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Cancels every request still bound to this presenter.
     */
    @Override
    public void onDestroy() {
        List<RequestDataCallback<?>> pending;
        synchronized (this) {
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (RequestDataCallback<?> callback : pending) {
            callback.cancel();
        }
    }

    /**
     * False for no answer (network failure, with a toast when showToast) and for an answer whose
     * reason must be shown in a popup, which goes to the router; true for any other answer,
     * successful or not, which the caller reads itself.
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        if (protocol == null) {
            if (showToast) {
                IView view = getIView();
                if (view != null) {
                    view.netUnablePrompt();
                }
            }
            return false;
        }
        if (protocol.isTipPopupError() && protocol.getTip_popup() != null) {
            BaseRouter router = getRouter();
            if (router != null) {
                router.handleTipPopup(protocol.getTip_popup());
                return false;
            }
        }
        return true;
    }

    /**
     * When the shown data expires, in epoch seconds as the server sends it; 0 for never.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * True once the expire time has passed: the data should be loaded again.
     */
    public boolean isExpired() {
        return expireTime != 0 && System.currentTimeMillis() >= expireTime * 1000;
    }

    public BaseRouter getRouter() {
        return BaseRouter.getInstance();
    }

    /**
     * The app's controller (its values, caches and screens).
     */
    public AppController getAppController() {
        return FacadeBase.getAppController();
    }

    /**
     * The app's configuration as the server last sent it (kept under "client_config"); null
     * before it came.
     */
    public ClientConfigP getClientConfig() {
        return getAppController().getCachedValue("client_config", true);
    }

    /**
     * The signed-in user.
     */
    public User getCurrentUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    /**
     * Through the view when it has one, else straight from the application.
     */
    public void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IView view = getIView();
        if (view != null) {
            view.showToast(text);
        } else if (BaseRuntimeData.getInstance().getContext() != null) {
            Toast.makeText(BaseRuntimeData.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
