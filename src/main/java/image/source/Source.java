package image.source;

/**
 * An image source handed out by a SourceProvider.
 */
public class Source {
}
