/*
 * Loads and holds two room lists: the paged list of the current tab and the list of followed
 * rooms, each filled by its own network callback and read by the adapters through position
 * lookups. requestRooms resets paging by clearing roomData's rooms, so the next reply is treated
 * as page one. loadMore keeps them, so replies are appended, and a reply with the same page number
 * as the last is dropped. Once page one arrives, a Handler schedules the next automatic reload
 * from getExpireTime. Selecting a room hands the router a copied list and the chosen index.
 */
package app.livelist;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import api.AppFacade;
import api.LiveRoomApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.util.MLog;
import com.app.util.MReentrantLock;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

/**
 * 直播列表页，包括关注，单个房间列表
 */
public class LiveListPresenter extends BasePresenter {

    public LiveListView view;
    /*tab 接口返回的房间列表*/
    public LiveRoomP roomData;
    /*关注接口返回的房间列表*/
    public LiveRoomP followData;
    public LiveRoomApi roomRepository;
    /*tab 正在直播房间*/
    public List<Room> rooms;
    /*关注中正在直播房间*/
    public List<Room> followRooms;
    public String tabUrl = "";
    /**
     * Guards changes to rooms in roomsCallback and the copying done in selectRoom and
     * selectFollowRoom.
     */
    public MReentrantLock lock;

    public LiveListPresenter(LiveListView view2) {
        this.view = view2;
        lock = new MReentrantLock(true);
        roomData = new LiveRoomP();
        followData = new LiveRoomP();
        rooms = new ArrayList<>();
        followRooms = new ArrayList<>();
        roomRepository = AppFacade.getMediaService();
        AppFacade.getRoomService();
    }

