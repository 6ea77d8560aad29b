/*
 * Runs a bottom gift panel for a voice room: init inflates the layout, wires every button to one
 * click listener and creates the presenter that holds gift lists, seat users and selection state.
 * loadData asks the presenter for gifts, and when it calls back onDataLoaded, buildPagers makes
 * one four-column grid and one tab per gift page before selectTab(0) shows the first. Tapping a
 * gift clears the gifts' select flags, records selectedGift, resets the count to 1, plays its SVGA
 * preview and shows guide info. The give button sends props on the bag page and gifts elsewhere,
 * to one target or to the selected seat users depending on optionType. Many methods use fields
 * that init assigns, and release drops them again.
 */
package k.i.w.i.voiceroom.giftview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.dialog.GiftNumberDialog;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.svga.SVGAImageView;
import com.app.svga.SVGAParser;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.app.views.NoScrollViewPager;

import api.AppFacade;

import f1.GridPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l2.GiftViewContract;

import app.ui.list.SelectNumberAdapter;

import image.ImageLoader;

import vh.VoiceroomGiftCallback;

import listener.NormalClickListener;

/**
 * Gift selection and send view for voice room.
 *
 * Handles displaying gift list, category tabs,
 * user selection, gift sending, and bag props.
 */
public class VoiceroomGiftView extends LinearLayout implements GiftViewContract {

    /**
     * Holds one tab view per gift page. setTabSelect relies on child index matching page index,
     * which holds because buildPagers clears this layout before adding tabs in page order.
     */
    public RelativeLayout typesLayout;

    /**
     * Count sent with the selected gift. resetGiftNum puts it back to 1 whenever a gift is chosen,
     * and the number dialog overwrites it.
     */
    public int giftNum = 1;


    // Select all button
    public AnsenImageView selectAllView;

    /**
     * Host callbacks: onGiftSend is fired from onGiftUpdated with the presenter's current target
     * uids, and onClose from hideAfterAnimation once the exit animation has run.
     */
    public interface GiftViewListener {

        /**
         * Called after a gift update
         *
         * @param gift Updated gift
         * @param targetUids Target user ids
         */
        void onGiftSend(Gift gift, String targetUids);


        /**
         * Called when gift panel closed
         */
        void onClose();
    }

    /**
     * Because inflate is called with attachToRoot true, it returns this view itself, so
     * findViewById on rootView or on this finds the same children.
     */
    public View rootView = null;
    /**
     * Shown only on a noble page whose presenter noble info has a non-empty recharge URL; tapping
     * it opens that URL.
     */
    public View nobleBanner;

    // Gift list view pager
    public NoScrollViewPager viewPager;

    /**
     * Created in init and nulled in release. Many entry points return early while it is null, so
     * calls before init or after release do nothing there.
     */
    public VoiceroomGiftCallback presenter;

    /**
     * Gift the give button sends. selectTab clears it on every page change, and syncSelectedGift
     * may then restore a gift flagged is_selected.
     */
    public Gift selectedGift;

    /**
     * A new count picker is built on each tap of the number text; close and a picked number both
     * dismiss it.
     */
    public GiftNumberDialog dialog;

    // Send button
    public TextView giveButton;

    // Gift count text
    public AnsenTextView numberText;

    // Diamond count
    public TextView diamondsText;

    // Bottom tip text
    public HtmlTextView bottomLeftTip;

    // Recharge button
    public TextView redeemedButton;

    /**
     * Decides the target mode: "familychat_personal" makes loadData show one user,
     * "familychat_batch" makes it show seat rows, and isSingleTarget is false only for the three
     * batch values it lists.
     */
    public String optionType;

    /**
     * Set by the host through setCallback; may stay null, and both uses check it.
     */
    public GiftViewListener callback;

    // Adapter of gift grid pages
    public GridPagerAdapter pagerAdapter;


    /**
     * Created in init; loads the single-user avatar and the guide overlay images.
     */
    public ImageLoader imageLoader;

    /**
     * Rows keyed by seat number: -1 and -2 for the two fixed rows, 1 to maxSeats-2 for numbered
     * seats. refreshUserViews looks rows up by SeatUser.getNumber and updateUser by its
     * seatNumber.
     */
    public Map<Integer, VoiceroomGiftUserView> userViews = new HashMap<>();

     // Naming gift overlay fields
     public ImageView namingIcon;
     public HtmlTextView namingTitle;
     public HtmlTextView namingNickname;
     public ImageView namingTag;

     /**
      * Container of the seat rows; a non-zero child count tells initUserViews the rows already
      * exist.
      */
     public LinearLayout userListLayout;

     // Currently selected gift page
     public GiftP currentGiftP = null;

    /**
     * Index of the page being shown; onGiftUpdated uses it to find the grid to refresh.
     */
    public int currentTab = 0;

    /**
     * Created in init only when absent and dropped in release.
     */
    public SVGAParser svgaParser;

    // Last playing svga position
    public int lastPosition = 0;

    // Last playing svga item
    public GiftGridAdapter.ViewHolder lastItemView = null;

