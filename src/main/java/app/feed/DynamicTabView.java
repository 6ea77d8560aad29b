package app.feed;

import com.app.model.protocol.DynamicListP;

import mvp.BaseView;

public interface DynamicTabView extends BaseView {
    /**
     * The argument can be null, and implementations then fall back to locally defined tabs.
     */
    void onDynamicListLoaded(DynamicListP dynamics);
}
