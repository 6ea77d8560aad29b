/*
 * Final class with one static helper that accepts a ChatView.
 */
package app.chat;

public final class ChatViewUtils {

    public static void bindView(ChatView view) {
    }

}
