/*
 * Base row holder offering chainable helpers that look up a child view by id, act on it only if it
 * exists, and return the holder. Lookups go through findView, which caches the views it finds, so
 * rebinding the same row does not search the layout again. Image helpers delegate to the holder's
 * own ImageLoader. The click helpers also register the view with the ClickTracker singleton. When
 * a view is missing, the helper skips it without throwing.
 */
package app.ui.list;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.views.LevelView;

import java.util.LinkedHashSet;

import image.ImageLoader;
import tracker.ClickTracker;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view, filled lazily by findView. Only views that are found get
     * stored, so an absent id is searched for again on every call.
     */
    public final SparseArray<View> views;
    public ImageLoader imageLoader;
    public int flags;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
        new LinkedHashSet<>();
        new LinkedHashSet<>();
        imageLoader = new ImageLoader(-1);
    }

    public BaseViewHolder attachAdapter(BaseRecyclerAdapter<?> adapter) {
        // hook for subclasses; the base does nothing
        return this;
    }

    /**
     * Shows valueMain only when it is non-empty and differs from comparedValue. For example,
     * ("12", "12") and ("", "5") hide the view with GONE, while ("12", "10") sets the text and
     * shows the view.
     */
    public BaseViewHolder setTextOrHide(@IdRes int viewId, CharSequence valueMain, CharSequence comparedValue) {
        TextView view = findView(viewId);
        if (view != null) {
            if (!TextUtils.isEmpty(valueMain) && !TextUtils.equals(valueMain, comparedValue)) {
                view.setText(valueMain);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 可设置View的显示、隐藏、不可见
     */
    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike setVisibleOrGone.
     */
    public BaseViewHolder setVisibleOrInvisible(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public void loadImage(@IdRes int viewId, String url) {
        ImageView view = findView(viewId);
        if (view != null) {
            imageLoader.load(url, view);
        }

    }

    public void loadImageWithPlaceholder(@IdRes int viewId, String url, int errorRes) {
        ImageView view = findView(viewId);
        if (view != null) {
            imageLoader.loadWithPlaceholder(url, view, errorRes);
        }
    }

    public void loadImageDefault(@IdRes int viewId, String url) {
        loadImageWithOptions(viewId, url, -1);
    }

    public void loadImageWithOptions(@IdRes int viewId, String url, int errorRes) {
        ImageView view = findView(viewId);
        if (view != null) {
            imageLoader.loadWithOptions(url, view, errorRes);
        }
    }

    /**
     * Takes the view directly and skips the id lookup and the cache.
     */
    public void loadImageIntoView(ImageView view, String url, int errorRes) {
        if (view != null) {
            imageLoader.loadWithOptions(url, view, errorRes);
        }
    }

    public void loadImageResource(@IdRes int viewId, int resourceId) {
        ImageView view = findView(viewId);
        if (view != null) {
            imageLoader.loadResource(resourceId, view);
        }
    }

    public void loadImageResourceRounded(@IdRes int viewId, int resourceId) {
        ImageView view = findView(viewId);
        if (view != null) {
            imageLoader.loadResourceRounded(resourceId, view);
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * These typed getters all go through findView and return null for an absent id.
     */
    public ImageView getImageView(@IdRes int viewId) {
        return findView(viewId);
    }

    public LevelView getLevelView(@IdRes int viewId) {
        return findView(viewId);
    }

    public TextView getTextView(@IdRes int viewId) {
        return findView(viewId);
    }

    /**
     * 根据ID来获取View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        // Checks the cache first; on a miss it searches the item view's hierarchy and stores any
        // non-null result.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The cast is unchecked, so asking for an id whose view has a different type throws
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    /**
     * Null text leaves the view untouched; empty text is set and then hides the view with GONE.
     */
    public BaseViewHolder setTextSelected(@IdRes int viewId, String text, boolean selected) {
        TextView view = findView(viewId);
        if (view != null && text != null) {
            view.setText(text);
            view.setSelected(selected);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int resId) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public BaseViewHolder setVisibleOrGone(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public BaseViewHolder setImageRes(@IdRes int viewId, @DrawableRes int resId) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    /**
     * Registration with ClickTracker happens only when the view exists, after the listener is set.
     */
    public BaseViewHolder setClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
            ClickTracker.getInstance().register(view);
        }
        return this;
    }

    public BaseViewHolder setClickListenerWithTag(@IdRes int viewId, View.OnClickListener listener, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            // The tag is keyed by the view's own id, so a listener shared by several views can
            // read it back with getTag(v.getId()).
            view.setTag(viewId, tag);
            view.setOnClickListener(listener);
            ClickTracker.getInstance().register(view);
        }
        return this;
    }

    public BaseViewHolder setItemClickListener(View.OnClickListener listener, Object tag) {
        // Overwrites the item view's id with view_holder_item_view_id, so the listener can read
        // the tag back from the clicked view under that same key.
        itemView.setId(R.id.view_holder_item_view_id);
        itemView.setTag(R.id.view_holder_item_view_id, tag);
        itemView.setOnClickListener(listener);
        ClickTracker.getInstance().register(itemView);
        return this;
    }

    @Deprecated
    public BaseViewHolder setLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        // Unlike setLongClickListenerWithTag, stores no tag.
        View view = findView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public BaseViewHolder setLongClickListenerWithTag(@IdRes int viewId, View.OnLongClickListener listener, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            view.setTag(viewId, tag);
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public BaseViewHolder setSelectedState(@IdRes int viewId, boolean selected) {
        View view = findView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    /**
     * Null text is ignored and the previous text stays, which carries over on a recycled row.
     */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = findView(viewId);
        if (view != null && text != null) {
            view.setText(text);
        }
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    /**
     * Empty or null text hides the view with GONE and leaves its old text in place.
     */
    public BaseViewHolder setTextOrGone(@IdRes int viewId, CharSequence text) {
        TextView view = findView(viewId);
        if (view != null) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }
}
