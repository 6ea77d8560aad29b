package app.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import c.y.t.chatlistau.R;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.views.HtmlTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.NormalClickListener;
import popup.MenuPopup;
import popup.PopupItem;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * Binds one row per chat held by the presenter. Clicks and long-presses go back to the presenter,
 * and long-press opens a pin/delete popup.
 */
public class ChatListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private Context context;
    private ChatListPresenter presenter;
    private List<PopupItem> menuItems;
    private Map<String, Emoticon> emoticonMap;
    private Point popupPoint;
    int count = 0;

    public ChatListAdapter(Context context, ChatListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        popupPoint = new Point();
        menuItems = new ArrayList<>();
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    public int getItemCount() {
        return presenter.getChatCount();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_chat_list_tmyh_au;
    }

    @Override
    public void bindItem(BaseViewHolder helper, int position) {
        // Rows are read from ChatListDM by index, while clicks and menus resolve through
        // presenter.getChat. A null row is collapsed to GONE rather than removed, so the item
        // count stays unchanged.
        ChatListDM chatListDM = ChatListDM.get(position);
        MLog.d("chatlist", "convert " + helper.getAdapterPosition() + "; position "+ position + "; count " + count);
        if (chatListDM == null) {
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        // Every family row is drawn from the single family chat record, so all fields below come
        // from that record.
        if (chatListDM.isFamily()) {
            chatListDM = ChatListDM.getFamilyChatList();
        }
        helper.itemView.setVisibility(View.VISIBLE);
        // A status of 1 marks a pinned chat, the same test isTopChat uses, and pinned rows get the
        // grey background.
        String backColor = chatListDM.getStatus() == 1 ? "#F3F4F7" : "#ffffff";
        helper.itemView.setBackgroundColor(Color.parseColor(backColor));
        if (chatListDM.isAssistant() || chatListDM.isService()) {
            helper.setVisibility(R.id.iv_tag, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.iv_tag, View.INVISIBLE);
        }
        // 设置头像
        helper.loadImageWithOptions(R.id.iv_avatar, chatListDM.getAvatar_url(), BaseUtil.getDefaultAvatar(chatListDM.getSex()));
        // 设置昵称
        helper.setText(R.id.tv_nickname, chatListDM.getShowName());

        // 设置时间
        helper.setText(R.id.tv_time, BaseUtil.getRecentChatTime(chatListDM.getUpdatedAt(), context));

        ExtInfo extInfo = chatListDM.getExtInfo();

        //未读消息个数
        if (chatListDM.getUnReadCount() > 0) {
            // INVISIBLE rather than GONE keeps the badge's space, so the nickname and time do not
            // shift between read and unread rows.
            helper.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            helper.setText(R.id.tv_unread_count, chatListDM.getShowCount());
        } else {
            helper.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
        }
        // A saved draft overrides the last message, including for family chats. Content is
        // rendered as HTML, so the draft label is markup.
        String draftContent = presenter.getDraft(chatListDM.getUserId());
        HtmlTextView tvContent = (HtmlTextView) helper.findView(R.id.tv_content);
        tvContent.setEmoticonMap(emoticonMap);
        if (!TextUtils.isEmpty(draftContent)) {
            setContentHtml(tvContent, "<font color='#ff0000'>[草稿]</font>" + draftContent);
        } else if (!TextUtils.isEmpty(chatListDM.getContent())) {
            if (chatListDM.isFamily()) {
                String prefix = "";
                if (extInfo.getAtCount() > 0) {
                    prefix += "<font color='#ff0000'>[有人@我]</font>";
                }
                if (chatListDM.canAddNickName()) {
                    String sendNickname = chatListDM.getExtInfo().getSendNickname();
                    // Only the sender nickname is HTML-encoded before it is joined into the
                    // markup. The message content is appended as it stands.
                    prefix += (sendNickname == null ? "null" : TextUtils.htmlEncode(sendNickname)) + ":";

                }
                prefix += chatListDM.getContent();
                setContentHtml(tvContent, prefix);
            } else {
                setContentHtml(tvContent, chatListDM.getContent());
            }
        } else {
            setContentHtml(tvContent, "");
        }

        //链接点击事件回调
        tvContent.setCallback(new HtmlTextView.Callback() {
            @Override
            public void onLinkClick(View view, String url) {
                // Every listener keeps the position from this bind. If the list changes without a
                // rebind, the click acts on whatever now sits at that index.
                presenter.onItemClick(position);
            }
        });

        helper.setClickListener(R.id.tv_content, new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                presenter.onItemClick(position);
            }
        });
        helper.setLongClickListener(R.id.tv_content, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, position);
                return true;
            }
        });

        // The first matching branch sets the colour, so the order decides ties. For example, an
        // unread family red packet skips the first branch and is caught by the third.
        if ((chatListDM.isMissCall() || chatListDM.isTypePrivate() || chatListDM.isGift() || chatListDM.isRedPacket()) &&
                chatListDM.getUnReadCount() > 0 && !chatListDM.isFamily()) {
            //未读时设置文字颜色
            helper.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.mainColor));
        } else if (!chatListDM.isFamily() && chatListDM.isAudio() && chatListDM.getMsgStatus() != 10) {
            //音频消息文字显示为紫色
            int color = Color.parseColor("#A722FF");
            helper.setTextColor(R.id.tv_content, color);
        } else if (chatListDM.isFamily() && chatListDM.isRedPacket() && chatListDM.getUnReadCount() > 0) {
            helper.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.mainColor));
        } else if (chatListDM.isTextGift() && (!presenter.getCurrentUser().isMan() || chatListDM.getUnReadCount() > 0)) {
            helper.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.mainColor));
        } else if (chatListDM.isTextGiftCupid()) {
            helper.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.mainColor));
        } else {
            helper.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.other_color));
        }

        // A msgStatus of -1 is the only state that shows the resend icon.
        if (chatListDM.getMsgStatus() == -1) {
            helper.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.iv_resend, View.GONE);
        }

        //Item点击事件
        helper.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.onItemClick(position);
            }
        });

        //Item长按事件
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, position);
                return true;
            }
        });

        helper.itemView.setTag(position);

    }

    /**
     * One list is reused for every menu and cleared on each build. It always holds exactly two
     * items: a pin or unpin toggle, then delete.
     */
    public List<PopupItem> buildMenuItems(ChatListDM chatListDM) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }

        if (isTopChat(chatListDM)) {
            menuItems.add(new PopupItem(getStringById(R.string.cancel_top), "cancel_top"));
        } else {
            menuItems.add(new PopupItem(getStringById(R.string.set_top), "set_top"));
        }

        menuItems.add(new PopupItem(getStringById(R.string.delete_chat), "delete_chat"));
        return menuItems;
    }

    /**
     * 是否置顶聊天
     */
    public boolean isTopChat(ChatListDM chatListDM) {
        boolean isTop = chatListDM != null && chatListDM.getStatus() == 1;
        return isTop;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * 设置消息内容
     */
    private void setContentHtml(HtmlTextView htmlTextView, String htmlContent) {
        htmlTextView.setHtmlText(htmlContent);

    }

    /**
     * 长按
     */
    public void showPopupMenu(View v, final int position) {
        // The popup uses the presenter's chat for this position, not the row drawn by bindItem. No
        // popup opens when that chat is null.
        final ChatListDM chatListDM = presenter.getChat(position);
        if (chatListDM == null) {
            return;
        }

        MenuPopup menu = new MenuPopup(context, v);
        menu.setOnItemClickListener(new MenuPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position1) {
                // The handler reads the shared menuItems at click time, so it sees the most
                // recently built menu. Out-of-range indexes are ignored, and a null item sends the
                // action "".
                if (position1 >= menuItems.size()) {
                    return;
                }
                String id = menuItems.get(position1) == null ? "" : menuItems.get(position1).getAction();
                presenter.onMenuAction(id, chatListDM);
            }
        });
        menu.setItems(buildMenuItems(chatListDM));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup anchors at the view's centre, moved 70dp left. For example, a view at x=100
        // and 400px wide on a 3x density screen gives 100 + 200 - 210 = 90.
        popupPoint.x = location[0] + v.getWidth() / 2 - DisplayHelper.dp2px(70);
        popupPoint.y = location[1] + v.getHeight() / 2;
        menu.show(popupPoint);
    }

}
