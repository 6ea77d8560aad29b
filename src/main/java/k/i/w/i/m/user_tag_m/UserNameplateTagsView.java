/*
 * Shows a user's nameplate tags as one horizontal scrolling row of images and hides itself when
 * there are none. The constructor inflates the layout into this view, finds the recycler and
 * attaches a horizontal layout manager and a single adapter, so update can be called right after
 * construction.
 */
package k.i.w.i.m.user_tag_m;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ViewUtils;

import java.util.List;

import app.nameplate.NameplateTagAdapter;

public final class UserNameplateTagsView extends RelativeLayout {

	public final NameplateTagAdapter tagAdapter;
	public final View rootView;
	public final RecyclerView tagsRecycler;

	public UserNameplateTagsView(@NonNull Context context) {
		this(context, null, 0);
	}

	public UserNameplateTagsView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserNameplateTagsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.tagAdapter = new NameplateTagAdapter();
		// The layout is attached to this view, so rootView is this view itself and rv_tags is
		// found among its new children.
		this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_nameplate_tags_view, this, true);
		this.tagsRecycler = rootView.findViewById(R.id.rv_tags);

		tagsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		tagsRecycler.setAdapter(tagAdapter);
	}

	/**
	 * A null or empty list hides the whole view and leaves the adapter's old URLs in place; any
	 * other list shows the view and replaces the adapter's URLs.
	 */
	public final void update(List<String> tagUrls) {
		if (tagUrls == null || tagUrls.isEmpty()) {
			ViewUtils.hide(this);
		} else {
			ViewUtils.show(this);
			tagAdapter.setUrls(tagUrls);
		}
	}

}
