package detail;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;

import mvp.BaseView;

/**
 * The user profile screen as its presenter drives it.
 */
public interface UserDetailView extends BaseView {

    /** The profile arrived (first load or a refresh). */
    void onUserDetail(User user);

    /** The voice intro was liked; likeNum is its new count. */
    void onAudioLiked(String likeNum);

    /** A greeting may be sent; str is the suggested text. */
    void onSayVoiceHello(String str);

    void onRemarkChanged(User user);

    /** The more menu may open; feedAuth is 1 (posts allowed), 0 (posts banned) or -1 (no say). */
    void onFeedAuth(int feedAuth);

    /** The call choices the viewer has with this user. */
    void onAbilities(AbilitiesP abilitiesP);

    void onFollowChanged(User user);

    /** Opens the gift panel on the guard gifts. */
    void showGuardGift();
}
