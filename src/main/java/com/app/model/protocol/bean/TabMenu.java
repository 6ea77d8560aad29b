/*
 * Holds one tab of a tab bar as fastjson parses it: texts, image links, a style, selection and
 * reminder flags and a position, plus the Fragment that shows the tab at run time. The style
 * string drives isFastVideo and isFastAudio. The fragment is kept out of JSON in both directions,
 * so only code sets it.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;
import com.alibaba.fastjson.annotation.JSONField;

/** A tab of a tab bar, with the fragment that shows it. */
public class TabMenu {

    private String title;
    private String sub_head;
    private String code;
    private String style;
    private String url;
    private String icon_url;
    private String bg_url;
    /**
     * Selection and reminder flags are false, and index is 0, when the JSON leaves them out.
     */
    private boolean is_select;
    private boolean is_remind;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public boolean isIs_remind() {
        return is_remind;
    }

    public void setIs_remind(boolean is_remind) {
        this.is_remind = is_remind;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Excluded from JSON on the field, the getter and the setter alike. Parsing never fills it,
     * and serializing a TabMenu never tries to write a Fragment. It stays null until setFragment
     * is called.
     */
    @JSONField(serialize = false, deserialize = false)
    private Fragment fragment;

    @JSONField(serialize = false)
    public Fragment getFragment() {
        return fragment;
    }

    @JSONField(deserialize = false)
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isFastVideo() {
        // Calling equals on the literal keeps a null style harmless: the method returns false
        // instead of throwing.
        return "fast_video".equals(style);
    }

    public boolean isFastAudio() {
        return "fast_audio".equals(style);
    }
}
