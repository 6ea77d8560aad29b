package image.export;

/**
 * Options an image was decoded for, reported with the decoded bitmap.
 */
public class ExportOptions {
}
