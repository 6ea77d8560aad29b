/*
 * Holds the album click event that opened the preview, serves its picture urls, and toggles the
 * like of the post that event points to. A toggle sends a like or an unlike to the room service
 * based on the event's current state. Only on success does it write the new state and count back
 * into the event, mark the presenter changed and tell the view. The event starts as an empty
 * default and setEvent ignores null, so getUrls and toggleLike always have an event to read.
 */
package preview;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Like;

import api.AppFacade;
import base.BasePresenter;
import event.AlbumClickEvent;
import mvp.BaseView;

/**
 * The pictures shown by the preview, and the like of the post they belong to.
 */
public class PicturePreviewPresenter extends BasePresenter {

    private final PicturePreviewView view;
    private AlbumClickEvent event = new AlbumClickEvent();
    /**
     * Stays true once any toggle has succeeded, even if a second toggle brought the like back to
     * where it began.
     */
    private boolean changed;

    public PicturePreviewPresenter(PicturePreviewView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setEvent(AlbumClickEvent event) {
        if (event != null) {
            this.event = event;
        }
    }

    public AlbumClickEvent getEvent() {
        return event;
    }

    public String[] getUrls() {
        return event.getUrls();
    }

    /** True once the like of the post changed here, to hand back to the list. */
    public boolean isChanged() {
        return changed;
    }

    /** Likes the post, or takes the like back. */
    public void toggleLike() {
        // The wanted state is fixed before the request: a liked post gives false. The callback
        // then writes this value instead of reading the event again.
        final boolean like = !event.isLike();
        RequestDataCallback<Like> callback = new RequestDataCallback<Like>(this) {
            @Override
            public void dataCallback(Like result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    event.setLike(like);
                    // The count comes from the server response rather than being computed locally.
                    event.setLikeNum(result.getLike_num());
                    changed = true;
                    view.onLikeChanged(like, result.getLike_num());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        // The post owner's id goes as a string, together with the post id, to whichever call is
        // made.
        String userId = String.valueOf(event.getUserId());
        if (like) {
            AppFacade.getRoomService().likeDynamic(event.getDynamicId(), userId, callback);
        } else {
            AppFacade.getRoomService().cancelLikeDynamic(event.getDynamicId(), userId, callback);
        }
    }
}
