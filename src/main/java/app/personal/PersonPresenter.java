/*
 * Loads and holds the data behind the profile screen and pushes results to a ProfileView. loadUser
 * fetches the profile, stores it, calls showUser and then chains loadBanners. loadSignInListData
 * refills signIns and signInListData. signIn posts a sign-in, marks the matching local entry as
 * signed and calls onSignInSuccess. The fixed bottom menus are built in the constructor, while the
 * top menus come from the loaded user.
 */
package app.personal;

import api.AppFacade;
import api.MainApi;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;
import base.BasePresenter;

import tmyh.m.a.person.R;

/**
 * Shared state (user, signIns, signInListData, menus) is read back by the fragment and its
 * adapters through the getters.
 */
public class PersonPresenter extends BasePresenter {

    public User user;
    public ProfileView view;
    public MainApi model;
    public List<AppMenu> menus=new ArrayList<>();
    public List<SignIn> signIns;
    public SignInListP signInListData;

    public PersonPresenter(ProfileView profileView) {
        this.view=profileView;
        this.model = AppFacade.getRoomService();
        AppFacade.getRelationService();

        // Both start non-null, so the fragment can call getSignIns().size() or getSignInList()
        // before any response arrives.
        signIns = new ArrayList<>();
        signInListData = new SignInListP();
        initMenus();
    }

    public void loadBanners(){
        AppFacade.getRelationService().fetchBannersByPosition("profile",
                new RequestDataCallback<BannerListP>() {//模型回调
                    @Override
                    public void dataCallback(BannerListP p) {
                        if (!checkCallbackData(p, false)) {//判断是否成功
                            return;
                        }
                        if (p.getError() == 0) {//请求成功
                            view.showBanners(p.getBanners());
                        } else {//请求失败
                            view.showToast(p.getError_reason());
                        }
                    }
                });
    }
    public AppMenu getMenu(int position) {
        return menus.get(position);
    }

    /**
     * Adds six fixed entries each time it runs; the constructor is its only caller here.
     */
    public final void initMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        menus.add(new AppMenu("好友", "app://firends", R.mipmap.icon_person_friends_a_tmyh));
        menus.add(new AppMenu("关注", "app://firends/follow", R.mipmap.icon_person_follow_a_tmyh));
        menus.add(new AppMenu("粉丝", "app://firends/fans", R.mipmap.icon_person_fans_a_tmyh));
        menus.add(new AppMenu("我的动态", "app://users/feeds", R.mipmap.icon_person_dynamic_a_tmyh));
        menus.add(new AppMenu("在线客服", "app://online_service", R.mipmap.icon_person_service_a_tmyh));
        menus.add(new AppMenu("设置", "app://users/setting", R.mipmap.icon_person_setting_a_tmyh));
    }

    public AppMenu getTopMenu(int position) {
        if (user != null && user.getTop_menus() != null) {
            // Returns null while no user has loaded or the user has no top menus.
            return (AppMenu) user.getTop_menus().get(position);
        }
        return null;
    }

    public List<AppMenu> getTopMenus() {
        if (user != null && user.getTop_menus() != null) {
            return user.getTop_menus();
        }
        return new ArrayList<>();
    }

    public SignIn findSignIn(int indexInList) {
        if (signIns == null || signIns.size() <= indexInList || indexInList < 0) {
            return null;
        }
        return signIns.get(indexInList);
    }

    public List<SignIn> getSignIns() {
        return signIns; }

    public SignInListP getSignInList() {
        return signInListData; }

    public SignIn getSignInAt(int index) {
        return signIns.get(index); }


    public List<AppMenu> getMenus() {
        return menus;
    }

    public User getUser2() {
        // Before the first successful loadUser, this falls back to the user held by
        // BaseRuntimeData.
        if (user == null) {
            return BaseRuntimeData.getInstance().getUser();
        }
        return user;
    }

    //请求数据
    public void loadUser() {
        MLog.d("devtrace","personalProfile调用");
        model.fetchUserProfile(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {

                // requestDataFinish runs whether the response was valid or not, so the loading
                // state always ends; banners load only after a successful user.
                if (checkCallbackData(user, false)) {
                    if (user.isSuccess()) {
                        PersonPresenter.this.user = user;
                        view.showUser(user);
                        loadBanners();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadSignInListData() {
        model.fetchSignInList(new RequestDataCallback<SignInListP>(false, false, this) {
            @Override
            public void dataCallback(SignInListP signInListP) {
                if (checkCallbackData(signInListP, true)) {
                    if (signInListP.getError() == 0) {
                        // Clearing and refilling keeps the same list instance, so adapters holding
                        // the result of getSignIns see the new data.
                        signIns.clear();
                        signIns.addAll(signInListP.getDaily_bonus());
                        signInListData = signInListP;
                        view.showSignInList(signInListP);
                    } else {
                        view.showToast(signInListP.getError_reason());
                    }
                }
            }
        });
    }

    public void signIn() {
        view.showProgress();
        model.signIn(new RequestDataCallback<SignIn>() {
            @Override
            public void dataCallback(SignIn signInfo) {
                // The progress started in signIn ends before the result is checked.
                view.requestDataFinish();
                if (checkCallbackData(signInfo, true)) {
                    if (signInfo.getError() == 0) {
                        signInListData.setIs_complete(true);
                        signInListData.setNum(signInfo.getNum());
                        // Uses the returned consecutive-day count as a 1-based position: num 3
                        // marks index 2 as signed. findSignIn returns null when the index is out
                        // of range, so the update is skipped.
                        SignIn sign = findSignIn(signInfo.getNum() - 1);
                        if (sign != null) {
                            sign.setStatus(1);
                            sign.setDay_text("已签到");
                            // Copies the local entry's icon onto the response before it reaches
                            // onSignInSuccess.
                            signInfo.setActive_icon(sign.getActive_icon());
                        }
                        view.onSignInSuccess(signInfo);
                    } else {
                        view.showToast(signInfo.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public ProfileView getView() {//指定View对象
        return view;
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    /**
     * An account in audit mode: no daily sign-in.
     */
    public boolean isRestricted() {
        // False when no router is available.
        return getRouter() != null && getRouter().isAuditMode();
    }
}
