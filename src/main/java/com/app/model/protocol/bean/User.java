/*
 * Holds a user as parsed from server JSON: identity, profile texts and media, review states,
 * levels, noble and tag decorations, family role, relations to the viewer, counters, wallets,
 * menus and notification settings. Nearly all members are plain fields with getters and setters.
 * The few derived methods read sex, role, remark, noble level and status codes, and toRoom copies
 * the live-room fields into a new Room. Primitive fields read as 0 or false when the JSON omits
 * them, except feed_auth, which starts at -1. The select flag is local and never passes through
 * JSON.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** A user: profile, state and settings; also the answer of the user requests. */
public class User extends BaseProtocol {
    /** Diamonds given in a live room (its ranking). */
    private int contribution;

    /**
     * Because sex defaults to 0, a user whose JSON has no sex counts as a woman: isWomen is true
     * and isMan is false.
     */
    public static final int SEX_WOMAN = 0;
    public static final int SEX_MAN = 1;
    /** Family roles. */
    public static final int ROLE_PATRIARCH = 1;
    public static final int ROLE_ELDER = 2;

    /**
     * Three separate ids are kept: id, user_id and uid. toRoom uses id as the room owner's user
     * id, so a user parsed with only user_id or uid set gives a Room whose user id is 0.
     */
    private int id;
    /** Session token, in the answers of register and log-in. */
    private String sid;
    /**
     * As for every snake_case field here, the field's name is the JSON key that fastjson fills it
     * from. Renaming a field, its getter or its setter therefore changes which key fills it.
     */
    private int user_id;
    private int uid;
    /**
     * Held as a string, unlike the numeric ids above, so it keeps whatever text the server sends.
     */
    private String super_number;
    /**
     * getShowName falls back to nickname when there is no remark.
     */
    private String nickname;
    private String nickname_color;
    /**
     * nickname_color, nickname_guide and sub_nickname are extra display strings beside the
     * nickname; getShowName ignores them.
     */
    private String nickname_guide;
    private String sub_nickname;
    /**
     * getShowName checks this with TextUtils.isEmpty, so both null and the empty string make the
     * nickname show instead.
     */
    private String remark;
    /**
     * Compared with SEX_MAN and SEX_WOMAN. Any other value, such as 2, makes both isMan and
     * isWomen false.
     */
    private int sex;
    private String sex_text;
    /**
     * The age is a string, with age_text beside it as separate text; this class derives neither
     * from the other.
     */
    private String age;
    private String age_text;
    /**
     * toRoom copies avatar_url; avatar_status is a separate review code.
     */
    private String avatar_url;
    /**
     * Status codes such as this one come with a matching _text field. The class stores both and
     * gives the code no meaning.
     */
    private int avatar_status;
    /**
     * Frame data as an AvatarFrameInfo object, null when the JSON has none.
     */
    private AvatarFrameInfo avatar_frame_info;
    /**
     * Two free-text fields, kept apart; neither stands in for the other when it is empty.
     */
    private String monologue;
    private String description;
    /**
     * The current city and the home province and city are separate strings. location_text is its
     * own display text and is not built from them here.
     */
    private String city_name;
    private String home_province_name;
    private String home_city_name;
    private String location_text;
    /**
     * Height and weight arrive as ready-made text, not as numbers.
     */
    private String height_text;
    private String weight_text;
    /**
     * Profile choices as plain strings, stored as given.
     */
    private String occupation;
    private String income;
    private String education;
    private String marriage;
    private String physique;
    private String attractive_part;
    /**
     * The audio fields: a link, an int duration, a review status with its text, and a like count
     * with the viewer's like flag.
     */
    private String audio_url;
    private int audio_duration;
    private int audio_status;
    private String audio_status_text;
    private int audio_like_num;
    private boolean is_like_audio;
    /**
     * The album, cover and real-person review states follow the same pattern of a code plus a
     * _text field.
     */
    private int album_status;
    private String album_status_text;
    /**
     * Null when the JSON leaves out albums, so check it before iterating.
     */
    private List<Album> albums;
    private int cover_status;
    private String cover_status_text;
    /**
     * Read by isRealAuthPerson, which counts only the value 1; 0, 2 or any other code means not
     * authenticated there.
     */
    private int real_person_status;
    private String real_person_status_text;
    /**
     * Details of the real-person check as a RealPersonInfo object. Nothing here ties it to
     * real_person_status, so it may be null whatever the status is.
     */
    private RealPersonInfo real_person_info;
    /**
     * Read by isAuthIdCard, which is true only for 1. This int is separate from the status code in
     * UploadIdCard, and nothing here copies one into the other.
     */
    private int idcard_auth;
    private boolean is_show_id_card_icon;
    /**
     * video_goddess_status is an int code with its text and tips beside it; the class does not
     * interpret the code.
     */
    private int video_goddess_status;
    private String video_goddess_status_text;
    private String video_goddess_tips;
    /**
     * Display texts for the per-minute prices. The numeric prices live in video_price and
     * dialog_price further down, and nothing here keeps the two in step.
     */
    private String video_price_diamond_per_minute_text;
    private String dialog_price_diamond_per_minute_text;
    /**
     * This name is camelCase, unlike the snake_case keys around it, so its JSON key is callType.
     */
    private String callType;
    /**
     * online_status is an int code; its text and background icon come ready-made from the server.
     */
    private int online_status;
    private String online_status_text;
    private String online_status_bg_icon;
    /**
     * level and level_icon_number are separate ints; the icon number is not computed from the
     * level here.
     */
    private int level;
    private int level_icon_number;
    /**
     * The fortune and charm levels as Level objects, each null when omitted.
     */
    private Level fortune_level_info;
    private Level charm_level_info;
    /**
     * Typed as Level like the fortune and charm info, but named in camelCase, so its JSON key is
     * liveInfo.
     */
    private Level liveInfo;
    /**
     * Ready-made text for the live level, separate from the liveInfo object above.
     */
    private String live_level_text;
    /**
     * living and room_id go together, but toRoom copies room_id without looking at living. Calling
     * toRoom for a user who is not broadcasting gives a Room whose ids are whatever room_id holds,
     * possibly null.
     */
    private boolean living;
    /** The live room he is broadcasting in, while living. */
    private String room_id;
    /**
     * anchor and audio are flags sent by the server; no method here derives them.
     */
    private boolean anchor;
    private boolean audio;
    /**
     * Read by isNoble, which is true for any level above 0. Both 0 and negative values count as
     * not noble.
     */
    private int noble_level;
    private String noble_icon_url;
    /**
     * An svga version of the noble icon, stored next to the plain URL; callers choose which one to
     * show.
     */
    private String noble_icon_svga_url;
    private String sub_noble_icon_url;
    /**
     * toRoom copies noble_frame_url along with noble_level and noble_icon_url.
     */
    private String noble_frame_url;
    private String noble_client_url;
    /**
     * noble_big_tags and week_rank_tags are lists of TagInfo. Each entry is an svga or an image
     * according to its own tag_type.
     */
    private List<TagInfo> noble_big_tags;
    private String nameplate_url;
    /**
     * A list of URLs beside the single nameplate_url; this class does not keep the two in step.
     */
    private List<String> nameplate_urls;
    private TagInfo tag;
    private TagInfo id_tag;
    private TagInfo room_tag;
    /**
     * A single TagInfo, like tag, id_tag and room_tag. Call isSvga on it to tell an animation from
     * an image.
     */
    private TagInfo supper_star_tag;
    private List<TagInfo> week_rank_tags;
    /**
     * Seven UserTag groups: personal tags plus six interest groups. Each is a separate object that
     * may be null.
     */
    private UserTag personal_tags;
    private UserTag sports;
    private UserTag musics;
    private UserTag foots;
    private UserTag movies;
    private UserTag books;
    private UserTag tours;
    /**
     * medal_num is an int separate from the medals list, so it need not equal the list's size.
     */
    private int medal_num;
    private List<Medals> medals;
    /**
     * The profile's gifts. hidden_gift further down is a separate int, and this class does not
     * empty the list when it is 1.
     */
    private List<Gift> user_gifts;
    /**
     * Mount, guard, intimacy, designation and family data, each as one object that is null when
     * absent.
     */
    private Mount mount_info;
    private GuardInfo guard_info;
    private IntimacyInfo intimacy_info;
    private Designation designation;
    private Family family;
    /**
     * 0 when absent; 1 and 2 match ROLE_PATRIARCH and ROLE_ELDER. isInFamily accepts any positive
     * value, so a role of 3 counts as in a family but not as a manager.
     */
    private int role;
    private String role_text;
    /**
     * forbidden and punish_free_num_text are stored as sent; nothing here links them.
     */
    private boolean forbidden;
    private String punish_free_num_text;
    /**
     * Read by isMicOpen, which is true only for 1.
     */
    private int mic_status;
    /**
     * Two camelCase booleans, so their JSON keys are voiceRoomListener and fullVoiceRoom.
     */
    private boolean voiceRoomListener;
    private boolean fullVoiceRoom;
    /**
     * Relations to the viewing user as the server reports them. They are not recomputed locally,
     * so after a follow or a block they change only when set again.
     */
    private boolean following;
    private boolean blacking;
    private boolean friends;
    /**
     * More per-viewer flags, all false when the JSON lacks them.
     */
    private boolean is_greet;
    /**
     * is_ringed and guide_ring are independent flags; neither is derived from the other.
     */
    private boolean is_ringed;
    private boolean guide_ring;
    private boolean is_blur;
    private boolean is_new_user;
    /** Sent with the user's own profile: the app shows its audit screens. */
    private boolean audit_mode;
    /**
     * hiddenFraction and sealAccount are camelCase flags, and their JSON keys use the same names.
     */
    private boolean hiddenFraction;
    private boolean sealAccount;
    private String status_text;
    /**
     * follow_me_num is text, while new_follow_me_num and follower_num are ints, so combining them
     * needs a parse.
     */
    private String follow_me_num;
    private int new_follow_me_num;
    /** Whether the viewer may ban this user's posts: 1 posts allowed, 0 banned, -1 no say. */
    private int feed_auth = -1;
    private String my_follow_num;
    private String friend_num;
    private int follower_num;
    private String praise_num;
    /**
     * An int count that is 0 when the JSON omits it, so 0 cannot tell an empty count from a
     * missing one.
     */
    private int free_chat_num;
    /**
     * visit_at is an int and visit_at_text is its display text; nothing here formats one into the
     * other.
     */
    private int visit_at;
    private String visit_at_text;
    /**
     * The visit count as text and a tag string, both stored as sent.
     */
    private String visit_num_text;
    private String visit_tag;
    /**
     * Diamond and gold balances as UserItem objects; either is null when omitted.
     */
    private UserItem diamond_info;
    private UserItem gold_info;
    /**
     * Task entry icons and links (see TaskGuide); newbie_task_guide is a separate NewbieTaskGuide.
     */
    private TaskGuide task_guide;
    private NewbieTaskGuide newbie_task_guide;
    private boolean hiddenMyGuard;
    /**
     * menus and top_menus are separate lists of AppMenu, and each may be null.
     */
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;
    /**
     * Banners as a list, null when omitted.
     */
    private List<Banner> banners;
    private String click_url;
    /**
     * click_url and redirect_url are stored as raw strings; this class neither checks nor opens
     * them.
     */
    private String redirect_url;
    /** The bound phone number (only in the user's own profile). */
    private String phone;
    /**
     * select_tab is a plain string; this class does not check it against any list of tabs.
     */
    private String select_tab;
    /**
     * These int settings have no helper methods here, so their codes are interpreted where they
     * are used. Each is 0 when omitted.
     */
    private int disturb_status;
    private int backend_notify_status;
    private int notify_sound_status;
    private int notify_vibration_status;
    private int feed_notice_status;
    private int gift_svga_status;
    private int mount_svga_status;
    private int close_chat_matching;
    private int today_fate_status;
    private boolean vivid;
    /** Prices the user asks for a minute of video call and of voice call, in diamonds (fee settings). */
    private int video_price;
    /**
     * Plain ints in diamonds, independent of the per-minute text fields, which arrive as
     * ready-made text.
     */
    private int dialog_price;
    /** 1: the gifts of his profile are hidden. */
    private int hidden_gift;
    private String invitation_code;
    /**
     * Subtitles for the avatar, album, audio and base profile sections, each null when omitted.
     */
    private String sub_avatar_title;
    private String sub_album_title;
    private String sub_audio_title;
    private String sub_base_profile_title;

