/*
 * Bottom sheet that shows a user's avatar, noble decorations, verification mark, nickname and age
 * above a vertical list of menu rows. The constructor fills the header from the User, sizes the
 * window, and attaches an adapter that reads the shared categoryItems list by position. Tapping
 * the avatar or nickname dismisses the sheet and opens that user's profile route. Tapping a row
 * dismisses the sheet and then hands the row's index and item to the registered
 * CategoryClickListener, if one is set.
 */
package app.dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.R;

import menu.CategoryItem;

import image.ImageLoader;

import api.FacadeBase;

import listener.NormalClickListener;

import util.ClipboardUtil;

import java.util.List;

public class CategoryDialog extends BaseDialog {

    public RecyclerView recyclerView;
    public List<CategoryItem> categoryItems;
    /**
     * Colour resource for the row dividers; it is read only once, when the constructor builds the
     * divider decoration, so changing it afterwards has no effect on the shown list.
     */
    public int dividerColor = R.color.dialog_select_category_item_split;
    public CategoryClickListener listener;
    public ImageLoader imageLoader;

    public User user; // 点击主播信息跳转

    public interface CategoryClickListener {
        void onCategoryClick(int index, CategoryItem item);
    }

    public CategoryDialog(Context context, List<CategoryItem> data, User user) {
        super(context, R.style.bottom_dialog);
        // Users with a noble level above zero get the layout with the avatar frame; the lookups of
        // the noble background and frame views below run only in that case, so they only touch
        // views from that layout.
        setContentView(user.getNoble_level() > 0 ? R.layout.dialog_user_category_noble : R.layout.dialog_user_category); // 贵族等级 头像框
        imageLoader = new ImageLoader(-1);
        this.user = user;
        this.categoryItems = data;

        // 信息
        ImageView avatarView = findViewById(R.id.iv_avatar); // 头像
        imageLoader.loadWithPlaceholder(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);

        ImageView nobleLeveView = findViewById(R.id.iv_noble); // 贵族等级
        // The badge background and avatar frame depend on the numeric level, while the small noble
        // icon below depends on isNoble(); the two checks are separate and can disagree.
        if (user.getNoble_level() > 0) {
            ImageView nobleBgView = findViewById(R.id.iv_noble_bg); // 贵族背景
            ClipboardUtil.setNobleBadge(user.getNoble_level(), nobleBgView);

            ImageView nobleFrameView = findViewById(R.id.iv_avatar_bg); // 贵族头像框
            imageLoader.loadOverlay(user.getNoble_frame_url(), nobleFrameView); // Noble_frame_url 头像框
        }
        if (!user.isNoble()) {
            nobleLeveView.setVisibility(View.GONE);
        } else {
            nobleLeveView.setVisibility(View.VISIBLE);
            imageLoader.loadIconWithPlaceholder(user.getNoble_icon_url(), nobleLeveView, R.mipmap.icon_noble_level);
        }

        ImageView authView = findViewById(R.id.iv_auth); // 安全认证
        if (user.isRealAuthPerson()) {
            authView.setVisibility(View.VISIBLE);
        } else {
            authView.setVisibility(View.GONE);
        }

        TextView nicknameView = findViewById(R.id.tv_nickname); // 暱称
        nicknameView.setText(user.getNickname());
        AnsenTextView ageView = findViewById(R.id.tv_age); // 年龄
        // Gender is carried as the view's selected state rather than as text, so the layout's
        // state-based styling decides how it looks.
        ageView.setSelected(user.isMan());
        ageView.setText(user.getAge());

        // itemClickListener is a field initializer, and field initializers run right after super()
        // returns, so it is already non-null here even though it is declared below the
        // constructor.
        nicknameView.setOnClickListener(itemClickListener);
        avatarView.setOnClickListener(itemClickListener);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        recyclerView = findViewById(R.id.recyclerview);
        // Item animations are off and the list is marked fixed-size; the adapter never issues
        // change notifications, so rows are bound from categoryItems as it stands when the list is
        // laid out.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CategoryAdapter(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, dividerColor));
    }

    public NormalClickListener itemClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            dismiss();
            // dismiss runs first so the sheet is closed before navigation; the route carries only
            // the id of the user passed to the constructor, which must be non-null.
            FacadeBase.getAppController().getRouter().openUrl("app://users/profile?user_id=" + user.getId()); // 跳转到个人主页
        }
    };

    public void setListener(CategoryClickListener categoryClickListener) {
        this.listener = categoryClickListener;
    }

    /**
     * Adapter over the outer categoryItems list; it keeps no copy, so getItemCount and every bind
     * read the outer field directly, and that list must be non-null.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemv = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(itemv);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            CategoryItem item;
            item = categoryItems.get(position);
            holder.nameView.setText(item.getTitle());
            // Restores the colours captured when the holder was created, because a recycled holder
            // may still carry the cancel colour or an item's own colour from an earlier row.
            holder.nameView.setTextColor(holder.defaultNameColors);
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }
            // A row whose title equals the localized cancel string is drawn in other_color; an
            // item's own text colour, applied further down, still wins over it.
            if (item.getTitle().equals(context.getString(R.string.cancel))) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
            }
            // 0 means no icon. Any other value is shown as an image resource.
            if (item.getIconRes() != 0) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconRes());
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            // -1 means keep the colour chosen above; any other value is passed to setTextColor as
            // a colour int, not as a resource id.
            if (item.getTextColor() != -1) {
                holder.nameView.setTextColor(item.getTextColor());
            }

            // The position is captured at bind time. dismiss runs before the listener, so anything
            // the listener opens comes after this sheet has been closed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCategoryClick(position, categoryItems.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryItems.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView tipView;
            public ImageView iconView;
            public View containerView;
            /**
             * Colours read from the freshly inflated layout, kept so each bind can undo per-item
             * colour changes.
             */
            private ColorStateList defaultNameColors;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                defaultNameColors = nameView.getTextColors();
                tipView = itemView.findViewById(R.id.tv_tip);
                iconView = itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }
    }
}
