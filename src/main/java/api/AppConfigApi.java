/*
 * Declares the contract for app configuration requests: most methods take their arguments plus a
 * RequestDataCallback typed with the protocol class they deliver, return void, and hand the result
 * to that callback. Four methods take no RequestDataCallback. signParams and the two-argument
 * uploadFile return a String directly. setPrivacyFlag returns nothing at all. The other uploadFile
 * overload reports through a DownloadCallback and a CustomerProgress instead.
 */
package api;

import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;
import com.app.util.SceneFromConst;

import download.DownloadCallback;

/**
 * Because the callback-taking methods return void, their only outcome a caller can see is what
 * arrives at the callback; a caller that drops the callback cannot learn the result.
 */
public interface AppConfigApi {
    void fetchBanners(RequestDataCallback<BannerListP> callback);
    /**
     * Six methods deliver a RedPacket: this one, fetchRedPacketByCode, fetchRedPacketById,
     * fetchRedPacketByType, fetchRedPacketByKey and fetchRedPacketFull. They share the result type
     * and differ only in the arguments they take, so a caller picks one by what it has to send.
     */
    void fetchRedPacket(String first, String second, RequestDataCallback<RedPacket> callback);
    void submitConfigBase(String first, String second, String third, RequestDataCallback<BaseProtocol> callback);
    void fetchInviteShare(String first, String second, String third, RequestDataCallback<InviteShareP> callback);
    void fetchProductChannels(RequestDataCallback<ProductChannels> callback);
    void submitGeneralConfig(String first, String second, RequestDataCallback<GeneralResultP> callback);
    void fetchRedPacketByCode(String text, RequestDataCallback<RedPacket> callback);
    void fetchAppMenus(String text, RequestDataCallback<AppMenusP> callback);
    void fetchPayments(String text, RequestDataCallback<PaymentsP> callback);
    void fetchUserAgreement(RequestDataCallback<UserAgreement> callback);
    void fetchRedPacketById(String text, RequestDataCallback<RedPacket> callback);
    /**
     * Returns its String synchronously rather than through a callback, so the value is ready as
     * soon as the call returns.
     */
    String signParams(String first, String second);
    void submitFourFields(String first, String second, String third, String fourth, RequestDataCallback<GeneralResultP> callback);
    /**
     * Returns nothing and takes no callback, so a caller gets no confirmation or error from it;
     * any effect can only be seen through other calls.
     */
    void setPrivacyFlag(boolean flag, String first, String second, String third);
    void fetchRedPacketByType(String text, RequestDataCallback<RedPacket> callback);
    void fetchRedPacketByKey(String text, RequestDataCallback<RedPacket> callback);
    /**
     * Uploads the file at filePath (of the kind type) and returns its url, "" when it failed;
     * blocks, so it runs off the main thread.
     */
    String uploadFile(String filePath, String type);

    /**
     * Overload of the blocking uploadFile. This one returns void and reports through the
     * DownloadCallback and CustomerProgress passed in, so those objects must stay usable until
     * reporting ends.
     */
    void uploadFile(String first, String second, DownloadCallback downloadCallback, CustomerProgress progress);
    void fetchInviteShareByCode(String first, String second, RequestDataCallback<InviteShareP> callback);
    void submitBasePair(String first, String second, RequestDataCallback<BaseProtocol> callback);
    void fetchTelevisions(String text, RequestDataCallback<TelevisionsListP> callback);
    void fetchPaymentsByChannel(String first, String second, String third, RequestDataCallback<PaymentsP> callback);
    void fetchBannersByPosition(String text, RequestDataCallback<BannerListP> callback);
    /**
     * The only method here keyed by a SceneFromConst value instead of a String or int.
     */
    void fetchAdByScene(SceneFromConst scene, RequestDataCallback<AdBean> callback);
    void fetchPrivacyAgreement(RequestDataCallback<UserAgreement> callback);
    void submitByName(String text, RequestDataCallback<BaseProtocol> callback);
    void submitByCode(String text, RequestDataCallback<BaseProtocol> callback);
    void fetchPurviewNotify(int first, int second, RequestDataCallback<PurviewNotify> callback);
    void submitByKey(String text, RequestDataCallback<BaseProtocol> callback);
    /**
     * Sends an AdBean and receives an AdBean through the callback; these are separate parameters,
     * so callers should not assume the delivered object is the instance they passed.
     */
    void reportAd(AdBean ad, RequestDataCallback<AdBean> callback);
    void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback);
    void fetchClientConfig(RequestDataCallback<ClientConfigP> callback);
    void fetchLoveStories(String text, RequestDataCallback<LoveStoryListP> callback);
    void submitFourText(String first, String second, String third, RequestDataCallback<BaseProtocol> callback);
    void submitByTag(String text, RequestDataCallback<BaseProtocol> callback);
    /**
     * Takes the most arguments of any method here: six Strings and then an int, before the
     * callback. The Strings are positional and share one type, so swapping two of them compiles
     * but sends the wrong values.
     */
    void fetchRedPacketFull(String first, String second, String third, String fourth, String fifth, String sixth, int value, RequestDataCallback<RedPacket> callback);
}
