/*
 * Lists the occupation choices and returns the tapped one. The choices come from a UserOptionP
 * held in the app controller's temporary data under a fixed key, read once when the content is
 * built. Its "occupation" option list fills a local list that the adapter reads. A tap sets the
 * chosen string as the RESULT_OK result and closes the screen.
 */
package tmyh.m.subinfo.occupation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;

import java.util.ArrayList;
import java.util.List;

import api.FacadeBase;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * Picks an occupation from the backend's choices (the profile editor hands its options on as
 * "edituser_occupation_tmp"); the pick goes back as "str".
 */
public class TmyhOccupationWidget extends BaseWidget {

    /**
     * Filled once in onCreateContent and never changed afterwards, so the adapter needs no
     * refresh.
     */
    private final List<String> occupations = new ArrayList<>();

    public TmyhOccupationWidget(Context context) {
        super(context);
    }

    public TmyhOccupationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhOccupationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_occupation_tmyh);
        UserOptionP options = (UserOptionP) FacadeBase.getAppController().getTempData("edituser_occupation_tmp", true);
        // Each level is checked, so a missing holder, options map or occupation entry ends in an
        // empty list and the empty label.
        if (options != null && options.getOptions() != null && options.getOptions().get("occupation") != null) {
            occupations.addAll(options.getOptions().get("occupation"));
        }
        setVisibility(R.id.tv_empty, occupations.isEmpty());
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            public int getDefaultLayoutId() {
                return R.layout.item_occupation_tmyh;
            }

            @Override
            public int getItemCount() {
                return occupations.size();
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                holder.setText(R.id.tv_name, occupations.get(position));
                // The list never changes, so the position captured at bind time still names the
                // right item at tap time.
                holder.itemView.setOnClickListener(v -> pick(occupations.get(position)));
            }
        });
    }

    private void pick(String occupation) {
        Intent result = new Intent();
        result.putExtra("str", occupation);
        getActivity().setResult(Activity.RESULT_OK, result);
        finish();
    }
}
