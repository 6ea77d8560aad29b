/*
 * Declares how server url entries are stored, resolved to a usable url, and switched per ip and
 * open flag.
 */
package api;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface UrlApi {
    void saveUrlList(List<ProtocolUrlB> protocolUrls);

    String resolveUrl(String url);

    void setUrlOption(String url, String ip, boolean isOpen);

    void applyUrlFlags(String url, String ip, boolean isOpen, boolean reverse);
}
