/*
 * Shows the ranking list. After the layout and the base setup, the title and back icon are set
 * directly in onCreateContent, and the ranking widget from the layout is started with this
 * activity and returned as content.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.ranking.RankingBaseActivity;
import com.module.ranking.RankingWidget;
import com.torvedor.meetassemble.R;

/**
 * 排行榜的Activity
 */
public class RankingActivity extends RankingBaseActivity {
    private RankingWidget rankingWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_snn_ranking);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.ranking_list);
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }



    @Override
    protected CoreWidget onCreateWidget() {
        rankingWidget=findViewById(R.id.widget_rank);
        rankingWidget.start(this);
        return  rankingWidget;
    }

    /**
     * Field initializers run while the activity is constructed, so this listener exists before
     * onCreateContent hands it to setLeftPic.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()== R.id.view_top_left)finish();
        }
    };
}
