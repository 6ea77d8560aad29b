/*
 * Models a gift in two roles: an entry of the gift panel (price, counts, selection, bag flag,
 * tags) and the answer or push after a gift is sent (sender, receiver, scene, room, content). The
 * is... helpers at the end compare type, push_type and scene against fixed strings to pick out red
 * packets, draws, room pushes and voice-room gifts. Two nested classes carry the naming guide and
 * the tag drawn on a gift cell.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** A gift, as listed in the panel and as answered after sending; push_type "all"/"room" for pushed gifts. */
public class Gift extends BaseProtocol {
    private String id;
    private String name;
    /**
     * type marks special gifts; isRedPacket tests "red_packet" and isLuckDraw tests "luck_draw".
     */
    private String type;
    private String description;
    private String image_url;
    private String animation_url;
    private String tag_url;
    private String click_url;
    private int price;
    /**
     * num, max_num and surplus_num are independent ints; this class does not keep num within
     * max_num or surplus_num, so any bound has to be checked where they are set.
     */
    private int num;
    private int max_num;
    private int surplus_num;
    private int diamond_amount;
    /**
     * is_selected and select are two distinct flags with no link in this class; setting one leaves
     * the other as it was.
     */
    private boolean is_selected;
    private boolean select;
    private boolean bag;
    /**
     * Of the values "all" and "room", only "room" is tested, in isRoomGift.
     */
    private String push_type;
    private String scene;
    private String room_id;
    private String from;
    private String content;
    /**
     * receiver_id is an int while user_ids holds strings, so ids have to be converted before
     * comparing them.
     */
    private int receiver_id;
    private List<String> user_ids;
    private User sender;
    private User receiver;
    private GuideInfo guide_info;
    private CustomTagInfo custom_tag_info;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getAnimation_url() { return animation_url; }
    public void setAnimation_url(String animation_url) { this.animation_url = animation_url; }
    public String getTag_url() { return tag_url; }
    public void setTag_url(String tag_url) { this.tag_url = tag_url; }
    public String getClick_url() { return click_url; }
    public void setClick_url(String click_url) { this.click_url = click_url; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getMax_num() { return max_num; }
    public void setMax_num(int max_num) { this.max_num = max_num; }
    public int getSurplus_num() { return surplus_num; }
    public void setSurplus_num(int surplus_num) { this.surplus_num = surplus_num; }
    public int getDiamond_amount() { return diamond_amount; }
    public void setDiamond_amount(int diamond_amount) { this.diamond_amount = diamond_amount; }
    public boolean isIs_selected() { return is_selected; }
    public void setIs_selected(boolean is_selected) { this.is_selected = is_selected; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public boolean isBag() { return bag; }
    public void setBag(boolean bag) { this.bag = bag; }
    public String getPush_type() { return push_type; }
    public void setPush_type(String push_type) { this.push_type = push_type; }
    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
    public String getRoom_id() { return room_id; }
    public void setRoom_id(String room_id) { this.room_id = room_id; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getReceiver_id() { return receiver_id; }
    public void setReceiver_id(int receiver_id) { this.receiver_id = receiver_id; }
    public List<String> getUser_ids() { return user_ids; }
    public void setUser_ids(List<String> user_ids) { this.user_ids = user_ids; }
    public User getSender() { return sender; }
    public void setSender(User sender) { this.sender = sender; }
    public User getReceiver() { return receiver; }
    public void setReceiver(User receiver) { this.receiver = receiver; }
    public GuideInfo getGuide_info() { return guide_info; }
    public void setGuide_info(GuideInfo guide_info) { this.guide_info = guide_info; }
    public CustomTagInfo getCustom_tag_info() { return custom_tag_info; }
    public void setCustom_tag_info(CustomTagInfo custom_tag_info) { this.custom_tag_info = custom_tag_info; }

    /**
     * All four checks put the literal first, so a null type, push_type or scene gives false rather
     * than throwing.
     */
    public boolean isRedPacket() { return "red_packet".equals(type); }
    public boolean isLuckDraw() { return "luck_draw".equals(type); }
    public boolean isRoomGift() { return "room".equals(push_type); }
    /**
     * Tests scene, not push_type, so a gift can be a room push and a voice-room gift independently
     * of each other.
     */
    public boolean isFullVoiceRoomGift() { return "voice_room".equals(scene); }

    /** Naming guide shown over a gift. */
    public static class GuideInfo {
        /**
         * Static nested, so it is built and filled without a Gift instance; client_url is a plain
         * string that ClientUrl can parse to read its query.
         */
        private String content;
        private String image_url;
        private String client_url;

        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getImage_url() { return image_url; }
        public void setImage_url(String image_url) { this.image_url = image_url; }
        public String getClient_url() { return client_url; }
        public void setClient_url(String client_url) { this.client_url = client_url; }
    }

    /** Text tag drawn on a gift cell. */
    public static class CustomTagInfo {
        /**
         * Text, colour and background image are all strings and stay null when the answer leaves
         * them out.
         */
        private String text;
        private String color;
        private String bg_url;

        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getBg_url() { return bg_url; }
        public void setBg_url(String bg_url) { this.bg_url = bg_url; }
    }
}