    /**
     * The id that toRoom passes on as the Room's user id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSuper_number() {
        return super_number;
    }

    public void setSuper_number(String super_number) {
        this.super_number = super_number;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public void setNickname_color(String nickname_color) {
        this.nickname_color = nickname_color;
    }

    public String getNickname_guide() {
        return nickname_guide;
    }

    public void setNickname_guide(String nickname_guide) {
        this.nickname_guide = nickname_guide;
    }

    public String getSub_nickname() {
        return sub_nickname;
    }

    public void setSub_nickname(String sub_nickname) {
        this.sub_nickname = sub_nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge_text() {
        return age_text;
    }

    public void setAge_text(String age_text) {
        this.age_text = age_text;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getHome_province_name() {
        return home_province_name;
    }

    public void setHome_province_name(String home_province_name) {
        this.home_province_name = home_province_name;
    }

    public String getHome_city_name() {
        return home_city_name;
    }

    public void setHome_city_name(String home_city_name) {
        this.home_city_name = home_city_name;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getHeight_text() {
        return height_text;
    }

    public void setHeight_text(String height_text) {
        this.height_text = height_text;
    }

    public String getWeight_text() {
        return weight_text;
    }

    public void setWeight_text(String weight_text) {
        this.weight_text = weight_text;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getPhysique() {
        return physique;
    }

    public void setPhysique(String physique) {
        this.physique = physique;
    }

    public String getAttractive_part() {
        return attractive_part;
    }

    public void setAttractive_part(String attractive_part) {
        this.attractive_part = attractive_part;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public void setAudio_status_text(String audio_status_text) {
        this.audio_status_text = audio_status_text;
    }

    public int getAudio_like_num() {
        return audio_like_num;
    }

    public void setAudio_like_num(int audio_like_num) {
        this.audio_like_num = audio_like_num;
    }

    public boolean isIs_like_audio() {
        return is_like_audio;
    }

    public void setIs_like_audio(boolean is_like_audio) {
        this.is_like_audio = is_like_audio;
    }

    public int getAlbum_status() {
        return album_status;
    }

    public void setAlbum_status(int album_status) {
        this.album_status = album_status;
    }

    public String getAlbum_status_text() {
        return album_status_text;
    }

    public void setAlbum_status_text(String album_status_text) {
        this.album_status_text = album_status_text;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public int getCover_status() {
        return cover_status;
    }

    public void setCover_status(int cover_status) {
        this.cover_status = cover_status;
    }

    public String getCover_status_text() {
        return cover_status_text;
    }

    public void setCover_status_text(String cover_status_text) {
        this.cover_status_text = cover_status_text;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public RealPersonInfo getReal_person_info() {
        return real_person_info;
    }

    public void setReal_person_info(RealPersonInfo real_person_info) {
        this.real_person_info = real_person_info;
    }

    public int getIdcard_auth() {
        return idcard_auth;
    }

    public void setIdcard_auth(int idcard_auth) {
        this.idcard_auth = idcard_auth;
    }

    public boolean isIs_show_id_card_icon() {
        return is_show_id_card_icon;
    }

    public void setIs_show_id_card_icon(boolean is_show_id_card_icon) {
        this.is_show_id_card_icon = is_show_id_card_icon;
    }

    public int getVideo_goddess_status() {
        return video_goddess_status;
    }

    public void setVideo_goddess_status(int video_goddess_status) {
        this.video_goddess_status = video_goddess_status;
    }

    public String getVideo_goddess_status_text() {
        return video_goddess_status_text;
    }

    public void setVideo_goddess_status_text(String video_goddess_status_text) {
        this.video_goddess_status_text = video_goddess_status_text;
    }

    public String getVideo_goddess_tips() {
        return video_goddess_tips;
    }

    public void setVideo_goddess_tips(String video_goddess_tips) {
        this.video_goddess_tips = video_goddess_tips;
    }

    public String getVideo_price_diamond_per_minute_text() {
        return video_price_diamond_per_minute_text;
    }

    public void setVideo_price_diamond_per_minute_text(String video_price_diamond_per_minute_text) {
        this.video_price_diamond_per_minute_text = video_price_diamond_per_minute_text;
    }

    public String getDialog_price_diamond_per_minute_text() {
        return dialog_price_diamond_per_minute_text;
    }

    public void setDialog_price_diamond_per_minute_text(String dialog_price_diamond_per_minute_text) {
        this.dialog_price_diamond_per_minute_text = dialog_price_diamond_per_minute_text;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getOnline_status_text() {
        return online_status_text;
    }

    public void setOnline_status_text(String online_status_text) {
        this.online_status_text = online_status_text;
    }

    public String getOnline_status_bg_icon() {
        return online_status_bg_icon;
    }

    public void setOnline_status_bg_icon(String online_status_bg_icon) {
        this.online_status_bg_icon = online_status_bg_icon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel_icon_number() {
        return level_icon_number;
    }

    public void setLevel_icon_number(int level_icon_number) {
        this.level_icon_number = level_icon_number;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public Level getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(Level liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getLive_level_text() {
        return live_level_text;
    }

    public void setLive_level_text(String live_level_text) {
        this.live_level_text = live_level_text;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public String getRoom_id() {
        // toRoom also reads this value, for both of the room's identifiers.
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public void setNoble_icon_svga_url(String noble_icon_svga_url) {
        this.noble_icon_svga_url = noble_icon_svga_url;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public void setSub_noble_icon_url(String sub_noble_icon_url) {
        this.sub_noble_icon_url = sub_noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_client_url() {
        return noble_client_url;
    }

    public void setNoble_client_url(String noble_client_url) {
        this.noble_client_url = noble_client_url;
    }

    public List<TagInfo> getNoble_big_tags() {
        return noble_big_tags;
    }

    public void setNoble_big_tags(List<TagInfo> noble_big_tags) {
        this.noble_big_tags = noble_big_tags;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public List<String> getNameplate_urls() {
        return nameplate_urls;
    }

    public void setNameplate_urls(List<String> nameplate_urls) {
        this.nameplate_urls = nameplate_urls;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public TagInfo getId_tag() {
        return id_tag;
    }

    public void setId_tag(TagInfo id_tag) {
        this.id_tag = id_tag;
    }

    public TagInfo getRoom_tag() {
        return room_tag;
    }

    public void setRoom_tag(TagInfo room_tag) {
        this.room_tag = room_tag;
    }

    public TagInfo getSupper_star_tag() {
        return supper_star_tag;
    }

    public void setSupper_star_tag(TagInfo supper_star_tag) {
        this.supper_star_tag = supper_star_tag;
    }

    public List<TagInfo> getWeek_rank_tags() {
        return week_rank_tags;
    }

    public void setWeek_rank_tags(List<TagInfo> week_rank_tags) {
        this.week_rank_tags = week_rank_tags;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    public void setPersonal_tags(UserTag personal_tags) {
        this.personal_tags = personal_tags;
    }

    public UserTag getSports() {
        return sports;
    }

    public void setSports(UserTag sports) {
        this.sports = sports;
    }

    public UserTag getMusics() {
        return musics;
    }

    public void setMusics(UserTag musics) {
        this.musics = musics;
    }

    public UserTag getFoots() {
        return foots;
    }

    public void setFoots(UserTag foots) {
        this.foots = foots;
    }

    public UserTag getMovies() {
        return movies;
    }

    public void setMovies(UserTag movies) {
        this.movies = movies;
    }

    public UserTag getBooks() {
        return books;
    }

    public void setBooks(UserTag books) {
        this.books = books;
    }

    public UserTag getTours() {
        return tours;
    }

    public void setTours(UserTag tours) {
        this.tours = tours;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public void setMedals(List<Medals> medals) {
        this.medals = medals;
    }

    public List<Gift> getUser_gifts() {
        return user_gifts;
    }

    public void setUser_gifts(List<Gift> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public Designation getDesignation() {
        return designation;
    }

    public void setDesignation(Designation designation) {
        this.designation = designation;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRole_text() {
        return role_text;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public String getPunish_free_num_text() {
        return punish_free_num_text;
    }

    public void setPunish_free_num_text(String punish_free_num_text) {
        this.punish_free_num_text = punish_free_num_text;
    }

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public boolean isVoiceRoomListener() {
        return voiceRoomListener;
    }

    public void setVoiceRoomListener(boolean voiceRoomListener) {
        this.voiceRoomListener = voiceRoomListener;
    }

    public boolean isFullVoiceRoom() {
        return fullVoiceRoom;
    }

    public void setFullVoiceRoom(boolean fullVoiceRoom) {
        this.fullVoiceRoom = fullVoiceRoom;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public boolean isIs_greet() {
        return is_greet;
    }

    public void setIs_greet(boolean is_greet) {
        this.is_greet = is_greet;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isGuide_ring() {
        return guide_ring;
    }

    public void setGuide_ring(boolean guide_ring) {
        this.guide_ring = guide_ring;
    }

    public boolean isIs_blur() {
        return is_blur;
    }

    public void setIs_blur(boolean is_blur) {
        this.is_blur = is_blur;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    public boolean isAudit_mode() {
        return audit_mode;
    }

    public void setAudit_mode(boolean audit_mode) {
        this.audit_mode = audit_mode;
    }

    public boolean isHiddenFraction() {
        return hiddenFraction;
    }

    public void setHiddenFraction(boolean hiddenFraction) {
        this.hiddenFraction = hiddenFraction;
    }

    public boolean isSealAccount() {
        return sealAccount;
    }

    public void setSealAccount(boolean sealAccount) {
        this.sealAccount = sealAccount;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(String follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public int getNew_follow_me_num() {
        return new_follow_me_num;
    }

    public void setNew_follow_me_num(int new_follow_me_num) {
        this.new_follow_me_num = new_follow_me_num;
    }

    public int getFeed_auth() {
        // Callers must handle three values: 1, 0, and the -1 kept when the server sends nothing.
        return feed_auth;
    }

    public void setFeed_auth(int feed_auth) {
        this.feed_auth = feed_auth;
    }

    public String getMy_follow_num() {
        return my_follow_num;
    }

    public void setMy_follow_num(String my_follow_num) {
        this.my_follow_num = my_follow_num;
    }

    public String getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(String friend_num) {
        this.friend_num = friend_num;
    }

    public int getFollower_num() {
        return follower_num;
    }

    public void setFollower_num(int follower_num) {
        this.follower_num = follower_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public int getVisit_at() {
        return visit_at;
    }

    public void setVisit_at(int visit_at) {
        this.visit_at = visit_at;
    }

    public String getVisit_at_text() {
        return visit_at_text;
    }

    public void setVisit_at_text(String visit_at_text) {
        this.visit_at_text = visit_at_text;
    }

    public String getVisit_num_text() {
        return visit_num_text;
    }

    public void setVisit_num_text(String visit_num_text) {
        this.visit_num_text = visit_num_text;
    }

    public String getVisit_tag() {
        return visit_tag;
    }

    public void setVisit_tag(String visit_tag) {
        this.visit_tag = visit_tag;
    }

    public UserItem getDiamond_info() {
        return diamond_info;
    }

    public void setDiamond_info(UserItem diamond_info) {
        this.diamond_info = diamond_info;
    }

    public UserItem getGold_info() {
        return gold_info;
    }

    public void setGold_info(UserItem gold_info) {
        this.gold_info = gold_info;
    }

    public TaskGuide getTask_guide() {
        return task_guide;
    }

    public void setTask_guide(TaskGuide task_guide) {
        this.task_guide = task_guide;
    }

    public NewbieTaskGuide getNewbie_task_guide() {
        return newbie_task_guide;
    }

    public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) {
        this.newbie_task_guide = newbie_task_guide;
    }

    public boolean isHiddenMyGuard() {
        return hiddenMyGuard;
    }

    public void setHiddenMyGuard(boolean hiddenMyGuard) {
        this.hiddenMyGuard = hiddenMyGuard;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<AppMenu> menus) {
        this.menus = menus;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public void setTop_menus(List<AppMenu> top_menus) {
        this.top_menus = top_menus;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getSelect_tab() {
        return select_tab;
    }

    public void setSelect_tab(String select_tab) {
        this.select_tab = select_tab;
    }

    public int getDisturb_status() {
        return disturb_status;
    }

    public void setDisturb_status(int disturb_status) {
        this.disturb_status = disturb_status;
    }

    public int getBackend_notify_status() {
        return backend_notify_status;
    }

    public void setBackend_notify_status(int backend_notify_status) {
        this.backend_notify_status = backend_notify_status;
    }

    public int getNotify_sound_status() {
        return notify_sound_status;
    }

    public void setNotify_sound_status(int notify_sound_status) {
        this.notify_sound_status = notify_sound_status;
    }

    public int getNotify_vibration_status() {
        return notify_vibration_status;
    }

    public void setNotify_vibration_status(int notify_vibration_status) {
        this.notify_vibration_status = notify_vibration_status;
    }

    public int getFeed_notice_status() {
        return feed_notice_status;
    }

    public void setFeed_notice_status(int feed_notice_status) {
        this.feed_notice_status = feed_notice_status;
    }

    public int getGift_svga_status() {
        return gift_svga_status;
    }

    public void setGift_svga_status(int gift_svga_status) {
        this.gift_svga_status = gift_svga_status;
    }

    public int getMount_svga_status() {
        return mount_svga_status;
    }

    public void setMount_svga_status(int mount_svga_status) {
        this.mount_svga_status = mount_svga_status;
    }

    public int getClose_chat_matching() {
        return close_chat_matching;
    }

    public void setClose_chat_matching(int close_chat_matching) {
        this.close_chat_matching = close_chat_matching;
    }

    public int getToday_fate_status() {
        return today_fate_status;
    }

    public void setToday_fate_status(int today_fate_status) {
        this.today_fate_status = today_fate_status;
    }

    public boolean isVivid() {
        return vivid;
    }

    public void setVivid(boolean vivid) {
        this.vivid = vivid;
    }

    public int getVideo_price() {
        return video_price;
    }

    public void setVideo_price(int video_price) {
        this.video_price = video_price;
    }

    public int getDialog_price() {
        return dialog_price;
    }

    public void setDialog_price(int dialog_price) {
        this.dialog_price = dialog_price;
    }

    public int getHidden_gift() {
        return hidden_gift;
    }

    public void setHidden_gift(int hidden_gift) {
        this.hidden_gift = hidden_gift;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getSub_avatar_title() {
        return sub_avatar_title;
    }

    public void setSub_avatar_title(String sub_avatar_title) {
        this.sub_avatar_title = sub_avatar_title;
    }

    public String getSub_album_title() {
        return sub_album_title;
    }

    public void setSub_album_title(String sub_album_title) {
        this.sub_album_title = sub_album_title;
    }

    public String getSub_audio_title() {
        return sub_audio_title;
    }

    public void setSub_audio_title(String sub_audio_title) {
        this.sub_audio_title = sub_audio_title;
    }

    public String getSub_base_profile_title() {
        return sub_base_profile_title;
    }

    public void setSub_base_profile_title(String sub_base_profile_title) {
        this.sub_base_profile_title = sub_base_profile_title;
    }

    /** Local selection in pickers (gift receivers, fate list). */
    @JSONField(serialize = false, deserialize = false)
    private boolean select;

