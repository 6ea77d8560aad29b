/*
 * Declares the callbacks a view receives. They cover loaded data such as users, families, rooms,
 * forms and ads, text and index changes, and many no-argument UI events. The interface has no
 * default methods, so an implementing class must define every one of them, even those it ignores.
 * The static methods in ViewActions take an instance of it alongside matching arguments but call
 * none of its methods.
 */
package api;

import androidx.annotation.Nullable;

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

/**
 * The interface declares no sequence, so implementations get no ordering guarantee between related
 * pairs such as onShowLoading and onHideLoading, or onPaused and onResumed.
 */
public interface ViewCallbacks {
    void onRealPersonAuth(RealPersonAuth auth);
    void onAuthReset();
    void onThrowBall(ThrowBallDialogInfo info);
    void onBallText(String text);
    /**
     * Takes two Strings then an int, the same parameter list as ViewActions.showRoomNotice.
     */
    void onNoticeShown(String first, String second, int value);
    void onUserOption(UserOptionP option, String text);
    void onVoiceRoom(VoiceRoomBaseP room);
    /**
     * Carries no room, so an implementation that needs the closed room must keep the one it got
     * from onVoiceRoom or onVoiceRoomUpdated.
     */
    void onVoiceRoomClosed();
    void onFamilyVoiceRoom(FamilyVoiceRoomP room);
    void onFamilyIndex(int value);
    void onUserLoaded(User user);
    void onFlagChanged(String text, boolean flag);
    void onTextA(String text);
    void onUserSelected(User user);
    void onUserFormSubmit(UserForm form);
    void onDialogHidden();
    void onTabOne();
    void onRefreshDone();
    void onGroupChat(GroupChat chat);
    void onFamilySelected(Family family);
    void onCountChanged(int value);
    void onTopicSquare(TopicSquare square);
    void onListEnd();
    void onFormLoaded(UserForm form);
    void onButtonOne();
    void onPageEnd();
    void onFamilyUpdated(Family family);
    void onTitleChanged(String text);
    void onSheetClosed();
    void onNoop();
    void onBackPressed();
    void onShareParam(ShareParam param);
    void onTabTwo();
    void onTap();
    void onTabThree();
    void onSwipe();
    void onSearchText(String text);
    /**
     * The only callback whose parameter type comes from the event package rather than the model
     * classes, primitives or String.
     */
    void onResultReceived(AlbumClickEvent event);
    void onMessageReceived(String text);
    void onEmptyShown();
    void onScroll();
    void onGroupChatUpdated(GroupChat chat);
    void onNameChanged(String text);
    void onAvatarChanged(String text);
    void onAdLoaded(@Nullable AdBean ad);
    void onPositionChanged(int value);
    void onLinkOpened(String text);
    void onTabFour();
    void onInterAction(InterAction action);
    void onKeyboardHidden();
    void onInputChanged(String text);
    void onRetryClicked();
    void onTextChanged(String text);
    void onDialogCancelled();
    void onFormReset(UserForm form);
    void onLayoutReady();
    void onItemClick();
    void onShareAction(ShareParam param);
    void onItemLongClick();
    void onFormSaved(UserForm form);
    void onSelectAll();
    void onReloadRequested();
    void onPhotoPicked();
    void onTextPicked(String text);
    void onFocus();
    void onInterActionUpdated(InterAction action);
    void onBlur();
    void onUrlOpened(String text);
    void onScrollEnd();
    void onCodeChanged(String text);
    void onTabSelected();
    void onViewCreated();
    void onFamilyClicked(Family family);
    void onRoomSelected(Room room);
    void onSaveClicked();
    void onFormChecked(UserForm form);
    void onOptionSelected(int value, String text);
    void onFamilyRemoved(Family family);
    void onCloseClicked();
    void onShowLoading();
    void onLoadMore();
    void onIndexSelected(int value);
    /**
     * The only callback taking a VideoForm. UserForm values arrive through onUserFormSubmit,
     * onFormLoaded, onFormReset, onFormSaved, onFormChecked and onFormReturned, and a plain Form
     * through onFormChanged.
     */
    void onVideoForm(VideoForm form);
    void onHideLoading();
    void onConfirmed();
    void onFormReturned(UserForm form);
    void onRefreshed();
    void onQueryChanged(String text);
    void onDismissed();
    void onProgressChanged(int value);
    void onOpened();
    void onFamilyChanged(Family family);
    void onSubtitleChanged(String text);
    void onUserChanged(User user);
    void onVoiceRoomUpdated(VoiceRoomBaseP room);
    void onKeyboardShown();
    void onCleared();
    void onError();
    void onReady();
    void onPaused();
    void onFormChanged(Form form);
    void onResumed();
    /**
     * Family first, then position. The int has no declared range, so an implementation should
     * check it against its own list size before indexing.
     */
    void onFamilyAt(Family family, int position);
    void onStopped();
    /**
     * Has the same int, String parameter list as onOptionSelected, so only the method name tells
     * the two events apart.
     */
    void onCodeReceived(int value, String text);
    void onClosed();
    void onLiveRoom(LiveRoomP room);
}