    // Avoid duplicate data load
    public boolean dataLoaded = false;
    /**
     * Source passed to requestGiftsFor and to single-target sendGiftToFr; empty unless setFr sets
     * it.
     */
    public String fromSource = "";


    /**
     * Every page change, including the one setCurrentItem triggers from a tab tap, runs selectTab
     * so tab highlight, selected gift and empty state follow the pager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    /**
     * Dispatches by view id or by identity with the stored fields; every tap is ignored while the
     * presenter is null.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (presenter == null) {
                return;
            }
            // Bag pages hold props rather than gifts, so they take the props send path.
            if (v.getId() == R.id.tv_give) {
                // Bag items are sent as props
                if (currentGiftP != null && currentGiftP.isBag()) {
                    sendProps();
                } else {
                    sendGift();
                }
            } else if (v == redeemedButton) {
                // Opens the recharge page first, then the recharge flow with the presenter's
                // recharge source.
                AppFacade.getUserSession().openPage("", "recharge");
                AppFacade.getUserSession().openRecharge(presenter.getRechargeSource());
            } else if (v == numberText) {
                if (selectedGift == null) {
                    presenter.showToast(R.string.please_select_gift);
                    return;
                }
                // The number text stays selected while the picker is open; dialogDismissListener
                // clears it. Building the dialog calls resetGiftNum, so opening the picker sets
                // the count back to 1 and passes the selected gift's max_num as the third
                // argument.
                numberText.setSelected(true);
                dialog = new GiftNumberDialog(getContext(), presenter.getNumbers(), resetGiftNum());
                dialog.setSelectNumbers(presenter.getNumbers());
                dialog.setAnchorView(giveButton);
                dialog.setNumberSelectListener(selectNumberListener);
                dialog.setDismissListener(dialogDismissListener);
            } else if (v.getId() == R.id.view_line_top) {
                // Tapping the top line closes the panel with its exit animation.
                close();
            } else if (v.getId() == R.id.rl_noble_banner){
                if (presenter.getNobleInfo() != null){
                    presenter.getRouter().openUrl(presenter.getNobleInfo().getNoble_recharge_url());
                }
            }
             else if (v.getId() == R.id.iv_select_all) {
                // Toggles select-all from the icon's own selected state, then applies it to the
                // presenter and every row.
                boolean selectAll = !selectAllView.isSelected();
                selectAllView.setSelected(selectAll);
                // Apply select all logic
                setAllSelected(selectAll);
            }
        }
    };

    /**
     * After a pick, the chosen number becomes giftNum and is shown on the number text.
     */
    public SelectNumberAdapter.OnNumberSelectedListener selectNumberListener = new SelectNumberAdapter.OnNumberSelectedListener() {
        @Override
        public void onNumberSelected(int position, SelectNumber number) {
            dialog.dismiss();
            giftNum = number.getNum();
            setTextSafe(numberText, String.valueOf(giftNum));
        }
    };

    /**
     * Clears the selected look the number text got when the picker opened.
     */
    public GiftNumberDialog.DismissListener dialogDismissListener = new GiftNumberDialog.DismissListener() {
        @Override
        public void dismiss() {
            numberText.setSelected(false);
        }
    };

    // Max seat count
    public int maxSeats = 10;

    /**
     * The seat user's isSelect flag decides whether the presenter adds or removes it, then the
     * select-all icon is resynced from presenter.isAllSelected.
     */
    public VoiceroomGiftUserView.OnUserSelectListener userSelectListener = new VoiceroomGiftUserView.OnUserSelectListener() {
        @Override
        public void onUserSelected(SeatUser seatUser) {
            if (presenter != null && seatUser != null) {
                if (seatUser.isSelect()) {
                    presenter.selectUser(seatUser);
                } else {
                    presenter.unselectUser(seatUser);
                }
                selectAllView.setSelected(presenter.isAllSelected());
            }
        }
    };

    /**
     * Clears the select flag of each gift getGiftAt returns for indexes below the size of
     * getAllGifts, so the new flag set in onGiftClicked is the only one left among them.
     */
    public GiftGridAdapter.OnGiftClickListener giftSelectListener = new GiftGridAdapter.OnGiftClickListener() {
        @Override
        public void onGiftClick(int position, Gift gift, GiftGridAdapter.ViewHolder itemView) {
            if (presenter == null){
                return;
            }
            for (int i = 0; i< presenter.getAllGifts().size(); i++){
                Gift gift1 = presenter.getGiftAt(i);
                if (gift1 != null){
                    gift1.setSelect(false);
                }
            }
            VoiceroomGiftView.this.onGiftClicked(position, gift, itemView);
        }
    };

    /**
     * Inflates nothing; init must run before the view is used.
     */
    public VoiceroomGiftView(Context context) {
        super(context);
    }

