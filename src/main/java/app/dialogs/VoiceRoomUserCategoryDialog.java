/*
 * A bottom-sheet user card for a voice room. It shows the user's avatar, noble frame and
 * background, auth badge, nickname, age, medals, nameplates, noble tags and uid, and the family
 * title when opened from a family. It also shows a grid of actions. "Manage" drops down a
 * PopupWindow of second-level actions. Tapping an item in either list dismisses the dialog and
 * reports the position, item and user to the CategoryActionListener. Tapping the medal area
 * reports a UserForm built from the user instead. Dismiss also closes the drop-down.
 */
package app.dialogs;

import app.adapter.MedalAdapter;
import app.adapter.TagCardAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.DividerItemDecoration;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.UidTagView;

import api.AppController;
import util.RoomUtil;
import menu.CategoryItem;
import image.ImageLoader;
import listener.NormalClickListener;

import java.util.List;

import k.i.w.i.m.user_tag_m.UserNameplateTagsView;

/**
 * 语音房间用户分类弹窗。
 *
 * <p>这里承载“查看详情”和“管理”两类入口，并展示勋章和标签区域。</p>
 */
public class VoiceRoomUserCategoryDialog extends BaseDialog {

    private ImageLoader imageLoader;
    private RecyclerView bigTagsList;
    private LevelView levelView;
    private CategoryActionListener listener;
    private Context context;
    private TextView nicknameText;
    private AnsenTextView ageText;
    private TextView lookDetailsText;
    private TextView manageText;
    private TextView medalTitleText;
    private RecyclerView medalList;
    private RecyclerView categoryList;
    private RecyclerView popupList;
    private List<CategoryItem> items;
    private List<CategoryItem> popupItems;
    /**
     * A colour resource id, not a colour value, handed to the grid's divider decoration.
     */
    private int normalColor = R.color.dialog_select_category_item_split_d8d8d8;
    private int popupDividerColor = R.color.dialog_select_category_item_split_pop;
    private CategoryAdapter popupAdapter;
    private PopupWindow popupWindow;
    private User user;
    /**
     * Read by every CategoryAdapter of this dialog, the grid's included. It becomes true on the
     * first showCategoryPopup and is never reset, so rows bound after that use the popup text
     * style.
     */
    private boolean popupShown = false;

    public VoiceRoomUserCategoryDialog(Context context, List<CategoryItem> items, List<CategoryItem> popupItems, User user) {
        this(context, items, popupItems, user, "");
    }

