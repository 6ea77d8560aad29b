package mediatype;

/**
 * Kinds of picked media by their mime type.
 */
public final class MediaTypes {

    private MediaTypes() {
    }

    /**
     * A video: it takes the place of several pictures among a report's evidence.
     */
    public static boolean isSpecial(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