    public VoiceroomGiftView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Initialize view and presenter
     *
     * @param context Context
     * @param uid Current user id
     * @param frOption Source passed to the presenter
     * @param autoLoad If true load data right away
     */
    public void init(Context context, int uid, String frOption, boolean autoLoad) {
        // Attaches the panel layout to this view; presenter and loader are created before any view
        // lookups.
        rootView = LayoutInflater.from(context).inflate(R.layout.voiceroom_gift_view_new, this, true);

        presenter = new VoiceroomGiftCallback(this);
        presenter.setUserId(uid);
        imageLoader  = new ImageLoader();
        // The presenter's source is only overridden when a non-empty value is given.
        if (!TextUtils.isEmpty(frOption)){
            presenter.setSource(frOption);
        }

        // init view refs
        nobleBanner = findViewById(R.id.rl_noble_banner);
        typesLayout = findViewById(R.id.rl_types);
        namingIcon = findViewById(R.id.iv_naming_icon);
        namingTitle = findViewById(R.id.tv_naming_title);
        namingTag = findViewById(R.id.iv_naming_tag);
        namingNickname = findViewById(R.id.tv_naming_nickname);
        numberText = rootView.findViewById(R.id.tv_number);
        diamondsText = rootView.findViewById(R.id.tv_my_diamond_number);
        bottomLeftTip = rootView.findViewById(R.id.tv_bottom_left_tip);

        bottomLeftTip.setOnClickListener(clickListener);
        nobleBanner.setOnClickListener(clickListener);

        selectAllView = findViewById(R.id.iv_select_all);
        selectAllView.setOnClickListener(clickListener);
        // Select-all starts unselected with the mic icon.
        selectAllView.setSelected(false); 
        selectAllView.setImageResource(R.mipmap.icon_gift_all_select_mic); 

        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setOnClickListener(clickListener);
        redeemedButton = rootView.findViewById(R.id.tv_redeemed);
        redeemedButton.setOnClickListener(clickListener);
        numberText.setOnClickListener(clickListener);

        viewPager = rootView.findViewById(R.id.viewpager);
        // Swiping is turned off, so pages change through the tabs and setCurrentItem.
        viewPager.setNoScroll(true);
        viewPager.addOnPageChangeListener(pageChangeListener);

        rootView.findViewById(R.id.view_line_top).setOnClickListener(clickListener);

        userListLayout = findViewById(R.id.ll_voice_room_users);

        // Keeps an existing parser if init is called again.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        setViewVisibility(diamondsText, VISIBLE);
        setViewVisibility(redeemedButton, VISIBLE);
        setViewVisibility(numberText, VISIBLE);

        // With autoLoad false the host must call loadData later to fetch gifts.
        if (autoLoad) {
            loadData();
        }
    }

    /**
     * Forwarded only once the presenter exists; before init the value is dropped.
     */
    public void setOptionId(String optionId) {
        if (presenter != null) {
            presenter.setOptionId(optionId);
        }
    }

    public void setSelectIds(String ids) {
        if (presenter == null) {
            return;
        }
        presenter.setSelectIds(ids);
    }

    /**
     * Stored here rather than in the presenter; the next loadData, reloadData or single-target
     * gift send reads it.
     */
    public void setFr(String fr) {
        this.fromSource = fr;
    }

