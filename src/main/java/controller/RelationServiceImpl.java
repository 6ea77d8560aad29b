/*
 * Wraps the app-configuration backend. Most methods make one post call with the endpoint path, the
 * bean type for the answer, the caller's callback, and alternating field names and values. Two
 * red-packet lookups post to paths that differ from their method names, and signParams hashes
 * locally without any request. The two uploadFile overloads send a file through HTTPCaller instead
 * of post. The blocking overload does the upload and turns the JSON answer into a url string; the
 * callback overload runs that same code on a background thread and then reports back on the main
 * thread.
 */
package controller;

import com.alibaba.fastjson.JSONObject;
import com.app.model.CustomerProgress;
import com.app.model.net.HTTPCaller;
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
import com.app.util.Util;

import api.AppConfigApi;
import download.DownloadCallback;
import executor.AppExecutors;
import transfer.DownloadResult;

import java.io.File;

/**
 * AppConfigApi over the backend: each member posts its fields to /api/<member>.
 */
public class RelationServiceImpl extends BaseService implements AppConfigApi {

    /**
     * Lazily made shared instance, returned by getInstance.
     */
    private static RelationServiceImpl instance;

    /**
     * Synchronized so two threads making the first call at once still get one object.
     */
    public static synchronized RelationServiceImpl getInstance() {
        if (instance == null) {
            instance = new RelationServiceImpl();
        }
        return instance;
    }

    @Override
    public void fetchBanners(RequestDataCallback<BannerListP> callback) {
        post("/api/fetchBanners", BannerListP.class, callback);
    }

    @Override
    public void fetchRedPacket(String first, String second, RequestDataCallback<RedPacket> callback) {
        // The two strings go out under the literal names first and second, whatever the parameters
        // are called.
        post("/api/fetchRedPacket", RedPacket.class, callback, "first", first, "second", second);
    }

    @Override
    public void submitConfigBase(String first, String second, String third, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitConfigBase", BaseProtocol.class, callback, "first", first, "second", second, "third", third);
    }

    @Override
    public void fetchInviteShare(String first, String second, String third, RequestDataCallback<InviteShareP> callback) {
        // Three generically named string fields; the answer is parsed as InviteShareP.
        post("/api/fetchInviteShare", InviteShareP.class, callback, "first", first, "second", second, "third", third);
    }

    @Override
    public void fetchProductChannels(RequestDataCallback<ProductChannels> callback) {
        post("/api/fetchProductChannels", ProductChannels.class, callback);
    }

    @Override
    public void submitGeneralConfig(String first, String second, RequestDataCallback<GeneralResultP> callback) {
        post("/api/submitGeneralConfig", GeneralResultP.class, callback, "first", first, "second", second);
    }

    @Override
    public void fetchRedPacketByCode(String text, RequestDataCallback<RedPacket> callback) {
        post("/api/fetchRedPacketByCode", RedPacket.class, callback, "text", text);
    }

    @Override
    public void fetchAppMenus(String text, RequestDataCallback<AppMenusP> callback) {
        post("/api/fetchAppMenus", AppMenusP.class, callback, "text", text);
    }

    @Override
    public void fetchPayments(String text, RequestDataCallback<PaymentsP> callback) {
        post("/api/fetchPayments", PaymentsP.class, callback, "text", text);
    }

    @Override
    public void fetchUserAgreement(RequestDataCallback<UserAgreement> callback) {
        post("/api/fetchUserAgreement", UserAgreement.class, callback);
    }

    @Override
    public void fetchRedPacketById(String text, RequestDataCallback<RedPacket> callback) {
        // Posts to /api/openRedPacket, not a path named after this method, with the id as
        // red_packet_id.
        post("/api/openRedPacket", RedPacket.class, callback, "red_packet_id", text);
    }

    @Override
    public String signParams(String first, String second) {
        // Hashes the two strings joined with no separator, so ("ab", "c") and ("a", "bc") give the
        // same hash and swapping the arguments changes it. A null argument joins as the text null,
        // as Java string concatenation does.
        return Util.md5(first + second);
    }

    @Override
    public void submitFourFields(String first, String second, String third, String fourth, RequestDataCallback<GeneralResultP> callback) {
        post("/api/submitFourFields", GeneralResultP.class, callback, "first", first, "second", second, "third", third, "fourth", fourth);
    }

    @Override
    public void setPrivacyFlag(boolean flag, String first, String second, String third) {
        // Passes null as the callback, so the caller gets no answer back from this method; the
        // boolean is sent as the flag field.
        post("/api/setPrivacyFlag", GeneralResultP.class, null, "flag", flag, "first", first, "second", second, "third", third);
    }

    @Override
    public void fetchRedPacketByType(String text, RequestDataCallback<RedPacket> callback) {
        post("/api/fetchRedPacketByType", RedPacket.class, callback, "text", text);
    }

    @Override
    public void fetchRedPacketByKey(String text, RequestDataCallback<RedPacket> callback) {
        // Posts to /api/reportRedPacket with the id as red_packet_id, the same field
        // fetchRedPacketById sends to /api/openRedPacket.
        post("/api/reportRedPacket", RedPacket.class, callback, "red_packet_id", text);
    }

