package app.livelist;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

/**
 * 单个房间列表界面
 */
public interface LiveListView extends BaseView {

    /*显示 tab 标签*/
    void showTabs(List<TabMenu> list);

    /*如果房间列表为空，显示空状态*/
    void showEmptyState(boolean empty);

    /*显示轮播图*/
    void showBanners(List<Banner> list);
}
