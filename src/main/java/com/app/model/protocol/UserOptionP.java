/*
 * Gathers profile editor options on a BaseProtocol answer: VideoExample beans, a hometown list of
 * Province entities from cn.qqtheme.framework.entity, a nickname and a map of string choices. Each
 * field is plain storage with a getter and setter.
 */
package com.app.model.protocol;

import cn.qqtheme.framework.entity.Province;
import com.app.model.protocol.bean.VideoExample;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The options of the profile editor.
 */
public class UserOptionP extends BaseProtocol {

    private List<VideoExample> examples;
    /**
     * Declared as ArrayList rather than List, so a caller of the setter must pass that concrete
     * type.
     */
    private ArrayList<Province> hometown;
    private String nickname;
    /** The choices of each picker field of the profile editor, by field. */
    private Map<String, List<String>> options;

    public Map<String, List<String>> getOptions() {
        return options;
    }

    public void setOptions(Map<String, List<String>> options) {
        this.options = options;
    }

    public List<VideoExample> getExamples() {
        return examples;
    }

    public void setExamples(List<VideoExample> examples) {
        this.examples = examples;
    }

    public ArrayList<Province> getHometown() {
        return hometown;
    }

    public void setHometown(ArrayList<Province> hometown) {
        this.hometown = hometown;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
