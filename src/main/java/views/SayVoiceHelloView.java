package views;

import mvp.BaseView;

/**
 * The greeting dialog as its presenter drives it.
 */
public interface SayVoiceHelloView extends BaseView {

    /** True: the user has no voice greetings yet (the record entry shows); false: pick one. */
    void onVoiceModeChanged(boolean has);

    /** The greeting was sent; freeChatNum is the free chats left with the user. */
    void onVoiceSelected(int freeChatNum);
}
