package editinfo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.AppController;
import api.AppFacade;
import api.FacadeBase;
import api.MainApi;
import base.BasePresenter;
import executor.AppExecutors;
import mvp.BaseView;

/**
 * The rows of the profile editor, made from the user (the signed-in one, or another user's,
 * shown read-only), the choices the backend offers for them, and the changes the user made
 * (by field) until they are saved with updateUser.
 */
public class EditInfoPresenter extends BasePresenter {

    /** Row types: 2 voice intro, 3 a field, 4 album, 5 avatar, 6 tags, 7 cover video. */
    public static final String TAGS_KEY = "personal_tags";

    private final EditInfoView view;
    private final MainApi api;
    private final List<EditInfoB> items = new ArrayList<>();
    private final Map<String, String> changedParams = new HashMap<>();
    private User user;
    private UserOptionP userOption;
    private int currentPosition = -1;

    public EditInfoPresenter(EditInfoView view) {
        this.view = view;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public AppController getAppController() {
        return FacadeBase.getAppController();
    }

    /** Whose profile; null is the signed-in user. */
    public void setUser(User user) {
        this.user = user;
    }

    /** The user shown when he is not the signed-in one (then nothing can be changed). */
    public User getOtherUser() {
        User me = getCurrentUser();
        return user != null && me != null && user.getId() != me.getId() ? user : null;
    }

    private User shown() {
        return user != null ? user : getCurrentUser();
    }

    /** Makes the rows, then asks the backend for the choices of the picker rows. */
    public void initData() {
        User u = shown();
        items.clear();
        add(5, "avatar_url", "头像", u.getAvatar_url());
        add(4, "albums", "相册", albumText(u.getAlbums() == null ? 0 : u.getAlbums().size()));
        add(2, "audio_url", "语音介绍", u.getAudio_duration() > 0 ? u.getAudio_duration() + "''" : u.getAudio_status_text());
        add(7, "cover_video_url", "封面视频", u.getCover_status_text());
        add(3, "nickname", "昵称", u.getNickname());
        add(3, "monologue", "内心独白", u.getMonologue());
        add(3, "occupation", "职业", u.getOccupation());
        add(3, "hometown", "家乡", join(" ", u.getHome_province_name(), u.getHome_city_name()));
        add(3, "height_text", "身高", u.getHeight_text());
        add(3, "weight_text", "体重", u.getWeight_text());
        add(3, "income", "收入", u.getIncome());
        add(3, "education", "学历", u.getEducation());
        add(3, "marriage", "情感状态", u.getMarriage());
        List<String> tags = u.getPersonal_tags() == null || u.getPersonal_tags().getList() == null
                ? new ArrayList<String>() : u.getPersonal_tags().getList();
        EditInfoB tagRow = add(6, TAGS_KEY, "个人标签", TextUtils.join(",", tags));
        tagRow.setTagData(new EditInfoB.TagData());
        tagRow.getTagData().setList(new ArrayList<>(tags));
        if (getOtherUser() != null) {
            for (EditInfoB item : items) {
                item.setCan_select(false);
            }
        }
        view.setCompletePercent(percentText());
        api.fetchUserOptions(String.valueOf(u.getId()), new RequestDataCallback<UserOptionP>(false, false, this) {
            @Override
            public void dataCallback(UserOptionP p) {
                if (checkCallbackData(p, false) && p.isSuccess()) {
                    userOption = p;
                }
            }
        });
    }

    private EditInfoB add(int type, String key, String title, String content) {
        EditInfoB item = new EditInfoB();
        item.setType(type);
        item.setKey(key);
        item.setTitle(title);
        item.setContent(content);
        items.add(item);
        return item;
    }

    private static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? separator : "").append(part);
            }
        }
        return text.toString();
    }

    private static String albumText(int count) {
        return count > 0 ? count + "张" : "";
    }

    /** "资料完成度 N%": the share of rows that hold something. */
    private String percentText() {
        if (getOtherUser() != null || items.isEmpty()) {
            return "";
        }
        int filled = 0;
        for (EditInfoB item : items) {
            if (!TextUtils.isEmpty(item.getContent())) {
                filled++;
            }
        }
        return "资料完成度 <font color='#FF5C8A'>" + filled * 100 / items.size() + "%</font>";
    }

    public int getItemCount() {
        return items.size();
    }

    public EditInfoB getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** A row was tapped: it becomes the one results are for. */
    public void onItemClick(int position) {
        currentPosition = position;
        view.onItemClick(position);
    }

    /** The avatar row becomes the current one (the picked picture is for it). */
    public void onAvatarTipShow() {
        currentPosition = indexOf("avatar_url");
    }

    public EditInfoB getCurrentItem() {
        return getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Where the editor of another user's profile opens: his tags. */
    public int getScrollPosition() {
        return indexOf(TAGS_KEY);
    }

    private int indexOf(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(key, items.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    public UserOptionP getUserOption() {
        return userOption;
    }

    /** The backend's choices for a picker row; null when it offers none. */
    public List<String> getOptionList(String key) {
        return userOption == null || userOption.getOptions() == null ? null : userOption.getOptions().get(key);
    }

    /** The changes by field, until saved. */
    public Map<String, String> getChangedParams() {
        return changedParams;
    }

    public List<Album> getAlbums() {
        User me = getCurrentUser();
        return me == null || me.getAlbums() == null ? new ArrayList<Album>() : me.getAlbums();
    }

    public void updateItemCount(String key, int count) {
        EditInfoB item = getItem(indexOf(key));
        if (item != null) {
            item.setContent(albumText(count));
        }
        refreshItemState(key);
    }

    /** A row changed: the completeness is told again. */
    public void refreshItemState(String key) {
        view.setCompletePercent(percentText());
    }

    /** True when a change differs from what the profile holds. */
    public boolean isInfoChanged() {
        JSONObject current = (JSONObject) JSON.toJSON(shown());
        for (Map.Entry<String, String> change : changedParams.entrySet()) {
            String now = TAGS_KEY.equals(change.getKey()) ? getItem(indexOf(TAGS_KEY)).getContent() : current.getString(change.getKey());
            if (!TextUtils.equals(TextUtils.isEmpty(now) ? "" : now, change.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** A new avatar picked from the phone must be uploaded first. */
    public boolean hasPendingUpload() {
        String avatar = changedParams.get("avatar_url");
        return !TextUtils.isEmpty(avatar) && !avatar.startsWith("http");
    }

    public void uploadAndSaveInfo() {
        final String path = changedParams.get("avatar_url");
        AppExecutors.getInstance().executeOnBackground(() -> {
            String url = AppFacade.getRelationService().uploadFile(path, "avatar");
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (TextUtils.isEmpty(url)) {
                    view.requestDataFail("头像上传失败");
                    return;
                }
                changedParams.put("avatar_url", url);
                changedParams.remove("avatar_original_oss_url");
                saveInfo();
            });
        });
    }

    /** Sends the changes (tags as their list); nothing to send closes at once. */
    public void saveInfo() {
        if (changedParams.isEmpty()) {
            view.requestDataFinish();
            view.closeWithResult();
            return;
        }
        Map<String, String> params = new HashMap<>(changedParams);
        if (params.containsKey(TAGS_KEY)) {
            String tags = params.get(TAGS_KEY);
            JSONObject tagList = new JSONObject();
            tagList.put("list", TextUtils.isEmpty(tags) ? new ArrayList<String>() : Arrays.asList(tags.split(",")));
            params.put(TAGS_KEY, tagList.toJSONString());
        }
        api.updateUser(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                view.requestDataFinish();
                if (!checkCallbackData(answer, true)) {
                    return;
                }
                if (answer.isSuccess()) {
                    changedParams.clear();
                    view.closeWithResult();
                } else {
                    view.showToast(answer.getError_reason());
                }
            }
        });
    }
}
