package image.export;

/**
 * Builds the settings of an image export (ImageExportConfig).
 */
public class ImageExportBuilder {
}
