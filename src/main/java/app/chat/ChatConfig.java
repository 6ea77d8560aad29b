package app.chat;

/**
 * State of the chat screens that the router reads: the id of the family whose chat screen is open
 * (0 when none), so that entering it again opens the screen without asking the server.
 */
public class ChatConfig {

    public static int familyChatId;
}