    /**
     * user must not be null. items must hold at least one entry, because its size becomes the
     * grid's span count and GridLayoutManager rejects a span count below 1. A noble level above 0
     * picks the noble layout, whose extra views, such as the avatar frame, may be absent from the
     * plain one.
     */
    public VoiceRoomUserCategoryDialog(Context context, List<CategoryItem> items, List<CategoryItem> popupItems, User user, String fromSource) {
        super(context, R.style.bottom_dialog);
        int layoutId = user.getNoble_level() > 0 ? R.layout.dialog_voice_room_user_category_noble : R.layout.dialog_voice_room_user_category;
        setContentView(layoutId);
        imageLoader = new ImageLoader(-1);
        this.context = context;
        this.user = user;
        this.items = items;
        this.popupItems = popupItems;

        ImageView avatarView = findViewById(R.id.iv_avatar);
        imageLoader.loadImage(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        ImageView nobleBgView = findViewById(R.id.iv_noble_bg);
        RoomUtil.setNobleBackground(user.getNoble_level(), nobleBgView);
        ImageView avatarBgView = findViewById(R.id.iv_avatar_bg);
        // The null check covers a layout without the frame view; with no frame URL the frame view
        // keeps its layout visibility.
        if (avatarBgView != null && !TextUtils.isEmpty(user.getNoble_frame_url())) {
            imageLoader.displayImage(user.getNoble_frame_url(), avatarBgView);
            avatarBgView.setVisibility(View.VISIBLE);
        }

        ImageView authView = findViewById(R.id.iv_auth);
        if (user.isRealAuthPerson()) {
            authView.setVisibility(View.VISIBLE);
        } else {
            authView.setVisibility(View.GONE);
        }
        nicknameText = findViewById(R.id.tv_nickname);
        nicknameText.setText(Html.fromHtml(user.getNickname()));
        ageText = findViewById(R.id.tv_age);
        lookDetailsText = findViewById(R.id.tv_look_details);
        manageText = findViewById(R.id.tv_manage);
        ageText.setText(user.getAge());
        // 按性别切换年龄标签样式。
        ageText.c(user.isMan(), true);
        manageText.setOnClickListener(itemClickListener);
        lookDetailsText.setOnClickListener(itemClickListener);
        // Manage is only made visible when there are popup items; otherwise it keeps the layout's
        // visibility.
        if (popupItems != null && !popupItems.isEmpty()) {
            manageText.setVisibility(View.VISIBLE);
        }
        // Viewing your own card hides both buttons, whatever the popup items are. The ids are
        // compared as strings.
        if (TextUtils.equals(BaseRuntimeData.getInstance().getUserId(), String.valueOf(user.getId()))) {
            manageText.setVisibility(View.GONE);
            lookDetailsText.setVisibility(View.GONE);
        }

        // Anchors the sheet to the bottom at full width. Back presses and outside taps close it,
        // unlike the other dialogs here.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bigTagsList = findViewById(R.id.rv_big_tags);
        medalList = findViewById(R.id.rv_medal);
        medalTitleText = findViewById(R.id.tv_medal_title);
        levelView = findViewById(R.id.level_designation);
        categoryList = findViewById(R.id.recyclerview);
        categoryList.setItemAnimator(null);
        categoryList.setHasFixedSize(true);
        // One row holding every item: 4 items give 4 columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, items.size());
        categoryList.setLayoutManager(gridLayoutManager);
        CategoryAdapter adapter = new CategoryAdapter(context, items);
        categoryList.setAdapter(adapter);
        categoryList.addItemDecoration(new DividerItemDecoration(getContext(), 0, normalColor));

        List<Medals> medals = user.getMedals();
        // The medal section is only shown for a non-empty list. The heading is followed by a count
        // line, so medal_num 3 gives "已收集3枚". The row is laid out in reverse order.
        if (medals != null && medals.size() > 0) {
            medalTitleText.setText(RoomUtil.buildTwoColorText(
                    "荣耀殿堂",
                    "\n" + "已收集" + user.getMedal_num() + "枚",
                    "#E68B20",
                    "#C09C69",
                    14,
                    11,
                    true,
                    false
            ));
            setViewVisibility(R.id.arl_medal, View.VISIBLE);
            MedalAdapter medalAdapter = new MedalAdapter(getContext(), medals);
            LinearLayoutManager medalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
            medalLayoutManager.setStackFromEnd(true);
            medalList.setLayoutManager(medalLayoutManager);
            medalList.setAdapter(medalAdapter);
        }

        // 点击勋章区域时把当前用户信息回调给外部。
        View medalTopClickView = findViewById(R.id.view_medal_top_click);
        // Wired even when the medal section stays hidden, so the view's own visibility decides
        // whether it can be tapped.
        medalTopClickView.setOnClickListener(itemClickListener);
        UserNameplateTagsView nameplateTagsView = findViewById(R.id.untv);
        nameplateTagsView.update(user.getNameplate_urls());
        if (user.getNoble_big_tags() != null && user.getNoble_big_tags().size() > 0) {
            setViewVisibility(R.id.rv_big_tags, View.VISIBLE);
            TagCardAdapter tagCardAdapter = new TagCardAdapter(user.getNoble_big_tags(), null);
            bigTagsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            bigTagsList.setAdapter(tagCardAdapter);
        } else {
            setViewVisibility(R.id.rv_big_tags, View.GONE);
        }

        UidTagView uidTagView = findViewById(R.id.uid_tag_view);
        uidTagView.setCopyEnabled(false);
        uidTagView.setShowIcon(true);
        uidTagView.update(user);

        // Only the five-argument constructor can pass "from_family"; the four-argument one passes
        // "", so the title stays hidden.
        if (TextUtils.equals("from_family", fromSource) && user.getDesignation() != null) {
            setViewVisibility(R.id.level_designation, View.VISIBLE);
            levelView.showDesignation(user.getDesignation(), true);
        } else {
            setViewVisibility(R.id.level_designation, View.GONE);
        }
    }

    private NormalClickListener itemClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_look_details) {
                // 打开当前用户的资料页。
                AppController.getInstance().getMailboxFragment().openUrl("app://users/profile?user_id=" + user.getId());
            } else if (v.getId() == R.id.tv_manage) {
                showCategoryPopup(v);
            } else if (v.getId() == R.id.view_medal_top_click) {
                submitUserForm();
            }
        }
    };

    /**
     * 把当前用户信息填入表单并回调给外部。
     */
    private void submitUserForm() {
        // The form is built even when no listener is set, and it carries only the id, sex,
        // nickname and avatar URL.
        UserForm userForm = new UserForm();
        userForm.setUserid(user.getId());
        userForm.setSex(user.getSex());
        userForm.setNickName(user.getNickname());
        userForm.setAvatar_url(user.getAvatar_url());
        if (listener != null) {
            listener.onUserFormSubmit(userForm);
        }
    }

    /**
     * onCategorySelected gets the position within whichever list was tapped, grid or popup, so the
     * item, not the index, tells the two apart.
     */
    public interface CategoryActionListener {
        void onCategorySelected(int index, CategoryItem item, User user);

        void onUserFormSubmit(UserForm userForm);
    }

    public void setListener(CategoryActionListener listener) {
        this.listener = listener;
    }

    /**
     * 在“管理”按钮下方弹出二级操作列表。
     */
    public void showCategoryPopup(View anchorView) {
        // The popup and its adapter are built once and reused while the dialog lives; later calls
        // only rebind the current popupItems. The window is 80dp wide and shifted 40dp left, so it
        // centres on the anchor's left edge. Being focusable, it takes the next outside tap or
        // back press to close itself.
        if (popupItems == null || popupItems.isEmpty()) {
            return;
        }
        popupShown = true;
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.popup_voice_category_item, null);
            popupList = popupView.findViewById(R.id.recyclerview);
            popupList.setItemAnimator(null);
            popupList.setHasFixedSize(true);
            LinearLayoutManager popupLayoutManager = new LinearLayoutManager(context);
            popupList.setLayoutManager(popupLayoutManager);
            popupAdapter = new CategoryAdapter(this.context, this.popupItems);
            popupList.setAdapter(popupAdapter);
            popupList.addItemDecoration(new DividerItemDecoration(getContext(), 1, popupDividerColor, 0.5F));
            popupWindow = new PopupWindow(popupView, DisplayHelper.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        } else {
            popupAdapter.setItems(this.popupItems);
            popupAdapter.notifyDataSetChanged();
        }

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = -DisplayHelper.dp2px(40);
        int y = 0;
        popupWindow.showAsDropDown(anchorView, x, y, 0);
    }

    /**
     * Serves both the grid and the popup; which style applies depends on popupShown, not on which
     * list the adapter holds.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private Context context;
        private List<CategoryItem> items;

        public void setItems(List<CategoryItem> items) {
            this.items = items;
        }

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
            CategoryItem cat = items.get(position);
            holder.nameText.setText(cat.getTitle());
            if (TextUtils.isEmpty(cat.getTip())) {
                holder.tipText.setVisibility(View.GONE);
            } else {
                holder.tipText.setText(cat.getTip());
                holder.tipText.setVisibility(View.VISIBLE);
            }

            if (popupShown) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white_normal));
                holder.tipText.setTextColor(Color.parseColor("#ADAFBB"));
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 12);
                holder.tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 9);
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.other_color));
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 13);
                holder.tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 12);
            }

            if (cat.getTitle().equals(context.getString(R.string.send_gift))) {
                holder.nameText.setTextColor(Color.parseColor("#FF333B"));
            }

            if (cat.getIconRes() != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(cat.getIconRes());
            }

            if (cat.getTextColor() != -1) {
                holder.nameText.setTextColor(context.getResources().getColor(cat.getTextColor()));
            }

            // dismiss runs first and, through the override, also closes the popup. The listener
            // then gets the position captured at bind time and the item at that position in this
            // adapter's list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCategorySelected(position, items.get(position), user);
                    }
                }
            });
        }

        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private TextView tipText;
            private ImageView iconView;
            private View container;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                tipText = itemView.findViewById(R.id.tv_tip);
                iconView = itemView.findViewById(R.id.iv_image);
                container = itemView.findViewById(R.id.category_main_container);
            }
        }
    }

    @Override
    public synchronized void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.dismiss();
    }
}
