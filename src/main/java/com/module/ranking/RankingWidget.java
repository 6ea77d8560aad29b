/*
 * Adds only the standard view constructors to RankingBaseWidget, so all behaviour of this widget
 * comes from that base class.
 */
package com.module.ranking;

import android.content.Context;
import android.util.AttributeSet;

import com.base.ranking.RankingBaseWidget;

public class RankingWidget extends RankingBaseWidget {
    public RankingWidget(Context context) {
        super(context);
    }

    public RankingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