    public void setUserId(int userId) {
        if (presenter != null) {
            presenter.setUserId(userId);
        }
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * Set single user info
     *
     * @param user User object
     */
    public void setSingleUser(User user) {
        if (presenter != null){
            presenter.setSingleUser(user);
        }
    }
    public void setSex(String sex) {
        if (presenter != null) {
            presenter.setSex(sex);
        }
    }

    /**
     * Set select mode all flag
     */
    public void setAll(boolean isAll) {
        // Forwards straight to the presenter, so init must have run.
        presenter.setAllSelected(isAll);
    }

    /**
     * Set gift view listener
     */
    public void setCallback(GiftViewListener callback) {
        this.callback = callback;
    }


    /**
     * Update seat users
     *
     * @param seatMap Seat number to SeatUser map
     */
    public void setSeatUsers(Map<Integer, SeatUser> seatMap) {
        // A null map is ignored; an empty one is passed on to the presenter.
        if (seatMap == null) {
            return;
        }
        presenter.updateSeatUsers(seatMap);
    }

    /**
     * Show or hide seat stack when single mode
     */
    @Override
    public void onSeatModeChanged(boolean isSingle) {
        // Single mode hides both the seat row strip and the single-user row; seat mode shows the
        // strip and leaves the single row as it was.
        if (presenter == null) {
            return;
        }
        if (isSingle){
            setViewVisibilityById(R.id.ll_more_user, GONE);
            setViewVisibilityById(R.id.ll_single, GONE);
        }else {
            setViewVisibilityById(R.id.ll_more_user, VISIBLE);
        }
    }

    /**
     * Initialize user views
     */
    public final void initUserViews() {
        // On later calls the rows are only hidden, not rebuilt, so refreshUserViews can show just
        // the seats that are occupied now.
        if (userListLayout != null && userListLayout.getChildCount() > 0) {
            //already initialized
            for (VoiceroomGiftUserView userView: userViews.values()){
                userView.setVisibility(GONE);
            }
            return;
        }
        addUserView(-1, "主持");
        addUserView(-2, "嘉宾");
        for (int i = 1; i <= maxSeats -2; i++){
            addUserView(i, i + "");
        }
    }

    /**
     * New rows start hidden; a second row with the same key replaces the earlier one in userViews
     * while both stay in the layout.
     */
    public final void addUserView(int seatOrNumber, String label) {
        // create user view and add to container
        VoiceroomGiftUserView userView = new VoiceroomGiftUserView(getContext());
        userView.setup(seatOrNumber, label);
        userView.setCallBack(userSelectListener);
        userListLayout.addView(userView);
        userView.setVisibility(GONE);
        userViews.put(seatOrNumber, userView);
    }

    /**
     * Load initial data
     */
    public void loadData() {
        // The target display is refreshed on every call, but once onDataLoaded has set dataLoaded
        // the gift requests are skipped; reloadData always requests.
        if (presenter == null) {
            return;
        }
        if ("familychat_personal".equals(optionType)) {
            showSingleUser(presenter.getTargetUser());
        } else if ("familychat_batch".equals(optionType)) {
            refreshUserViews();
        }
        if (dataLoaded) {
            return;
        }
        presenter.requestGifts();
        presenter.requestGiftsFor(fromSource);
    }

    /**
     * Reload gifts list
     */
    public void reloadData() {
        // Requests both gift lists even after data has loaded; show uses it to refresh bag counts.
        if (presenter == null) {
            return;
        }
        presenter.requestGifts();
        presenter.requestGiftsFor(fromSource);
    }

    /**
     * Refresh user views with current seat users
     */
    public final void refreshUserViews() {
        // Both target areas are hidden first, so with no seat users neither is shown.
        setViewVisibilityById(R.id.ll_more_user, GONE);
        setViewVisibilityById(R.id.ll_single, GONE);

        Map<Integer, SeatUser> seatMap = presenter.getSeatUsers();
        if (seatMap == null || seatMap.size() < 1) {
            setViewVisibilityById(R.id.ll_more_user, GONE);
            setViewVisibilityById(R.id.ll_single, GONE);
            return;
        }

        initUserViews();

        // Each non-null seat user shows its row and rebinds it; a user whose number has no row is
        // skipped but still makes the strip visible.
        for (Map.Entry<Integer, SeatUser> entry : seatMap.entrySet()) {
            SeatUser seatUser = entry.getValue();
            if (seatUser == null) {
                continue;
            }
            VoiceroomGiftUserView userView = userViews.get(seatUser.getNumber());
            if (userView != null) {
                userView.setVisibility(VISIBLE);
                userView.bindUser(seatUser);
            }
            setViewVisibilityById(R.id.ll_more_user, VISIBLE);
        }
        // Clears all selections first, so only the first visible row ends up selected.
        resetSelectAll();
        //select the first visible user
        selectFirstUser();
    }


    /**
     * Select first visible user if possible
     */
    public final void selectFirstUser() {
        // Walks children in layout order, host, guest, then seats 1 to 8, and casts each to a seat
        // row.
        if (userListLayout == null || userListLayout.getChildCount() < 1) {
            return;
        }
        // find first visible user view
        for (int i = 0; i < userListLayout.getChildCount(); i++) {
            VoiceroomGiftUserView userView = (VoiceroomGiftUserView) userListLayout.getChildAt(i);
            if (userView == null || userView.getVisibility() != VISIBLE) {
                continue;
            }
            // Rows whose seat has no user in the presenter are skipped and the search goes on.
            SeatUser seatUser = presenter.getSeatUser(userView.micNum);
            if (seatUser == null) {
                // keep finding if no data
            } else {
                userView.setUserSelected(true);
                presenter.selectUser(seatUser);
                selectAllView.setSelected(presenter.isAllSelected());
                break;
            }
        }
    }

    /**
     * Show single user when not using seat mode
     */
    public final void showSingleUser(User user) {
        // A null user leaves the current target display unchanged.
        if (user == null) {
            return;
        }
        setViewVisibilityById(R.id.ll_more_user, GONE);
        setViewVisibilityById(R.id.ll_single, VISIBLE);
        ImageView avatarView = (ImageView)findViewById(R.id.iv_single_avatar);
        TextView nameView = findViewById(R.id.tv_single_nickname);

        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        nameView.setText(user.getNickname());
    }

    /**
     * Build tab page view
     */
    public final void buildPagers() {
        // Grid index, page index and tab index all match, because grids are filled in page order
        // and tabs are cleared and re-added in the same loop.
        if (presenter == null) {
            return;
        }
        List<GiftP> giftPages = presenter.getGiftPages();
        GridView[] grids = new GridView[giftPages.size()];
        // clear type tabs
        if (typesLayout != null) {
            typesLayout.removeAllViews();
        }
        for (int i = 0; i < giftPages.size(); i++) {
            GiftP giftPage = giftPages.get(i);
            addTypeTab(i, giftPage);

            GridView grid = new GridView(getContext());
            grid.setVerticalScrollBarEnabled(false);
            grid.setOverScrollMode(OVER_SCROLL_NEVER);
            grid.setSelector(new ColorDrawable(0));

            // Bag pages list props and all other pages list gifts; the adapter gets the bag flag
            // as well.
            List<Gift> gifts = giftPage.isBag() ? giftPage.getProps() : giftPage.getGifts();
            GiftGridAdapter adapter = new GiftGridAdapter(getContext(), gifts, giftPage.isVipGifts(), presenter, giftPage.isBag());
            adapter.setListener(giftSelectListener);
            grid.setAdapter(adapter);

            // Four columns, a transparent selector and background, and -1 for MATCH_PARENT in both
            // directions.
            grid.setNumColumns(4);
            grid.setBackgroundColor(0);
            grid.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            grids[i] = grid;
        }
        pagerAdapter = new GridPagerAdapter(grids);
        viewPager.setAdapter(pagerAdapter);
        giveButton.setVisibility(VISIBLE);
    }

    /**
     * Add a tab for one gift page
     */
    public final void addTypeTab(int index, GiftP giftP){
        // Tabs are placed side by side through start margins rather than a row layout: index 2
        // sits at 2 × 69dp = 138dp.
        RelativeLayout parent = findViewById(R.id.rl_types);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.voiceroom_giftview_banner_type_item, null);
        AnsenTextView textView = (AnsenTextView) view.findViewById(R.id.tv_two_type);
        textView.setText(giftP.getTitle());
        // The icon pair follows the page kind; a page of none of these kinds keeps the layout's
        // defaults.
        if (giftP.isNormal()){
            textView.setSelectDrawable(R.mipmap.icon_general_gift_select);
            textView.setUnselectDrawable(R.mipmap.icon_general_gift_normal);
        }else if (giftP.isNoble()){
            textView.setSelectDrawable(R.mipmap.icon_vip_gift_select);
            textView.setUnselectDrawable(R.mipmap.icon_vip_gift_normal);
        }else if (giftP.isBag()){
            textView.setSelectDrawable(R.mipmap.icon_packet_select);
            textView.setUnselectDrawable(R.mipmap.icon_packet_normal);
        }else if (giftP.isMore()){
            textView.setSelectDrawable(R.mipmap.icon_giftview_more);
            textView.setUnselectDrawable(R.mipmap.icon_giftview_more);
        }
        textView.e();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginStart = DisplayHelper.dp2px(69) * index;
        params.setMarginStart(marginStart);
        view.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Reads the page at tap time; a page with a client URL opens that URL instead of
                // switching the pager.
                GiftP giftP1 = presenter.getGiftPages().get(index);
                if (giftP1 != null && !TextUtils.isEmpty(giftP1.getClient_url())){
                    presenter.getRouter().openUrl(giftP1.getClient_url());
                }else {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        view.setLayoutParams(params);
        parent.addView(view);
    }

    /**
     * Set text if the view exists
     */
    public final void setTextSafe(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Select tab and refresh gift grid
     */
    public final void selectTab(int position) {
        // Selection and naming overlay are cleared before the presenter check, so they reset even
        // without a presenter.
        selectedGift = null;
        setViewVisibilityById(R.id.ll_naming, GONE);
        setTabSelect(position);
        if (presenter == null) {
            return;
        }
        currentTab = position;
        // position must be a valid index into the presenter's pages, as buildPagers made one page
        // per entry.
        currentGiftP = presenter.getGiftPages().get(position);
        presenter.selectPage(currentGiftP);
        // May restore a gift the server flagged as selected on this data.
        syncSelectedGift();
        // refresh adapter
        ((GiftGridAdapter) pagerAdapter.getGridView(position).getAdapter()).notifyDataSetChanged();
        findViewById(R.id.rl_head).setVisibility(VISIBLE);

        // The banner needs noble info, a noble page and a non-empty recharge URL all at once.
        if (presenter.getNobleInfo() != null && currentGiftP.isNoble() && !TextUtils.isEmpty(presenter.getNobleInfo().getNoble_recharge_url())){
            setViewVisibility(nobleBanner, VISIBLE);
        }else {
            setViewVisibility(nobleBanner, GONE);
        }

        // With no page or no items the empty text shows and the give button turns INVISIBLE, which
        // keeps its layout space.
        if (currentGiftP == null) {
            setViewVisibilityById(R.id.tv_empty, VISIBLE);
            setViewVisibilityById(R.id.tv_give, INVISIBLE);
        } else if (currentGiftP.isBag()){
            if (currentGiftP.getProps() == null || currentGiftP.getProps().size() == 0){
                setViewVisibilityById(R.id.tv_empty, VISIBLE);
                setViewVisibilityById(R.id.tv_give, INVISIBLE);
            }else {
                setViewVisibilityById(R.id.tv_empty, GONE);
                setViewVisibilityById(R.id.tv_give, VISIBLE);
            }
        } else if (currentGiftP.getGifts() == null || currentGiftP.getGifts().size() == 0){
                setViewVisibilityById(R.id.tv_empty, VISIBLE);
                setViewVisibilityById(R.id.tv_give, INVISIBLE);
        } else {
            setViewVisibilityById(R.id.tv_empty, GONE);
            setViewVisibilityById(R.id.tv_give, VISIBLE);
        }

        // Props are sent without picking a count, so the count control is hidden on bag pages.
        if (currentGiftP != null && currentGiftP.isBag()){
            setViewVisibility(numberText, INVISIBLE);
        }else {
            setViewVisibility(numberText, VISIBLE);
        }
    }


    /**
     * Show or hide one view by id
     */
    public final void setViewVisibilityById(int viewId, int visibility) {
        // Ids missing from the layout are ignored.
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Show or hide view
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }



    /**
     * Reset select states for gift tabs
     */
    private void setTabSelect(int index) {
        // Once the target tab is found already selected, the loop stops: with tabs 0 to 3 and
        // index 1 selected, tab 0 is cleared and tabs 2 and 3 keep their state.
        for (int i = 0; i < typesLayout.getChildCount(); i++) {
            View item = typesLayout.getChildAt(i);
            View text = item.findViewById(R.id.tv_two_type);
            if (i == index) {
                if (item.isSelected()) {
                    break;
                }
                item.setSelected(true);
                text.setSelected(true);
            } else {
                item.setSelected(false);
                text.setSelected(false);
            }
        }
    }


    /**
     * Reset gift number after changing gift
     *
     * @return max gift count
     */
    public int resetGiftNum() {
        // Needs a selected gift; returns its max_num, which the number dialog receives.
        giftNum = 1;
        numberText.setText("1");
        return selectedGift.getMax_num();
    }

    /**
     * Close gift panel
     */
    public void close() {
        // Dismisses any picker, plays the exit animation, and after 200 ms runs hideAfterAnimation
        // so the view hides once the animation ends.
        if (dialog != null) {
            dialog.dismiss();
        }
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit));
        postDelayed(() -> hideAfterAnimation(), 200);
    }

