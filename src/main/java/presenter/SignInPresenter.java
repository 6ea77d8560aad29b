package presenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The daily sign-in rows of SignInAdapter: loads them from the backend; the view is told through
 * onLoaded when they came.
 */
public class SignInPresenter extends BasePresenter {

    private final BaseView view;
    private final List<SignIn> signIns = new ArrayList<>();

    public SignInPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadSignInList(Runnable onLoaded) {
        AppFacade.getRoomService().fetchSignInList(new RequestDataCallback<SignInListP>(false, false, this) {
            @Override
            public void dataCallback(SignInListP p) {
                if (checkCallbackData(p, true) && p.isSuccess() && p.getDaily_bonus() != null) {
                    signIns.clear();
                    signIns.addAll(p.getDaily_bonus());
                    onLoaded.run();
                }
            }
        });
    }

    /** Null for a position out of range. */
    public SignIn getSignIn(int position) {
        return position >= 0 && position < signIns.size() ? signIns.get(position) : null;
    }

    public int getSignInCount() {
        return signIns.size();
    }
}