    @Override
    public String uploadFile(String filePath, String type) {
        // Runs on the calling thread until the upload answers; the file goes out under the part
        // name file, with type as a field built by fields.
        JSONObject answer = HTTPCaller.Instance().uploadNow("/api/upload", fields("type", type), "file", new File(filePath));
        // A null answer or a nonzero error gives the empty string, otherwise the url. fastjson's
        // getIntValue reads a missing error as 0, so {"url":"x"} yields x while
        // {"error":1,"url":"x"} yields an empty string.
        return answer == null || answer.getIntValue("error") != 0 ? "" : answer.getString("url");
    }

    @Override
    public void uploadFile(String first, String second, DownloadCallback downloadCallback, CustomerProgress progress) {
        // The upload runs on the background executor, so this method returns before the upload
        // ends.
        AppExecutors.getInstance().executeOnBackground(() -> {
            // Calls the blocking overload, so url is the empty string when the upload failed.
            String url = uploadFile(first, second);
            // Without a callback the upload still happens and its result is dropped.
            if (downloadCallback != null) {
                // Switches to the main thread to report, with a new empty DownloadResult each
                // time, so the callback learns of a failure only through an empty url.
                AppExecutors.getInstance().mainThread().execute(() -> downloadCallback.onDownloaded(url, new DownloadResult()));
            }
        });
    }

    @Override
    public void fetchInviteShareByCode(String first, String second, RequestDataCallback<InviteShareP> callback) {
        post("/api/fetchInviteShareByCode", InviteShareP.class, callback, "first", first, "second", second);
    }

    @Override
    public void submitBasePair(String first, String second, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitBasePair", BaseProtocol.class, callback, "first", first, "second", second);
    }

    @Override
    public void fetchTelevisions(String text, RequestDataCallback<TelevisionsListP> callback) {
        post("/api/fetchTelevisions", TelevisionsListP.class, callback, "text", text);
    }

    @Override
    public void fetchPaymentsByChannel(String first, String second, String third, RequestDataCallback<PaymentsP> callback) {
        post("/api/fetchPaymentsByChannel", PaymentsP.class, callback, "first", first, "second", second, "third", third);
    }

    @Override
    public void fetchBannersByPosition(String text, RequestDataCallback<BannerListP> callback) {
        post("/api/fetchBannersByPosition", BannerListP.class, callback, "text", text);
    }

    @Override
    public void fetchAdByScene(SceneFromConst scene, RequestDataCallback<AdBean> callback) {
        // The scene constant itself is passed as the field value; how it is written into the
        // request is up to post.
        post("/api/fetchAdByScene", AdBean.class, callback, "scene", scene);
    }

    @Override
    public void fetchPrivacyAgreement(RequestDataCallback<UserAgreement> callback) {
        post("/api/fetchPrivacyAgreement", UserAgreement.class, callback);
    }

    @Override
    public void submitByName(String text, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitByName", BaseProtocol.class, callback, "text", text);
    }

    @Override
    public void submitByCode(String text, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitByCode", BaseProtocol.class, callback, "text", text);
    }

    @Override
    public void fetchPurviewNotify(int first, int second, RequestDataCallback<PurviewNotify> callback) {
        // Both ints go out as the generic fields first and second.
        post("/api/fetchPurviewNotify", PurviewNotify.class, callback, "first", first, "second", second);
    }

    @Override
    public void submitByKey(String text, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitByKey", BaseProtocol.class, callback, "text", text);
    }

    @Override
    public void reportAd(AdBean ad, RequestDataCallback<AdBean> callback) {
        // The AdBean is both the sent ad field and the type the answer is parsed into.
        post("/api/reportAd", AdBean.class, callback, "ad", ad);
    }

    @Override
    public void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback) {
        post("/api/fetchPurviewGuide", PurviewGuide.class, callback);
    }

    @Override
    public void fetchClientConfig(RequestDataCallback<ClientConfigP> callback) {
        // Sends no fields; the whole client configuration comes back in one ClientConfigP.
        post("/api/fetchClientConfig", ClientConfigP.class, callback);
    }

    @Override
    public void fetchLoveStories(String text, RequestDataCallback<LoveStoryListP> callback) {
        post("/api/fetchLoveStories", LoveStoryListP.class, callback, "text", text);
    }

    @Override
    public void submitFourText(String first, String second, String third, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitFourText", BaseProtocol.class, callback, "first", first, "second", second, "third", third);
    }

    @Override
    public void submitByTag(String text, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitByTag", BaseProtocol.class, callback, "text", text);
    }

    @Override
    public void fetchRedPacketFull(String first, String second, String third, String fourth, String fifth, String sixth, int value, RequestDataCallback<RedPacket> callback) {
        // Seven fields sent in argument order, the six strings as first through sixth and the int
        // last as value.
        post("/api/fetchRedPacketFull", RedPacket.class, callback, "first", first, "second", second, "third", third, "fourth", fourth, "fifth", fifth, "sixth", sixth, "value", value);
    }
}
