/*
 * Generic RecyclerView adapter base that builds each row in a fixed order. onCreateViewHolder
 * captures the parent's context and inflater, resolveLayoutId picks a layout and the item view is
 * inflated. A holder of the type named in the subclass's generic argument is then created by
 * reflection, attached, and passed to onHolderCreated. onBindViewHolder hands binding to the
 * subclass's bindItem and then fires a load-more callback when binding comes near the end of the
 * list. context and inflater are shared state, set again on every holder creation and read by the
 * inflate and string helpers.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRecyclerAdapter<K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public Context context;
    public LayoutInflater inflater;
    public ConfirmDialog loadMoreListener;
    /**
     * Distance from the end of the list that triggers load-more; zero or a negative value turns it
     * off.
     */
    public int loadMoreThreshold = 2;

    /**
     * A result of zero or less, such as this default -1, makes resolveLayoutId fall back to
     * getDefaultLayoutId.
     */
    public int getCustomLayoutId(int viewType) {
        return -1;
    }

    public abstract int getDefaultLayoutId();

    public void onHolderCreated(K holder) {
    }

    /**
     * Returns a plain BaseViewHolder cast to K when no class in the chain names a BaseViewHolder
     * subtype, or when reflection fails.
     */
    public K createHolderFromView(View itemView) {
        K createdHolder = null;
        Class<?> holderClass = null;
        Class<?> currentClass = this.getClass();

        // the first class up the hierarchy that names a holder type decides it
        while (holderClass == null && currentClass != null) {
            holderClass = findHolderClass(currentClass);
            currentClass = currentClass.getSuperclass();
        }
        if (holderClass != null) {
            createdHolder = instantiateHolder(holderClass, itemView);
        }

        if (createdHolder == null) {
            createdHolder = (K) new BaseViewHolder(itemView);
        }
        return createdHolder;
    }

    /**
     * viewType here carries the resolved layout id from createHolderForType, and it is inflated as
     * that layout.
     */
    public K createHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(viewType, parent);
        return createHolderFromView(itemView);
    }

    public final K instantiateHolder(Class<?> clazz, View itemView) {
        // Any reflection failure prints its stack trace and returns null, which
        // createHolderFromView replaces with a BaseViewHolder.
        try {
            K instance;
            if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {//非静态内部类
                // An inner class's constructor takes the enclosing instance as its first
                // parameter, so the lookup uses this adapter's runtime class and the call passes
                // this.
                Constructor<?> constructor = clazz.getDeclaredConstructor(getClass(), View.class);
                constructor.setAccessible(true);
                instance = (K) constructor.newInstance(this, itemView);
            } else {
                Constructor<?> constructor = clazz.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                instance = (K) constructor.newInstance(itemView);
            }
            return instance;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inspects only the direct generic superclass of the given class. For ChatImagePreviewAdapter,
     * the superclass BaseRecyclerAdapter<BaseViewHolder> yields BaseViewHolder, and a
     * parameterized holder such as Holder<T> is reduced to its raw class. Returns null when the
     * superclass is not parameterized or when none of its arguments is a BaseViewHolder.
     */
    public final Class<?> findHolderClass(Class<?> adapterClass) {
        Type superType = adapterClass.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) superType).getActualTypeArguments();
            for (Type type : typeArguments) {
                if (type instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) type)) {
                    return (Class<?>) type;
                }
                if (type instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) type).getRawType();
                    if (rawType instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) rawType)) {
                        return (Class<?>) rawType;
                    }
                }
            }
        }
        return null;
    }

    public int resolveLayoutId(int viewType) {
        int layoutId = getCustomLayoutId(viewType);
        return layoutId > 0 ? layoutId : getDefaultLayoutId();
    }

    /**
     * Relies on the inflater set in onCreateViewHolder.
     */
    public View inflateItemView(@LayoutRes int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * 绑定数据
     */
    public abstract void bindItem(K holer, int position);

    /**
     * Returns an empty string while context is still null, that is, before any holder has been
     * created.
     */
    public final String getStringById(int id) {
        return context != null ? context.getString(id) : "";
    }

    public final String formatString(@StringRes int id, Object... args) {
        return context != null ? context.getResources().getString(id, args) : "";
    }

    /**
     * True only when position equals count minus one.
     */
    public final boolean isLastItem(int position) {
        return getItemCount() - 1 == position;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // After the subclass binds, load-more fires when the count minus the position equals the
        // threshold. With 20 items and a threshold of 2, binding position 18 triggers it, and
        // rebinding that row triggers it again.
        bindItem(holder, position);
        //触发加载更多
        if (loadMoreListener != null && loadMoreThreshold > 0 && getItemCount() - position == loadMoreThreshold) {
            MLog.d("cody", "loadMore");
            loadMoreListener.onLoadMore();
        }
    }

    public K createHolderForType(ViewGroup parent, int viewType) {
        // If getCustomLayoutId returns -1 for every type, every row uses getDefaultLayoutId.
        int layoutId = resolveLayoutId(viewType);
        return createHolder(parent, layoutId);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // context and inflater are refreshed from each parent before the holder is built, because
        // inflateItemView and the string helpers depend on them.
        this.context = parent.getContext();
        inflater = LayoutInflater.from(context);
        K adapterHolder = createHolderForType(parent, viewType);
        // attachAdapter runs before onHolderCreated, so subclass hooks receive a holder that is
        // already attached.
        adapterHolder.attachAdapter(this);
        onHolderCreated(adapterHolder);
        return adapterHolder;
    }
}