    /**
     * Hide after exit animation
     */
    private void hideAfterAnimation(){
        // The host hears onClose before the view turns GONE.
        if (callback != null){
            callback.onClose();
        }
        setVisibility(GONE);
    }


    /**
     * Reset select all state
     */
    public final void resetSelectAll() {
        // Clears the icon, the presenter's selection and every row.
        selectAllView.setSelected(false);  
        setAllSelected(false);
    }

    /**
     * Set all users selected state
     *
     * @param selected Select state
     */
    public final void setAllSelected(boolean selected) {
        // The presenter's selection is reset before applying the new state, and every row, hidden
        // ones included, gets the same flag.
        presenter.resetSelection();
        presenter.applyAllSelected(selected);
        if (userViews == null) {
            return;
        }
        for (Map.Entry<Integer, VoiceroomGiftUserView> entry : userViews.entrySet()) {
            VoiceroomGiftUserView view = entry.getValue();
            if (view != null) {
                view.setUserSelected(selected);
            }
        }
    }

    /**
     * Send gift to selected users
     */
    public final void sendGift() {
        // One target sends with fromSource; several targets need a non-empty uid list from the
        // presenter, else a toast is shown and nothing is sent.
        if (presenter == null) {
            return;
        }
        // Check selected gift
        if (selectedGift == null){
            presenter.showToast(R.string.please_select_gift);
            return;
        }

        if (isSingleTarget()){
            // send to single target
            presenter.sendGiftToFr(selectedGift, fromSource, giftNum);
        }else {
            if (TextUtils.isEmpty(presenter.getTargetUids())){
                presenter.showToast("请选择送礼物对象");
                return;
            }
            presenter.sendGiftToUids("",presenter.getTargetUids(), selectedGift, giftNum);
        }
    }