    @SuppressLint("HandlerLeak")
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            requestRooms();
        }
    };

    /*取消自动刷新*/
    public void cancelAutoRefresh() {
        refreshHandler.removeMessages(0);
    }

    /*发起自动轮询的刷新消息，间隔不超过 1 小时，不少于 10 秒*/
    public void scheduleAutoRefresh() {
        // The expiry is in seconds and is compared with the current time in milliseconds. Zero
        // means no expiry, and a reload more than an hour away is not scheduled. Anything under 10
        // s, including a time already past, is raised to 10 s. For example, an expiry 30 s ahead
        // fires in 30 000 ms, while one 5 s past gives −5 000 and fires in 10 000 ms.
        long expireTime = getExpireTime();
        long nextTime = expireTime * 1000 - System.currentTimeMillis();
        if (expireTime == 0) {
            return;
        }
        if (nextTime > 1 * 60 * 60 * 1000) {
            return;
        }
        if (nextTime < 10 * 1000) {
            nextTime = 10 * 1000;
        }
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, nextTime);
    }

    public void requestRooms() {
        // Follow tabs also refresh the follow list alongside the tab list.
        if (tabUrl != null && tabUrl.contains("follow")) {
            loadFollowRooms();
        }
        // Clearing the rooms marks the coming reply as the first page, so roomsCallback resets the
        // list and banners instead of appending.
        roomData.setRooms(null);
        if (TextUtils.isEmpty(tabUrl)) {
            roomRepository.refreshLiveRoom(roomData, roomsCallback);
        } else {
            AppFacade.getProfileService().fetchLiveRoom(tabUrl, roomData, roomsCallback);
        }
    }

    public RequestDataCallback<LiveRoomP> roomsCallback =
            new RequestDataCallback<LiveRoomP>(false, true, this) {
                @Override
                public void dataCallback(LiveRoomP roomP) {
                    // The refresh state ends even when the reply is rejected or carries an error.
                    view.requestDataFinish();
                    if (LiveListPresenter.this.checkCallbackData(roomP, false)) {
                        if (roomP.getError() == 0) {
                            lock.lock();
                            // First page: the old rooms are dropped, auto-refresh is rescheduled
                            // and the banners are replaced.
                            if (roomData.getRooms() == null) {
                                rooms.clear();
                                /*第一页返回时清空列表并启动自动刷新*/
                                scheduleAutoRefresh();
                                view.showBanners(roomP.getBanners());
                            }
                            // A reply whose page number equals the one already held is a duplicate
                            // and is dropped; for example, two load-more calls for page 3 append
                            // only the first reply. The lock must be released on both paths.
                            if (roomData.getRooms() == null || roomData.getCurrent_page() != roomP.getCurrent_page()) {
                                roomData = roomP;
                                if (roomP.getRooms() != null) {
                                    rooms.addAll(roomP.getRooms());
                                }
                            } else {
                                MLog.i("live", "get data callback");
                                lock.unlock(); //抛弃数据
                                return;
                            }
                            lock.unlock();

                            view.showTabs(roomP.getTabs());
                            view.showEmptyState(rooms.isEmpty());
                        } else {
                            view.showToast(roomP.getError_reason());
                        }
                    }
                }
            };

    public Room getRoomAt(int position) {
        if (rooms != null && rooms.size() > position && position >= 0) {
            return rooms.get(position);
        } else {
            return null;
        }
    }

    public List<Room> getRooms2() {
        return rooms;
    }

    public LiveRoomP getRoomData() {
        return roomData;
    }

    public void loadMore() {
        // On the last page no request is made, and the loading state ends after 200 ms instead.
        // Otherwise roomData keeps its rooms, so the reply counts as a further page.
        if (roomData.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            if (TextUtils.isEmpty(tabUrl)) {
                roomRepository.refreshLiveRoom(roomData, roomsCallback);
            } else {
                AppFacade.getProfileService().fetchLiveRoom(tabUrl, roomData, roomsCallback);
            }
        }
    }

    /*请求关注的主播*/
    public void loadFollowRooms() {
        roomRepository.fetchLiveRoom(followCallback);
    }

    public RequestDataCallback<LiveRoomP> followCallback = new RequestDataCallback<LiveRoomP>(this) {

        @Override
        public void dataCallback(LiveRoomP roomP) {
            view.requestDataFinish();
            if (LiveListPresenter.this.checkCallbackData(roomP, false)) {
                // Each successful reply replaces the whole follow list. The title row is added
                // only when there is at least one room, so an empty result leaves the list empty.
                if (roomP.isSuccess()) {
                    followRooms.clear();
                    followData = roomP;
                    if (roomP.getRooms() != null) {
                        followRooms.addAll(roomP.getRooms());
                    }
                    if (followRooms.size() > 0) {
                        Room titleRow = new Room();
                        titleRow.setIsTitle(true);
                        followRooms.add(0, titleRow);
                    }
                    // Reports the tab list's emptiness, not the follow list's; the view uses this
                    // call to redraw both adapters.
                    view.showEmptyState(rooms.isEmpty());
                } else {
                    view.showToast(roomP.getError_reason());
                }
            }
        }
    };

    public Room getFollowRoomAt(int position) {
        if (followRooms != null && followRooms.size() > position && position >= 0) {
            return followRooms.get(position);
        } else {
            return null;
        }
    }

    public List<Room> getFollowRooms() {
        return followRooms;
    }

    public void selectRoom(int position) {
        Room room = getRoomAt(position);
        if (room == null) {//数据有问题了，不执行。
            return;
        }
        if (rooms == null || rooms.size() == 0) {
            return;
        }
        lock.lock();
        LiveRoomP liveRoomP = new LiveRoomP();
        liveRoomP.setSelectIndex(position);
        liveRoomP.setRooms(rooms);
        // Serialising and parsing with fastjson gives the router a separate copy of the rooms, so
        // later changes to rooms do not reach it.
        String cahceString = com.alibaba.fastjson.JSON.toJSONString(liveRoomP);
        liveRoomP = com.alibaba.fastjson.JSON.parseObject(cahceString, LiveRoomP.class);
        lock.unlock();
        getRouter().enterLiveRoom(liveRoomP);
    }

    public void selectFollowRoom(int position) {
        Room room = getFollowRoomAt(position);
        // Leaves out the title row at index 0, so the selected index shifts down by one; for
        // example, tapping position 3 selects index 2 of topRooms.
        List<Room> topRooms = followRooms.subList(1, followRooms.size());
        if (room == null) {//数据有问题了，不执行。
            return;
        }
        lock.lock();
        LiveRoomP liveRoomP = new LiveRoomP();
        liveRoomP.setSelectIndex(position - 1);
        liveRoomP.setRooms(topRooms);
        String cahceString = com.alibaba.fastjson.JSON.toJSONString(liveRoomP);
        liveRoomP = com.alibaba.fastjson.JSON.parseObject(cahceString, LiveRoomP.class);
        lock.unlock();
        getRouter().enterLiveRoom(liveRoomP);
    }

    /*延时 200 毫秒结束刷新*/
    public void finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    /*从缓存获取房间列表*/
    public void loadCachedRooms(LiveRoomP liveRoomP) {
        if (liveRoomP == null) {
            return;
        }
        // The cached result's expiry drives the scheduleAutoRefresh call at the end of this
        // method.
        setExpireTime(liveRoomP.getExpired_at());
        if (roomData.getRooms() == null) {
            rooms.clear();
        }
        roomData = liveRoomP;
        view.showBanners(liveRoomP.getBanners());
        if (liveRoomP.getRooms() != null) {
            rooms.addAll(liveRoomP.getRooms());
        }
        view.showEmptyState(rooms.isEmpty());
        scheduleAutoRefresh();
    }
}
