/*
 * Loads recommended dynamics into a DynamicTabView and listens for events tagged "chat" on
 * EventBus2. The constructor registers the presenter under its class key and onDestroy unregisters
 * it by that same key, so events stop arriving after destruction. loadDynamics shows a loading
 * indicator, and the asynchronous callback then ends it and hands the parsed list to the view.
 * onEvent drops null lists and only looks at lists sent with the "chat" sign.
 */
package app.feed;

import api.AppFacade;
import api.DialogApi;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;

import java.util.List;

import base.BasePresenter;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import mvp.BaseView;

import tmyh.m.auth.square.R;

public class ChatPresenter extends BasePresenter implements EventListener {

    private DynamicTabView        view;
    private DialogApi model;

    public ChatPresenter(DynamicTabView view) {
        this.view = view;
        AppFacade.getRelationService();
        model = AppFacade.getAccountService();
        // Registration is keyed by ChatPresenter.class, which is the key onDestroy later removes.
        EventBus2.getInstance().register(ChatPresenter.class, "chat", true, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(ChatPresenter.class);
    }

    public void loadDynamics() {
        view.showProgress(R.string.loading, false, true);
        AppFacade.getProfileService().fetchRecommendDynamics(new RequestDataCallback<DynamicListP>(false, true, this) {
            @Override
            public void dataCallback(DynamicListP dynamicListP) {
                // The base callback handling runs before the view sees the data.
                super.dataCallback(dynamicListP);

                // The loading state is ended before the list is delivered, so it also closes when
                // the view's list handling is slow.
                view.requestDataFinish();
                view.onDynamicListLoaded(dynamicListP);
            }
        });
    }
    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onEvent(String sign, List list) {
        // A null list is dropped here, before the cast and loop below could touch it.
        if (list == null) {
            return;
        }

        if ("chat".equals(sign)) {
            // The cast is unchecked, so a "chat" event must carry ChatMsgDM elements; any other
            // element type fails with ClassCastException when the loop reads it.
            for (ChatMsgDM dm : (List<ChatMsgDM>)list) {
                if(dm.isOpenVip()){

                }
            }
        }
    }

    @Override
    public void onStateChanged(int i) {

    }
}