    /**
     * Send bag props
     */
    public final void sendProps(){
        if (presenter == null) {
            return;
        }
        if (selectedGift == null){
            presenter.showToast(R.string.please_select_gift);
            return;
        }
        if (isSingleTarget()){
            // One target sends to the presenter's seat id as a string; several targets use the
            // selected uids.
            presenter.sendPropsToSeats(selectedGift, giftNum, presenter.getSeatId() +"", "");
        }else {
            if (TextUtils.isEmpty(presenter.getTargetUids())){
                presenter.showToast("请选择送礼物对象");
                return;
            }
            presenter.sendPropsToSeats(selectedGift, giftNum, presenter.getTargetUids(), "");
        }
    }

    /**
     * Release resources
     */
    public void release() {
        // SVGA views inside the pager are stopped and cleared before its adapter is detached;
        // afterwards methods that check the presenter return early.
        removeAllViews();
        if (viewPager != null) {
            releaseViews(viewPager);
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            viewPager = null;
        }

        dialogDismissListener = null;
        selectNumberListener = null;
        giftSelectListener = null;
        lastItemView = null;
        pagerAdapter =  null;
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
        callback = null;
        imageLoader = null;
        rootView = null;
        svgaParser = null;
    }



    /**
     * Walks the tree depth first; only SVGA views are stopped and cleared, other views are left as
     * they are.
     */
    public final void releaseViews(View parent) {
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                releaseViews(group.getChildAt(i));
            }
        } else if (parent instanceof SVGAImageView){
            SVGAImageView svgaImageView  = (SVGAImageView) parent;
            svgaImageView.stopAnimation(true);
            svgaImageView.clear();
        }
    }



    /**
     * Show gift panel
     */
    public void show() {
        // A bag page reloads so prop counts are fresh, then the diamond count is refreshed from
        // the cached user before the enter animation.
        if (presenter == null) {
            return;
        }
        if (currentGiftP != null && currentGiftP.isBag()){
            reloadData();
        }
        // refresh diamond count
        User user = presenter.getUser();
        if (user.getDiamond_info() != null) {
            setDiamonds(user.getDiamond_info().getAmount());
        }
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter);
        startAnimation(animation);
    }

    @Override
    public void onDataLoaded(int diamond) {
        if (presenter == null) {
            return;
        }
        // Setting dataLoaded stops later loadData calls from requesting again; the pages are built
        // before tab 0 is selected, since selectTab needs pagerAdapter.
        dataLoaded = true;
        // build gift tabs
        buildPagers();

        selectTab(0);
        // set diamond count
        setDiamonds(diamond);
    }

    @Override
    public void onUserItemUpdated(UserItem userItem) {
        if (presenter == null) {
            return;
        }
        User user = presenter.getUser();
        if (user != null) {
            if (user.getDiamond_info() != null) {
                user.getDiamond_info().setAmount(userItem.getAmount());
            }
        }
        setDiamonds(userItem.getAmount());
    }

    /**
     * Refresh state after a gift update
     */
    @Override
    public void onGiftUpdated(Gift gift) {
        // The balance after the update comes from the gift and is written to both the cached user
        // and the label.
        if (gift != null && presenter != null) {
            User user = presenter.getUser();
            if (user != null) {
                if (user.getDiamond_info() != null) {
                    user.getDiamond_info().setAmount(gift.getDiamond_amount());
                }
            }

            setDiamonds(gift.getDiamond_amount());

            GiftP currentGiftP = this.currentGiftP;
            // On the bag page the matching prop takes the new count and is removed at 0: sending
            // the last of a prop with count 1 leaves 0 and drops it, then the current grid is
            // refreshed.
            if (currentGiftP != null && currentGiftP.isBag()) {
                List<Gift> props = currentGiftP.getProps();
                for (int i = 0; i < props.size(); i++){
                    Gift model = props.get(i);
                    if (model != null && TextUtils.equals(model.getId(), gift.getId())) {
                        model.setNum(gift.getNum());
                        if (gift.getNum() == 0) {
                            props.remove(model);
                        }
                        MLog.d("mingxuan", "gift.getNum() " + gift.getNum());
                        gift.setBag(true);
                        model.setBag(true);
                        break;
                    }
                }
                ((GiftGridAdapter) pagerAdapter.getGridView(currentTab).getAdapter()).notifyDataSetChanged();
            }

            // The host is told after local state is updated, with the current target uids.
            if (callback != null) {
                callback.onGiftSend(gift, presenter.getTargetUids());
            }
        }
    }

    /**
     * Set left bottom tip text
     */
    public void setLeftBottomTip(String text) {
        // Reuses the single-user row as a text line: the avatar is hidden and the text goes into
        // the nickname field.
        setViewVisibilityById(R.id.ll_more_user, GONE);
        setViewVisibilityById(R.id.ll_single, VISIBLE);
        setViewVisibilityById(R.id.iv_single_avatar, GONE);
        TextView nameInfo = findViewById(R.id.tv_single_nickname);
        nameInfo.setText(text);
    }

    public void setNickName(String name) {
        // An empty name leaves the row unchanged.
        if (!TextUtils.isEmpty(name)) {
            setLeftBottomTip("送给 " + name);
        }
    }

    /**
     * Return select target option type
     */
    public String getOptionType() {
        return optionType;
    }

    public boolean isSingleTarget() {
        // True for a null optionType and for any value other than the three batch names, so
        // "familychat_personal" counts as one target.
        return !"groupchat_batch".equals(optionType) && !"groupmember_batch".equals(optionType) && !"familychat_batch".equals(optionType);
    }

    /**
     * Update user at one seat
     *
     * @param seatNumber Seat number
     * @param user User object or null
     */
    public void updateUser(int seatNumber, SeatUser user) {
        // Seats with no row are ignored.
        VoiceroomGiftUserView userView = userViews.get(seatNumber);
        if (userView == null) {
            return;
        }
        if (user != null) {
            presenter.setSeatUser(seatNumber, user);
            userView.setVisibility(VISIBLE);
            userView.bindUser(user);
        } else {
            // The old occupant is unselected before the seat is cleared, so the presenter's
            // selection does not keep a user who left.
            presenter.unselectUser(presenter.getSeatUser(seatNumber));
            presenter.setSeatUser(seatNumber, user);
            userView.setVisibility(GONE);
            userView.resetUserInfo();
        }
        // The select-all icon follows the presenter after every seat change.
        selectAllView.setSelected(presenter.isAllSelected());
    }

    /**
     * Sync current selection when tab changed
     */
    public void syncSelectedGift() {
        // Every gift is unflagged, and each one with is_selected becomes selectedGift and resets
        // the count; if several are flagged, the last one wins.
        if (presenter == null) {
            return;
        }
        List<Gift> gifts = presenter.getAllGifts();
        for (Gift gift : gifts) {
            gift.setSelect(false);
            if (gift.isIs_selected()) {
                selectedGift = gift;
                gift.setSelect(true);
                resetGiftNum();
            }
        }
    }

    /**
     * Show diamond count
     */
    public void setDiamonds(int diamond){
        // Does nothing before init has found the label.
        if (diamondsText == null){
            return;
        }
        diamondsText.setText(String.valueOf(diamond));
    }

    /**
     * Update selected gift state and refresh
     */
    public void onGiftClicked(final int position, final Gift gift, final GiftGridAdapter.ViewHolder itemView) {
        // Red packet and luck-draw items close the panel and act at once instead of becoming the
        // selected gift, so selectedGift keeps its old value.
        if (presenter  == null){
            return;
        }
        if (gift.isRedPacket()){
            close();
            AppFacade.getUserSession().sendRedPacket(new RedPacket("send_redpacket", "live", presenter.getRoomId()));
        }else if (gift.isLuckDraw()){
            close();
            presenter.getRouter().openUrl(gift.getClick_url());
        }
        else {
            gift.setSelect(true);
            pagerAdapter.update();
            selectedGift = gift;
            resetGiftNum();
            // play animation
            playAnimation(position, gift, itemView);
            // show guide info
            showGuide(gift);
        }
    }


    /**
     * Show gift guide info
     */
    public final void showGuide(Gift gift) {
        if (presenter == null) {
            return;
        }
        // The old click listener is removed first so a previous gift's guide URL is not opened.
        Gift.GuideInfo guideInfo  = gift.getGuide_info();
        findViewById(R.id.ll_naming).setOnClickListener(null);
        if (guideInfo == null) {
            // hide when no guide info
            setViewVisibility(findViewById(R.id.ll_naming), GONE);
        } else {
            setViewVisibility(findViewById(R.id.ll_naming), VISIBLE);
            imageLoader .loadImage(gift.getImage_url(), namingIcon);
            namingTitle.setHtmlText(gift.getName());
            namingNickname.setHtmlText(guideInfo.getContent());

            if (!TextUtils.isEmpty(guideInfo.getImage_url())) {
                namingTag.setVisibility(VISIBLE);
                imageLoader .loadImage(guideInfo.getImage_url(), namingTag);
            } else {
                namingTag.setVisibility(GONE);
            }
            findViewById(R.id.ll_naming).setOnClickListener(new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (!TextUtils.isEmpty(guideInfo.getClient_url())){
                        if (presenter == null) {
                            return;
                        }
                        presenter.getRouter().openUrl(guideInfo.getClient_url());
                    }
                }
            });
        }
    }

    /**
     * Play gift animation
     */
    public final void playAnimation(final int position, final Gift gift, final GiftGridAdapter.ViewHolder itemView) {
        // A different position stops the last item's preview and shows its static image; the first
        // call only records the item.
        if (itemView == null) {
            return;
        }
        if (lastItemView != null && lastPosition != position) {
            // stop last animation
            if (lastItemView.svgView != null) {
                lastItemView.svgView.setVisibility(GONE);
                lastItemView.giftImage.setVisibility(VISIBLE);
                lastItemView.svgView.clear();
            }
        }
        if (lastItemView == null) {
            lastPosition = position;
            lastItemView = itemView;
        }
        // lastItemView moves to this item only when playback reports success; without an animation
        // URL the static image stays.
        if (!TextUtils.isEmpty(gift.getAnimation_url())) {
            itemView.svgView.playUrl(gift.getAnimation_url(), new CustomerCallback() {
                @Override
                public void customerCallback(int err) {
                    // 0 means playback started; the static image is hidden so only the animation
                    // shows.
                    if (err == 0) {
                        lastPosition = position;
                        lastItemView = itemView;
                        itemView.giftImage.setVisibility(INVISIBLE);
                    } else {
                        MLog.d("mingxuan","GiftView parseCompletion onError gift.getAnimation_url()"+gift.getAnimation_url());
                        itemView.svgView.setVisibility(GONE);
                        itemView.giftImage.setVisibility(VISIBLE);
                    }
                }
            });
        } else {
            itemView.svgView.setVisibility(GONE);
            itemView.giftImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        // Works only when the current activity is a BaseActivity; otherwise nothing happens.
        AppCompatActivity activity = com.app.model.RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    @Override
    public void requestDataFinish() {
        // Finishing a request only hides the progress indicator.
        hideProgress();
    }

    @Override
    public void showProgress(int colorId, boolean forceDismis, boolean outCancel) {
        // Forwards all three arguments to the current BaseActivity; does nothing under any other
        // activity.
        AppCompatActivity activity = com.app.model.RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(colorId, forceDismis, outCancel);
        }
    }

    @Override
    public void showToast(String text) {
        // Shown through the current BaseActivity; dropped under any other activity.
        AppCompatActivity activity = com.app.model.RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(text);
        }
    }

    @Override
    public void showToast(int resId) {
        AppCompatActivity activity = com.app.model.RuntimeData.getInstance().getCurrentActivity();
        // The resource is resolved with this view's context before being passed on as text.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(getContext().getString(resId));
        }
    }
}