    /**
     * Kept out of JSON, so a freshly parsed User is never selected. A selection made on one object
     * is lost when that object is replaced by a newly parsed one.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** The remark when there is one, else the nickname. */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike. For example, remark "" with nickname "nick"
        // gives "nick", and remark "mark" gives "mark" whatever the nickname is. With both
        // missing, the result is the nickname, which may be null, so callers still need a null
        // check before showing it.
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public boolean isMan() {
        return sex == SEX_MAN;
    }

    public boolean isWomen() {
        // Together, isMan and isWomen cover only the codes 0 and 1.
        return sex == SEX_WOMAN;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isNoble() {
        return noble_level > 0;
    }

    public boolean isRealAuthPerson() {
        // Only the code 1 passes; any other code gives false, whatever real_person_status_text
        // says.
        return real_person_status == 1;
    }

    public boolean isAuthIdCard() {
        // Independent of is_show_id_card_icon. The icon flag and this check both come from the
        // server and can disagree.
        return idcard_auth == 1;
    }

    public boolean isMicOpen() {
        // Any code other than 1, including the 0 of a missing field, reads as closed.
        return mic_status == 1;
    }

    public boolean isPatriarch() {
        // True only for role 1; an elder or a plain member gives false.
        return role == ROLE_PATRIARCH;
    }

    public boolean isElder() {
        return role == ROLE_ELDER;
    }

    /** Patriarch or elder. */
    public boolean isManager() {
        // Gives the same result as isPatriarch() || isElder(); a role of 0 or 3 gives false.
        return role == ROLE_PATRIARCH || role == ROLE_ELDER;
    }

    public boolean isInFamily() {
        // Any positive role counts, not only the two named constants; 0, the default, and negative
        // values give false.
        return role > 0;
    }

    /** The user's own live room, to enter it. */
    public Room toRoom() {
        // Builds a fresh Room on each call, so changing the result does not touch this User.
        Room room = new Room();
        // room_id fills both the Room's id and its room_id, so the two always match in the result.
        // For example, room_id "88" gives a Room with id "88" and room_id "88"; a null room_id
        // leaves both null.
        room.setId(room_id);
        room.setRoom_id(room_id);
        // The owner id comes from id, not from user_id or uid.
        room.setUser_id(id);
        room.setNickname(nickname);
        room.setAvatar_url(avatar_url);
        room.setSex(sex);
        // Only these display fields are copied; the Room's other fields keep whatever a new Room
        // holds.
        room.setNoble_level(noble_level);
        room.setNoble_icon_url(noble_icon_url);
        room.setNoble_frame_url(noble_frame_url);
        // The Room is returned even when room_id is null, so callers that enter a room should
        // check its id first.
        return room;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }
}
