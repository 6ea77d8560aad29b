package api;

public final class TextHelper {

    public static String getDefaultString(AppHost host) {
        return "";
    }

}
