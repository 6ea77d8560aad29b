/*
 * Renders the top three entries of a pair ranking as a header, with two avatars, two shortened
 * names, a value and a fixed rank label for each. setData hides all three slots, then fills as
 * many as the list has (up to three) through setFirst, setSecond and setThird, which also attach
 * the shared click listener to the avatars. A tap on an avatar maps its view id back to a list
 * index and side, and opens that user's detail page through the presenter's router, so
 * setPresenter must be called before taps can be handled.
 */
package cm.tm.yh.group.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.model.protocol.bean.Love;
import com.draviria.groupchat.R;

import java.util.HashMap;
import java.util.List;

import loveranking.LoveRankingPresenter;

import image.ImageLoader;

import listener.NormalClickListener;

public final class LoveRankingHeaderView extends ConstraintLayout {

    /**
     * Raw map from view id to View, filled lazily by findViewByIdCached.
     */
    public HashMap viewCache;
    public final ImageLoader imagePresenter;
    /**
     * Names longer than this (5) are cut by ellipsize.
     */
    public final int MAX_LEN;
    public final View view;
    public LoveRankingPresenter presenter;
    public List<Love> loves;
    /**
     * One listener shared by all six avatars; it tells them apart by view id.
     */
    public final NormalClickListener onClickListener;

