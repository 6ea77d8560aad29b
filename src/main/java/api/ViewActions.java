/*
 * Offers static methods that each take a ViewCallbacks receiver plus the values one of its
 * callbacks accepts, but every body is empty. No method reads its arguments, calls the receiver or
 * changes any state. Calling any of them, in any order and with any values including null,
 * therefore has no effect, and the body cannot throw. Parameter lists after the receiver line up
 * with ViewCallbacks methods, for example showRoomNotice with onNoticeShown, yet none forwards to
 * them.
 */
package api;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;

import event.AlbumClickEvent;

/** No-op implementations that take a ViewCallbacks receiver. */
public final class ViewActions {
    /**
     * A null view or null family passes without failing, since the body touches neither; the
     * caller gets no signal that nothing happened.
     */
    public static void updateFamily(ViewCallbacks view, Family family) {}
    public static void submitUserForm(ViewCallbacks view, UserForm form) {}
    public static void showMessageText(ViewCallbacks view, String text) {}
    public static void setCountIndex(ViewCallbacks view, int value) {}
    public static void refreshFamily(ViewCallbacks view, Family family) {}
    /**
     * onLoadStart and onLoadEnd are both empty. Pairing them, skipping one, or calling one twice
     * changes nothing, and no loading state is tracked between them.
     */
    public static void onLoadStart(ViewCallbacks view) {}
    public static void showToastText(ViewCallbacks view, String text) {}
    public static void onLoadEnd(ViewCallbacks view) {}
    public static void openFamilyPage(ViewCallbacks view, Family family) {}
    public static void submitVideoForm(ViewCallbacks view, VideoForm form) {}
    /**
     * Uses the same Family-then-int order as ViewCallbacks.onFamilyAt. The position gets no bounds
     * check because it is never read, so a value such as -5 is accepted.
     */
    public static void updateFamilyAt(ViewCallbacks view, Family family, int position) {}
    public static void setTabPosition(ViewCallbacks view, int value) {}
    public static void onRefreshStart(ViewCallbacks view) {}
    /**
     * Takes the same int and String order as ViewCallbacks.onCodeReceived and onOptionSelected but
     * calls neither. Any int, negative included, is ignored.
     */
    public static void showCodeMessage(ViewCallbacks view, int value, String text) {}
    public static void hideLoading(ViewCallbacks view) {}
    public static void setTitleText(ViewCallbacks view, String text) {}
    public static void onClickRetry(ViewCallbacks view) {}
    public static void updateUserInfo(ViewCallbacks view, User user) {}
    public static void onRequestStart(ViewCallbacks view) {}
    public static void showVoiceRoom(ViewCallbacks view, VoiceRoomBaseP room) {}
    public static void onPageReset(ViewCallbacks view) {}
    public static void updateVoiceRoom(ViewCallbacks view, VoiceRoomBaseP room) {}
    public static void showGroupChat(ViewCallbacks view, GroupChat chat) {}
    public static void showFamilyVoiceRoom(ViewCallbacks view, FamilyVoiceRoomP room) {}
    public static void onEmptyState(ViewCallbacks view) {}
    public static void showEmptyText(ViewCallbacks view, String text) {}
    public static void updateGroupChat(ViewCallbacks view, GroupChat chat) {}
    public static void bindFamily(ViewCallbacks view, Family family) {}
    /**
     * Named for an error path but does nothing, so a failed request routed here leaves the view as
     * it was.
     */
    public static void onNetworkError(ViewCallbacks view) {}
    public static void showShareDialog(ViewCallbacks view, ShareParam param) {}
    public static void setTextFlag(ViewCallbacks view, String text, boolean flag) {}
    public static void showInterAction(ViewCallbacks view, InterAction action) {}
    public static void onDataLoaded(ViewCallbacks view) {}
    public static void showAdBanner(ViewCallbacks view, AdBean ad) {}
    public static void onResume(ViewCallbacks view) {}
    /**
     * Mirrors the String, String, int parameter list of ViewCallbacks.onNoticeShown without
     * invoking it.
     */
    public static void showRoomNotice(ViewCallbacks view, String first, String second, int value) {}
    public static void onScreenShown(ViewCallbacks view) {}
    public static void onDismiss(ViewCallbacks view) {}
    public static void showRealPersonAuth(ViewCallbacks view, RealPersonAuth auth) {}
    public static void showFamilyNotice(ViewCallbacks view, Family family) {}
    public static void updateUserForm(ViewCallbacks view, UserForm form) {}
    /**
     * The lifecycle-named methods here, including onCreate, onStart, onResume, onPause, onStop and
     * onDestroy, keep no state. They impose no call order and may run any number of times with
     * identical effect, which is none.
     */
    public static void onStart(ViewCallbacks view) {}
    public static void onStop(ViewCallbacks view) {}
    public static void onCreateView(ViewCallbacks view) {}
    public static void onAttach(ViewCallbacks view) {}
    public static void showNickname(ViewCallbacks view, String text) {}
    public static void onClose(ViewCallbacks view) {}
    public static void showUserOption(ViewCallbacks view, UserOptionP option, String text) {}
    public static void onBack(ViewCallbacks view) {}
    public static void onConfirm(ViewCallbacks view) {}
    public static void onCancel(ViewCallbacks view) {}
    public static void onSubmit(ViewCallbacks view) {}
    public static void onSuccess(ViewCallbacks view) {}
    public static void onFailure(ViewCallbacks view) {}
    public static void onRetry(ViewCallbacks view) {}
    public static void onHide(ViewCallbacks view) {}
    /**
     * Takes the AlbumClickEvent that ViewCallbacks.onResultReceived accepts; the event is dropped
     * unread.
     */
    public static void showResultDialog(ViewCallbacks view, AlbumClickEvent event) {}
    public static void onShow(ViewCallbacks view) {}
    public static void onReset(ViewCallbacks view) {}
    public static void showTip(ViewCallbacks view, String text) {}
    public static void setHint(ViewCallbacks view, String text) {}
    public static void setStatus(ViewCallbacks view, int value) {}
    public static void updateInterAction(ViewCallbacks view, InterAction action) {}
    public static void bindUserForm(ViewCallbacks view, UserForm form) {}
    public static void showErrorText(ViewCallbacks view, String text) {}
    public static void showUserCard(ViewCallbacks view, User user) {}
    /**
     * No range is checked: values such as -1, 0 or 250 are accepted and ignored alike.
     */
    public static void setProgress(ViewCallbacks view, int value) {}
    public static void onLogin(ViewCallbacks view) {}
    public static void showUserEditForm(ViewCallbacks view, UserForm form) {}
    public static void onLogout(ViewCallbacks view) {}
    public static void onOpen(ViewCallbacks view) {}
    public static void onEnter(ViewCallbacks view) {}
    public static void showLiveRoom(ViewCallbacks view, LiveRoomP room) {}
    public static void showUserDetail(ViewCallbacks view, UserForm form) {}
    public static void updateShareParam(ViewCallbacks view, ShareParam param) {}
    public static void onExit(ViewCallbacks view) {}
    public static void showLink(ViewCallbacks view, String text) {}
    public static void showAlert(ViewCallbacks view, String text) {}
    public static void showRoom(ViewCallbacks view, Room room) {}
    public static void onFinish(ViewCallbacks view) {}
    public static void onRestart(ViewCallbacks view) {}
    public static void onPause(ViewCallbacks view) {}
    public static void onDestroy(ViewCallbacks view) {}
    public static void showUserFormPage(ViewCallbacks view, UserForm form) {}
    public static void showForm(ViewCallbacks view, Form form) {}
    public static void showSubtitle(ViewCallbacks view, String text) {}
    public static void onCreate(ViewCallbacks view) {}
    public static void onClear(ViewCallbacks view) {}
    public static void onEmptyClick(ViewCallbacks view) {}
    public static void onDetach(ViewCallbacks view) {}
    /**
     * Matches ViewCallbacks.onThrowBall by parameter type; the dialog info is discarded.
     */
    public static void showThrowBallDialog(ViewCallbacks view, ThrowBallDialogInfo info) {}
    public static void showTitle(ViewCallbacks view, String text) {}
    public static void showTopicSquare(ViewCallbacks view, TopicSquare square) {}
    public static void showSummary(ViewCallbacks view, String text) {}
    public static void onReload(ViewCallbacks view) {}
    public static void showIndexedText(ViewCallbacks view, int value, String text) {}
    /**
     * setIndex, setCountIndex, setTabPosition and setStatus each take one int and discard it. None
     * of them keeps the last value, so a later call cannot read back what an earlier one passed.
     */
    public static void setIndex(ViewCallbacks view, int value) {}
}
