package sayhello;

import mvp.BaseView;

/**
 * The greeting screen ("邂逅") as its presenter drives it.
 */
public interface SayHelloView extends BaseView {

    /** The list or the free greetings changed; isEmpty: no one is left to greet. */
    void onDataChanged(boolean isEmpty);

    /** Opens the greeting dialog for the user at position; card: what the greeting costs. */
    void showVoiceHelloDialog(int position, String card);
}