    /**
     * Makes the first slot visible and fills it from entry 0. The loaded avatar images fall back
     * to the default circle avatar set in the constructor.
     */
    private final void setFirst(Love love) {
        ConstraintLayout cl_first_container = view.findViewById(R.id.cl_first_container);
        cl_first_container.setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_first_left_avatar).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_first_right_avatar).setOnClickListener(onClickListener);
        imagePresenter.display(love.getLeft_avatar(), view.findViewById(R.id.iv_first_left_avatar));
        imagePresenter.display(love.getRight_avatar(), view.findViewById(R.id.iv_first_right_avatar));
        TextView tv_first_left_name = view.findViewById(R.id.tv_first_left_name);
        tv_first_left_name.setText(ellipsize(love.getLeft_nickname(), MAX_LEN));
        TextView tv_first_right_name = view.findViewById(R.id.tv_first_right_name);
        tv_first_right_name.setText(ellipsize(love.getRight_nickname(), MAX_LEN));
        // The same name views are fetched again to set their selected state, which is true when
        // that side's sex is 0, so the layout can style them by sex.
        TextView tv_first_left_name_sel = view.findViewById(R.id.tv_first_left_name);
        tv_first_left_name_sel.setSelected(love.getLeft_sex() == 0);
        TextView tv_first_right_name_sel = view.findViewById(R.id.tv_first_right_name);
        tv_first_right_name_sel.setSelected(love.getRight_sex() == 0);
        TextView tv_first_love_value = view.findViewById(R.id.tv_first_love_value);
        tv_first_love_value.setText(love.getRank_value_text());
        TextView tv_first_love_level = view.findViewById(R.id.tv_first_love_level);
        // The rank label is fixed per slot, not taken from the data.
        tv_first_love_level.setText("1");
    }

    /**
     * Same as setFirst, but fills the second slot with a rank label of "2".
     */
    private final void setSecond(Love love) {
        ConstraintLayout cl_second_container = view.findViewById(R.id.cl_second_container);
        cl_second_container.setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_second_left_avatar).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_second_right_avatar).setOnClickListener(onClickListener);
        imagePresenter.display(love.getLeft_avatar(), view.findViewById(R.id.iv_second_left_avatar));
        imagePresenter.display(love.getRight_avatar(), view.findViewById(R.id.iv_second_right_avatar));
        TextView tv_second_left_name = view.findViewById(R.id.tv_second_left_name);
        tv_second_left_name.setText(ellipsize(love.getLeft_nickname(), MAX_LEN));
        TextView tv_second_right_name = view.findViewById(R.id.tv_second_right_name);
        tv_second_right_name.setText(ellipsize(love.getRight_nickname(), MAX_LEN));
        TextView tv_second_left_name_sel = view.findViewById(R.id.tv_second_left_name);
        tv_second_left_name_sel.setSelected(love.getLeft_sex() == 0);
        TextView tv_second_right_name_sel = view.findViewById(R.id.tv_second_right_name);
        tv_second_right_name_sel.setSelected(love.getRight_sex() == 0);
        TextView tv_second_love_value = view.findViewById(R.id.tv_second_love_value);
        tv_second_love_value.setText(love.getRank_value_text());
        TextView tv_second_love_level = view.findViewById(R.id.tv_second_love_level);
        tv_second_love_level.setText("2");
    }

    /**
     * Same as setFirst, but fills the third slot with a rank label of "3".
     */
    private final void setThird(Love love) {
        ConstraintLayout cl_third_container = view.findViewById(R.id.cl_third_container);
        cl_third_container.setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_third_left_avatar).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_third_right_avatar).setOnClickListener(onClickListener);
        imagePresenter.display(love.getLeft_avatar(), view.findViewById(R.id.iv_third_left_avatar));
        imagePresenter.display(love.getRight_avatar(), view.findViewById(R.id.iv_third_right_avatar));
        TextView tv_third_left_name = view.findViewById(R.id.tv_third_left_name);
        tv_third_left_name.setText(ellipsize(love.getLeft_nickname(), MAX_LEN));
        TextView tv_third_right_name = view.findViewById(R.id.tv_third_right_name);
        tv_third_right_name.setText(ellipsize(love.getRight_nickname(), MAX_LEN));
        TextView tv_third_left_name_sel = view.findViewById(R.id.tv_third_left_name);
        tv_third_left_name_sel.setSelected(love.getLeft_sex() == 0);
        TextView tv_third_right_name_sel = view.findViewById(R.id.tv_third_right_name);
        tv_third_right_name_sel.setSelected(love.getRight_sex() == 0);
        TextView tv_third_love_value = view.findViewById(R.id.tv_third_love_value);
        tv_third_love_value.setText(love.getRank_value_text());
        TextView tv_third_love_level = view.findViewById(R.id.tv_third_love_level);
        tv_third_love_level.setText("3");
    }

    /**
     * Returns null for null, the name unchanged when it fits, or else the first MAX_LEN characters
     * plus "...". With 5, "abcdefgh" becomes "abcde..." while "abcde" stays as is.
     */
    public final String ellipsize(String name, int MAX_LEN) {
        String nickname = null;
        if (name != null) {
            nickname = name;
            if (name.length() > MAX_LEN) {
                nickname = name.subSequence(0, MAX_LEN) + "...";
            }
        }

        return nickname;
    }

    public final ImageLoader getImagePresenter() {
        return this.imagePresenter;
    }

    public final int getMAX_LEN() {
        return this.MAX_LEN;
    }

    public final NormalClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public final View getView() {
        return this.view;
    }

    public final LoveRankingPresenter getPresenter() {
        return presenter;
    }

    public final void setPresenter(LoveRankingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The list is kept for the click handler, whose indexes 0 to 2 line up with the slots filled
     * here.
     */
    public final void setData(List<Love> datas) {
        loves = datas;
        // All slots are hidden first, so a shorter or null list does not leave entries from an
        // earlier call showing.
        findViewByIdCached(R.id.cl_first_container).setVisibility(View.GONE);
        findViewByIdCached(R.id.cl_second_container).setVisibility(View.GONE);
        findViewByIdCached(R.id.cl_third_container).setVisibility(View.GONE);

        if (datas == null) {
            return;
        }
        int counter = 0;
        // counter is the slot index: entries 0, 1 and 2 fill slots one to three, and any later
        // entries are ignored.
        for (Love data: datas) {
            if(counter == 0) {
                setFirst(data);
            } else if(counter == 1) {
                setSecond(data);
            } else if(counter == 2) {
                setThird(data);
                // The loop stops after the third slot, so the counter never passes 2.
                break;
            }
            counter++;
        }
    }

    /**
     * Looks up a view once and then serves it from the map, with ids autoboxed as keys.
     */
    public View findViewByIdCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A missing view is stored as null and looked up again on every call, because get cannot
        // tell a stored null from an absent key.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public LoveRankingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.imagePresenter = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        this.MAX_LEN = 5;
        // With attachToRoot set to true, inflate returns the root it attached to, so view is this
        // header itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tmh_group_love_ranking_header, this, true);
        this.view = view;
        this.onClickListener = (NormalClickListener) (new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Each avatar id fixes an index and a side: first, second or third gives index 0,
                // 1 or 2, and left or right picks that user id.
                if (view.getId() == R.id.iv_first_left_avatar) {
                    List list = LoveRankingHeaderView.this.loves;
                    // With no data the tap does nothing. getPresenter is not null-checked, so a
                    // tap before setPresenter has been called would fail.
                    if (list != null) {
                        LoveRankingHeaderView.this.getPresenter().getRouter().openUserDetailById(((Love)list.get(0)).getLeft_user_id());
                        return;
                    }
                } else if (view.getId() == R.id.iv_first_right_avatar) {
                    List list = LoveRankingHeaderView.this.loves;
                    if (list != null) {
                        LoveRankingHeaderView.this.getPresenter().getRouter().openUserDetailById(((Love)list.get(0)).getRight_user_id());
                        return;
                    }
                } else if (view.getId() == R.id.iv_second_left_avatar) {
                    List list = LoveRankingHeaderView.this.loves;
                    if (list != null) {
                        LoveRankingHeaderView.this.getPresenter().getRouter().openUserDetailById(((Love)list.get(1)).getLeft_user_id());
                        return;
                    }
                } else if (view.getId() == R.id.iv_second_right_avatar) {
                    List list = LoveRankingHeaderView.this.loves;
                    if (list != null) {
                        LoveRankingHeaderView.this.getPresenter().getRouter().openUserDetailById(((Love)list.get(1)).getRight_user_id());
                        return;
                    }
                } else if (view.getId() == R.id.iv_third_left_avatar) {
                    List list = LoveRankingHeaderView.this.loves;
                    if (list != null) {
                        LoveRankingHeaderView.this.getPresenter().getRouter().openUserDetailById(((Love)list.get(2)).getLeft_user_id());
                        return;
                    }
                } else if (view.getId() == R.id.iv_third_right_avatar) {
                    List list = LoveRankingHeaderView.this.loves;
                    if (list != null) {
                        LoveRankingHeaderView.this.getPresenter().getRouter().openUserDetailById(((Love)list.get(2)).getRight_user_id());
                        return;
                    }
                }

            }
        });
    }

    /**
     * Both shorter constructors delegate to the three-argument one, so every instance inflates the
     * layout and builds the listener.
     */
    public LoveRankingHeaderView(Context context) {
        this(context, null, 0);
    }

    public LoveRankingHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

}
