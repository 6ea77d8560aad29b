/*
 * Backs the profile tab. It fetches the user profile, the profile banners, the daily sign-in list
 * and the client config through AppFacade services and pushes the results to a SignInView. The
 * loaded User supplies both menu lists that MenuAdapter reads; until loadPersonalProfile succeeds,
 * the list getters return empty lists and the item getters return null. Sign-in state lives in
 * signInList and signInListData: loadSignInList refreshes both, and signIn patches them locally so
 * the view can update without a reload. The badge checks read per-user SPManager flags that
 * MenuAdapter writes.
 */
package app.personal2;

import api.AppFacade;
import api.MainApi;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import mvp.BaseView;

public class PersonalPresenter extends BasePresenter {

    /**
     * The same list instance is kept throughout; loadSignInList clears and refills it, so a list
     * handed out by getSignInList stays current.
     */
    private List<SignIn> signInList;
    /**
     * Starts as an empty object and is replaced by each successfully loaded response.
     */
    private SignInListP signInListData;

    private MainApi api;
    private User user;
    private SignInView view;
    private ClientConfigP config;

    public PersonalPresenter(SignInView view) {
        this.view = view;
        api = AppFacade.getRoomService();
        // The config fetch starts in the constructor and runs asynchronously; it is stored only on
        // success, so a failure leaves it null and isRechargeMode false.
        AppFacade.getRelationService().fetchClientConfig(new RequestDataCallback<ClientConfigP>(false, false, this) {
            @Override
            public void dataCallback(ClientConfigP p) {
                if (p != null && p.isSuccess()) {
                    config = p;
                }
            }
        });

        signInList = new ArrayList<>();
        signInListData = new SignInListP();
    }

    public void loadBanners() {
        // Banners are requested for the "profile" position; error 0 shows them, and any other
        // error shows its reason as a toast.
        AppFacade.getRelationService().fetchBannersByPosition("profile", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP data) {
                if (checkCallbackData(data, false)) {
                    if (data.getError() == 0) {
                        view.showBanners(data.getBanners());
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public AppMenu getMenu(int position) {
        if(user != null && user.getMenus() != null){
            // Does not check bounds; the caller must pass a position below getMenus().size(),
            // which MenuAdapter.getItemCount supplies.
            return user.getMenus().get(position);
        }
        return null;
    }

    public List<AppMenu> getMenus() {
        if(user != null && user.getMenus() != null){
            return user.getMenus();
        }
        // Returns a fresh empty list rather than null, so callers can take its size without a
        // check.
        return new ArrayList<>();
    }

    public AppMenu getTopMenu(int position) {
        if(user != null && user.getTop_menus() != null){
            return user.getTop_menus().get(position);
        }
        return null;
    }

    public List<AppMenu> getTopMenus() {
        if(user != null && user.getTop_menus() != null){
            return user.getTop_menus();
        }
        return new ArrayList<>();
    }

    /** The app's client switches; null until they came. */
    public ClientConfigP getConfig() {
        return config;
    }

    /** The wallet rows instead of the daily sign-in (a client switch). */
    public boolean isRechargeMode() {
        return config != null && config.isRecharge_mode();
    }

    public void openUrl(String url) {
        // Delegates to the router provided by the base presenter.
        getRouter().openUrl(url);
    }

    /** The recharge prompt for a wallet row. */
    public void openRecharge(String url) {
        // Builds the recharge request with the fixed type "android_diamond" and the row's URL.
        Recharge recharge = new Recharge();
        recharge.setType("android_diamond");
        recharge.setRecharge_url(url);
        AppFacade.getUserSession().openRecharge(recharge);
    }

    // Falls back to the cached runtime user until the profile has been loaded
    public User getProfileUser() {
        return user == null ? BaseRuntimeData.getInstance().getUser() : user;
    }

    public boolean isRedPacketGuideShownToday() {
        // Reads the key that MenuAdapter writes when the tasks entry is opened; 0 means it was
        // never opened, which counts as not today.
        long lastPopupTime = SPManager.getInstance().getLong("last_show_redpacket_guide_time" + getCurrentUser().getId());
        if (lastPopupTime == 0) {
            return false;
        }
        boolean isToday = Util.isToday(lastPopupTime);
        return isToday;
    }

    public boolean hasInvitationClicked() {
        return SPManager.getInstance().getBoolean("m_invitation" + getCurrentUser().getId(), false);
    }

    public void loadPersonalProfile() {
        MLog.d("maple", "personalProfile调用");
        api.fetchUserProfile(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Only a successful profile replaces the stored user. requestDataFinish runs on
                // every path, including a rejected check, so the view always leaves its loading
                // state.
                if (checkCallbackData(user, false)) {
                    if (user.isSuccess()) {
                        PersonalPresenter.this.user = user;
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public List<SignIn> getSignInList() {
        return signInList;
    }

    public SignInListP getSignInListData() {
        return signInListData;
    }

    public SignIn findSignIn(int num) {
        // Valid indices are 0 to size-1: with 7 entries, num 6 returns the last one, while num 7
        // or -1 returns null.
        if(signInList != null && signInList.size() > num && num >=0) {
            return signInList.get(num);
        }
        return null;
    }

    public SignIn getSignInAt(int position) {
        // Does not check bounds, so the position must lie inside the current list.
        return signInList.get(position);
    }

    public void loadSignInList() {
        api.fetchSignInList(new RequestDataCallback<SignInListP>(false, false, this) {
            @Override
            public void dataCallback(SignInListP p) {
                if (checkCallbackData(p, true)) {
                    if (p.getError() == 0) {
                        signInList.clear();
                        signInList.addAll(p.getDaily_bonus());
                        signInListData = p;
                        view.showSignInList(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public boolean hasProductsBillsClicked() {
        return SPManager.getInstance().getBoolean("m_products_bills_hasclick" + getCurrentUser().getId(), false);
    }

    public void signIn() {
        // showProgress is paired with the requestDataFinish at the top of the callback, which runs
        // whatever the outcome.
        view.showProgress();
        api.signIn(new RequestDataCallback<SignIn>() {
            @Override
            public void dataCallback(SignIn signIn) {
                view.requestDataFinish();
                if (checkCallbackData(signIn, true)) {
                    if (signIn.getError() == 0) {
                        // Updates local state instead of reloading. The returned num is a 1-based
                        // day count: num 3 marks the entry at index 2 as signed in (status 1) and
                        // copies its active icon onto the result, so the view can show the same
                        // icon.
                        signInListData.setIs_complete(true);
                        signInListData.setNum(signIn.getNum());
                        SignIn signInItem = findSignIn(signIn.getNum() - 1);
                        if(signInItem != null) {
                            signInItem.setStatus(1);
                            signInItem.setDay_text("已签到");
                            signIn.setActive_icon(signInItem.getActive_icon());
                        }
                        view.showSignInResult(signIn);
                    } else {
                        view.showToast(signIn.getError_reason());
                    }
                }
            }
        });
    }
}
