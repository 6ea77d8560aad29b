package com.app.util;

import com.app.base.R;

/** Level badges drawn inside text (chat lines). */
public class LevelViewUtil {

    /** The noble level to show, 0 when none. */
    public static int getNobleLevel(int nobleLevel) {
        return Math.max(0, nobleLevel);
    }

    /** The fortune level's badge drawable, or -1 below level 1. */
    public static int getLiveFortuneLevelIcon(int level) {
        return level > 0 ? R.mipmap.icon_fortune_level : -1;
    }
}
