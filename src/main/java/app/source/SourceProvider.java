package app.source;

import image.source.Source;

/**
 * <code> SourceProvider </code>
 * <p>
 * 资源提供者
 * <p>
 */
public interface SourceProvider {

    /**
     * Implementations supply the image Source; nothing here forbids a null result.
     */
    Source getSource();

}
