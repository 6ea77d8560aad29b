/*
 * Profile editing screen: lists editable fields and routes each tap by item type to an inline
 * picker, a separate edit screen, or the avatar tip dialog. Every change is written into the
 * presenter's changed-params map, keyed by the item's key or by fixed keys for hometown and
 * avatar. Sub-screens send back values through onActivityResult, matched by request code to the
 * presenter's current item. Back presses are intercepted so unfinished sections or unsaved changes
 * bring up a confirm dialog, whose flag decides between submitting and leaving. onAfterCreate must
 * hand the user to the presenter before the adapter is built and initData fills the list.
 */
package tmyh.m.editinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.AppFacade;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.util.KiwiAddressPicker;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import editinfo.EditInfoAdapter;
import editinfo.EditInfoPresenter;
import editinfo.EditInfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mvp.BasePresenter2;

import listener.ConfirmListener;

/**
 * 个人资料编辑界面
 */
public class TmyhEditInfoWidget extends BaseWidget implements
        EditInfoView {

    /**
     * Created lazily in getPresenter; it holds the item list, the current item and position, and
     * the map of changed parameters that submitInfo sends.
     */
    public EditInfoPresenter presenter;
    public EditInfoAdapter adapter;
    public RecyclerView recyclerView;
    public TextView completePercentView;
    /**
     * Set when the cover video page is opened; onResume clears it and redraws the whole list once
     * the user returns.
     */
    public boolean coverVideoPending = false;

    public ConfirmListener avatarTipCallback = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            // Confirming the avatar tip goes straight to the avatar picture selector.
            pickAvatar();
        }
    };

    public ConfirmDialog.DialogCallback dialogListener = new ConfirmDialog.DialogCallback() {

        @Override
        public void onCancel(String flag) {
            // For "redpaket_info" the cancel button submits the info; for any other flag, cancel
            // leaves the screen without saving.
            if (TextUtils.equals(flag, "redpaket_info")) {
                submitInfo();
            } else {
                finish();
            }
        }

        @Override
        public void onClose(String flag) {
            DialogHelper.onClose(this, flag);
        }

        @Override
        public void onConfirm(String flag, String input) {
            // Only "save_info" acts on confirm, by submitting; confirming any other flag does
            // nothing here and the screen stays open.
            if (TextUtils.equals(flag, "save_info")) {
                submitInfo();
            }
        }
    };

    public TmyhEditInfoWidget(Context context) {
        super(context);
    }

    public TmyhEditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhEditInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void closeWithResult() {
        if (null != mActivity) {
            mActivity.setResult();
        }
    }

    /**
     * 弹出单列选项选择器
     */
    public void pickOption(final int position, final EditInfoB item) {
        // Items that cannot be selected never open a picker.
        if (!item.canSelect()) {
            // 不可选择
            return;
        }
        final List<String> dataList = presenter.getOptionList(item.getKey());
        // With no options for this key there is nothing to show, so no picker opens.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(mActivity, dataList);
        // 显示项
        int selectIndex = findSelectedIndex(dataList, item);
        // -1 means the current content or default is not in the list; for example content "C" with
        // options ["A","B"] gives -1, so the wheel starts on "A".
        if (selectIndex != -1) {
            // 选中第几个
            picker.setSelectedIndex(selectIndex);
        } else {
            // 选中第一个
            picker.setSelectedIndex(0);
        }
        // 样式
        picker.setLineSpaceMultiplier(3);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0xFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setTextColor(0xFF333333);
        //添加顶部线条
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xFF999999);

        picker.setDividerConfig(new WheelView.DividerConfig().setThick(
                1.0F).setColor(0xFF999999).setRatio(0));

        // 选择监听
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String object) {
                // The picked text goes into the item, only that row is redrawn, and the value is
                // recorded under the item's key, e.g. key → "B".
                item.setContent(object);
                adapter.notifyItemChanged(position);
                presenter.getChangedParams().put(item.getKey(), object); // 记录
            }
        });
        picker.show();

        //字体加粗
        try {
            // Bolding the submit button happens after show() and inside a try, so any failure here
            // is only logged and the picker stays usable.
            picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        } catch (Exception e) {
            MLog.e("e",""+e);
        }

    }

    /**
     * 找找当前选项是第几条数据
     *
     * @param dataList 数据列表
     * @param item     数据实体
     * @return 选中位置 0开始，未找到返回 -1，无内容时返回 0
     */
    public int findSelectedIndex(List<String> dataList, EditInfoB item) {
        // Content wins over the default value; when both are empty the method returns 0, and a
        // value missing from the list gives indexOf's -1.
        int selectIndex = 0;
        if (!TextUtils.isEmpty(item.getContent())) {
            selectIndex = dataList.indexOf(item.getContent());
        } else if (!TextUtils.isEmpty(item.getDefaultValue())) {
            selectIndex = dataList.indexOf(item.getDefaultValue());
        }
        return selectIndex;
    }

    /**
     * 弹出地址选择
     */
    public final void pickHometown(final int position, final EditInfoB item) {
        UserOptionP p = presenter.getUserOption();
        // Without the user option data there is no hometown list, so the picker is not shown.
        if (p == null) {
            return;
        }
        KiwiAddressPicker addressPicker = new KiwiAddressPicker(getActivity(),
                p.getHometown());
        // 样式
        addressPicker.setLineSpaceMultiplier(3);
        addressPicker.setDividerColor(0xFFAEAEAE);
        addressPicker.setCancelTextColor(0xFF999999);
        addressPicker.setCancelVisible(false);
        addressPicker.setSubmitTextColor(0xFF0071FB);
        addressPicker.setTextColor(0xFF333333);

        //添加顶部线条
        addressPicker.setTopLineVisible(true);
        addressPicker.setTopLineColor(0xFF999999);

        // 选择事件
        addressPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {

            @Override
            public void onAddressPicked(Province province, City city,
                                        County county) {
                // Builds "province city": province "A" and city "B" give "A B"; with no province,
                // " B" is trimmed to "B". The county is ignored.
                String addressStr = "";
                if (province != null) {
                    addressStr = province.getName();
                    // Hometown changes are recorded under fixed keys home_province_name and
                    // home_city_name, not under the item's key.
                    presenter.getChangedParams().put("home_province_name",
                            province.getName());
                }
                if (city != null) {
                    addressStr += " " + city.getName();
                    presenter.getChangedParams().put("home_city_name",
                            city.getName());
                }
                item.setContent(addressStr.trim());
                adapter.notifyItemChanged(position);
            }

        });
        addressPicker.show();
    }


    /**
     * 选择头像
     */
    public void pickAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    /**
     * 跳编辑页面
     */
    public void openEditPage(final int position, final EditInfoB item) {
        // The item and user options are passed through app temp data under these keys before the
        // album page opens.
        presenter.getAppController().putTempData("edit_info_tmp", item);
        presenter.getAppController().putTempData("edituser_option_tmp", presenter.getUserOption());
        presenter.getRouter().openMyAlbum();

    }

    @Override
    public void onItemClick(int position) {
        final EditInfoB item = presenter.getItem(position);
        if (item == null) {
            return;
        }
        // Type 3 covers nickname, monologue, occupation, hometown and single-choice fields; 4
        // opens the album page, 5 the avatar tip, 2 the audio tag page, 6 the tag page, 7 the
        // cover video page. Any other type does nothing.
        if (item.getType() == 3) {
            if (item.isNickName()) {
                presenter.getRouter().openNickName(
                        presenter.getUserOption(),
                        item.getContent());
            } else if (item.isMonologue()) {
                presenter.getRouter().openMonologue(item.getContent());
            } else if (item.isOccupation()) {
                presenter.getAppController().putTempData(
                        "edituser_occupation_tmp",
                        presenter.getUserOption());
                presenter.getRouter().openOccupation();
            } else if (item.isHomeTown()) {
                pickHometown(position, item); // 家乡处理
            } else { // 单列表选择
                pickOption(position, item);
            }
        } else if (item.getType() == 4) {

            // 跳下一编辑页
            openEditPage(position, item);

        } else if (item.getType() == 5) {

            // 更换头像
            showAvatarTip();

        } else if (item.getType() == 2) {
            // While the user's audio status is 0 the tap is ignored.
            if (presenter.getCurrentUser().getAudio_status() == 0) {
                return;
            }
            presenter.getRouter().openAudioTag();
        } else if (item.getType() == 6) {

            presenter.getRouter().openTag();

        } else if (item.getType() == 7) {
            // A non-zero cover status opens the cover video page and marks a refresh for onResume;
            // status 0 only shows an under-review toast.
            if (presenter.getCurrentUser().getCover_status() != 0) {
                coverVideoPending = true;
                presenter.getRouter().openCoverVideo();
            } else {
                showToast("封面视频审核中");
            }
        }
    }

    public final void showAvatarTip() {
        // The presenter is told before the dialog is built and shown.
        presenter.onAvatarTipShow();
        TmyhAvatarTipDialog dialog = new TmyhAvatarTipDialog(mActivity);
        dialog.setCallback(avatarTipCallback);
        dialog.show();
    }

    @Override
    public void setCompletePercent(String pencet) {
        // The view is only found in onCreateContent, so an earlier call is dropped.
        if (completePercentView == null) {
            return;
        }
        if (!TextUtils.isEmpty(pencet)) {
            // The text is parsed as HTML; an empty value hides the view.
            completePercentView.setText(Html.fromHtml(pencet));
            completePercentView.setVisibility(View.VISIBLE);
        } else {
            completePercentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Every result needs a current item and RESULT_OK; a cancelled sub-screen leaves
        // everything unchanged.
        if (presenter.getCurrentItem() == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 18) {

            // The returned comma-separated string becomes the tag list, e.g. "a,b" → [a, b].
            String tag = result.getStringExtra("str");
            List<String> tagList = new ArrayList<>();
            if (!TextUtils.isEmpty(tag)) {
                tagList.addAll(Arrays.asList(tag.split(",")));
            }
            // The list and the changed parameter are only updated when the item carries tag data;
            // the parameter stores the trimmed original string, not the list.
            if (presenter.getCurrentItem().getTagData() != null) {
                presenter.getCurrentItem().getTagData().setList(tagList);
                presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), tag.trim());
            }

        } else if (requestCode == 19) {
            String monolog = result.getStringExtra("str");
            presenter.getCurrentItem().setContent(monolog);
            if (!TextUtils.isEmpty(presenter.getCurrentItem().getKey())) {
                presenter.getChangedParams().put(
                        presenter.getCurrentItem().getKey(),
                        monolog);
                // After recording the new text the presenter recomputes the item's state by key.
                presenter.refreshItemState(presenter.getCurrentItem().getKey());
            }
        } else if (requestCode == 16) {
            String city = result.getStringExtra("str");
            presenter.getCurrentItem().setContent(city);
            if (!TextUtils.isEmpty(presenter.getCurrentItem().getKey())) {
                presenter.getChangedParams().put(
                        presenter.getCurrentItem().getKey(),
                        city);
                presenter.refreshItemState(presenter.getCurrentItem().getKey());
                // An empty result sets the item's count to 0 for that key.
                if (TextUtils.isEmpty(city)) {
                    //清空
                    presenter.updateItemCount(presenter.getCurrentItem().getKey(), 0);
                } else {
                    presenter.refreshItemState(presenter.getCurrentItem().getKey());
                }
            }
        } else if (requestCode == 17) {
            String NickName = result.getStringExtra("str");
            presenter.getCurrentItem().setContent(NickName);
            if (!TextUtils.isEmpty(presenter.getCurrentItem().getKey())) {
                // The nickname is recorded only if it differs from the user's current one, though
                // the item's content is updated either way.
                if (!TextUtils.equals(NickName, presenter.getCurrentUser().getNickname())) {
                    presenter.getChangedParams().put(
                            presenter.getCurrentItem().getKey(), NickName);
                    presenter.refreshItemState(presenter.getCurrentItem().getKey());
                }
            }
        } else if (requestCode == 15) {
            List<LocalMedia> results = PictureSelectUtil.getSelectResult(result);
            // For each picked image the cropped path is preferred over the original; with several
            // results the last one ends up in the item and in the changed params.
            for (LocalMedia media : results) {
                String url = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    url = media.getCutPath();
                }
                MLog.i("morel", "图片路径:" + url);
                MLog.i("morel", "原图路径:" + media.getPath());
                presenter.getCurrentItem().setContent(url);
                if (!TextUtils.isEmpty(media.getPath())) {
                    // The uncropped path is also recorded separately under
                    // avatar_original_oss_url.
                    presenter.getChangedParams().put("avatar_original_oss_url", media.getPath());
                }
                presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), url);
            }
        } else if (requestCode == 27) {
            // The user's info is fetched again; 50 ms after a non-null reply the "albums" item
            // count is set to the album list size and its row redrawn.
            AppFacade.getRoomService().fetchMyInfo(new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User object) {
                    if (object != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List albums = presenter.getAlbums();
                                MLog.d("tavin", "size " + albums.size());
                                if (albums.size() == 0) {
                                    presenter.updateItemCount("albums", 0);
                                } else {
                                    presenter.updateItemCount("albums", albums.size());
                                }
                                adapter.notifyItemChanged(presenter.getCurrentPosition());
                            }
                        }, 50);
                    }
                }
            });
            // Returns early because the redraw for this code happens inside the async callback.
            return;
        }
        // Every other handled result redraws only the current row.
        adapter.notifyItemChanged(presenter.getCurrentPosition());
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_editinfo_tmyh);
        recyclerView = findViewById(R.id.recyclerview);
        // 列表布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Can be missing from the layout; setCompletePercent checks for null.
        completePercentView = findViewById(R.id.tv_complete_percent);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        try {
            // The screen parameter must be a User; a wrong or failing cast finishes the screen.
            User user = (User) getParam();
            presenter.setUser(user);
        } catch (Exception e) {
            finish();
        }

        // The adapter is built only after the user is set, then initData fills the items.
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.initData();

        // 确认滚动到哪个位置
        Boolean scrollPosition = (Boolean) presenter.getAppController().getTempData(
                "AutoScroolPosition", true);
        // Scrolls only when the temp flag is true and the presenter reports a position above 0.
        if (scrollPosition != null && scrollPosition && presenter.getScrollPosition() > 0) {
            recyclerView.scrollToPosition(presenter.getScrollPosition());
        }
    }

    @Override
    public void onPause() {
        if (null != adapter) {
            // The adapter is paused before the base class handles the pause.
            adapter.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When temp data "type" is "avatar", the avatar tip opens 300 ms after resume.
        if (TextUtils.equals("avatar", (String) presenter.getAppController().getTempData(
                "type", true))) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAvatarTip();
                }
            }, 300);
        }
        if (adapter != null && coverVideoPending) {
            coverVideoPending = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出是否放弃填写的对话框
     */
    public void handleBackPressed() {
        // A prompt is needed when a section is incomplete, or when changed params exist and the
        // presenter confirms the info actually changed; otherwise the screen just finishes.
        if (hasIncompleteSections()
                || (!presenter.getChangedParams().isEmpty() && presenter.isInfoChanged())) {
            // When another user's profile is shown, the screen finishes without any prompt.
            if (getOtherUser() != null) {
                finish();
            } else {
                // The incomplete-section prompt takes precedence over the unsaved-changes prompt.
                if (hasIncompleteSections()) {
                    //没领取红包
                    this.showConfirmDialog("红包未领取", "是否继续完成资料编辑", "放弃", "继续编辑", "redpaket_info");
                } else {
                    //展示如果修改资料没有保存的提示
                    this.showConfirmDialog("", this.getString(
                            R.string.confirm_saveinfo), "取消", "保存", "save_info");
                }
            }

        } else {
            finish();
        }
    }


    public final boolean hasIncompleteSections() {
        // Any of the four section subtitles being non-empty counts as an incomplete section.
        return !TextUtils.isEmpty(presenter.getCurrentUser()
                .getSub_avatar_title()) ||
                !TextUtils.isEmpty(presenter.getCurrentUser().getSub_album_title()) ||
                !TextUtils.isEmpty(presenter.getCurrentUser().getSub_audio_title()) ||
                !TextUtils.isEmpty(presenter.getCurrentUser()
                        .getSub_base_profile_title());
    }

    public void submitInfo() {
        showProgress();
        // With a pending upload the presenter uploads first and then saves; otherwise it saves
        // directly. Progress is shown before either call.
        if (presenter.hasPendingUpload()) {
            presenter.uploadAndSaveInfo();
        } else {
            presenter.saveInfo();
        }
    }

    public void showConfirmDialog(String title, String content, String cancel, String confirm, String flag) {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), content, flag, dialogListener);
        //点击确认按钮颜色
        dialog.setConfirmTextColor(this.getContext().getResources().getColor(R.color.main_button_bg_end));
        // The title row is only shown for a non-empty title, so the save prompt, which passes "",
        // has none.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleText(title);
            dialog.setViewVisibility(R.id.tv_title, View.VISIBLE);
        }
        //取消按钮文案
        dialog.setCancelText(cancel);
        //确认按钮文案
        dialog.setConfirmText(confirm);
        dialog.show();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed so the base class never finishes the screen
            // directly; handleBackPressed decides instead.
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addViewAction() {

    }

    public User getOtherUser() {
        return presenter.getOtherUser();
    }



}
