/*
 * Binds live room chat messages into single TextViews as spannable text. System, leave and back
 * messages show plain text in a fixed colour. User messages are built from placeholder words for
 * the operator, noble and fortune badges, then nickname, content and a trailing placeholder.
 * Emoticon codes become bitmap spans, each badge placeholder is covered by an image span, and the
 * trailing one gets an avatar frame once its bitmap loads asynchronously. The messages live in
 * chatList, and the add and delete methods keep it and the RecyclerView notifications in step.
 */
package chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.LevelViewUtil;
import com.torviren.livemessage.R;

import span.DrawableSpan;
import span.LabelImageSpan;
import span.TextLabelImageSpan;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Matches either a bracketed code of CJK or word characters, such as "[smile]", or a single
     * emoji character from the listed surrogate and symbol ranges; only matches that are keys in
     * the emoticon map get replaced.
     */
    public static Pattern emoticonPattern = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
    public ImageLoader imageLoader = new ImageLoader(-1);

    public Map<String, Emoticon> emoticonMap;

    public List<RoomChat> chatList;

    public ChatAdapter() {
        chatList = new ArrayList<>();
    }

    public static Spannable buildEmoticonText(Context context, String text, Map<String, Emoticon> maps, int txtSize) {
        // Null or empty text yields an empty spannable without touching the map.
        if (TextUtils.isEmpty(text)) return new SpannableString("");
        Pattern pattern = emoticonPattern;

        Matcher matcher = pattern.matcher(text);
        SpannableString spannableString = new SpannableString(text);
        while (matcher.find()) { // 找出表情标识
            String group = matcher.group();
            Emoticon emoticon = maps.get(group);
            if (emoticon != null) {
                String innerPath = emoticon.getFile();
                if (!TextUtils.isEmpty(innerPath)) {
                    int start = matcher.start();
                    int end = start + group.length();
                    // 将内部路径对应的图片赋给imageSpan
                    DrawableSpan imageSpan = createEmoticonSpan(innerPath, context, txtSize);
                    if (imageSpan != null)
                        spannableString.setSpan(imageSpan, start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Bounds are fixed at 13 dp square whatever the size argument is; null comes back when the
     * bitmap cannot be read, and the caller then leaves that code as plain text.
     */
    public static DrawableSpan createEmoticonSpan(String innerPath, Context context, int size) {
        Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, innerPath);
        if (bitmap == null) return null;
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, DisplayHelper.dp2px(13), DisplayHelper.dp2px(13));
        final DrawableSpan imageSpan = new DrawableSpan(drawable);
        return imageSpan;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {

        final TextView textView = holder.getTextView(R.id.tv_content);
        RoomChat bean = getItem(position);

        if (bean == null) {
            return;
        }

        // 系统消息
        if (bean.isSystemTip() || bean.isLeave() || bean.isBack()) {
            textView.setText(bean.getContent());
            textView.setTextColor(Color.parseColor("#FFCB51"));
            // Clearing the tag makes any frame load still pending from this holder's earlier bind
            // fail the tag check further down.
            holder.itemView.setTag(null);
        } else {
            User sender = bean.getSender();
            if (sender == null) {
                return;
            }
            textView.setTextColor(context.getResources().getColor(R.color.white_live));

            StringBuffer sb = new StringBuffer(); // 带场控 贵族 富豪等级 在前面
            if (bean.isIs_operator()) sb.append("icon "); // icon
            // Badge words are appended in the same order as the spans below, each as the five
            // characters "icon ", so the span offsets line up.
            final boolean noble = LevelViewUtil.getNobleLevel(sender.getNoble_level()) > 0;
            if (noble)
                sb.append("icon "); // 贵族等级
            int levelIconResId = -1;
            if (sender.getFortune_level_info() != null)
                levelIconResId = LevelViewUtil.getLiveFortuneLevelIcon(sender.getFortune_level_info().level);
            if (levelIconResId > 0) sb.append("icon "); // 富豪等级
            final String badges = sb.toString();
            String name = sender.getNickname() + " "; // 用户
            String contentTxt = bean.getContent() + " "; // 消息内容
            sb.append(name).append(contentTxt);

            if (bean.isGift()) {
                sb.append("icon");
            }
            // 排序 场控 贵族等级 富豪等级 用户名 消息内容 头像框
            final String text = badges + name + contentTxt + " icon";

            // 表情
            if (emoticonMap == null) {
                emoticonMap = EmoticonUtil.getEmoticonMap(context);
            }
            // Emoticon spans go on first; the placeholder words hold no brackets or emoji, so they
            // are left for the badge spans.
            final Spannable spannable = ChatAdapter.buildEmoticonText(holder.itemView.getContext(), text, emoticonMap, (int) textView.getTextSize());
            // 添加图标
            // 场控
            // Each badge covers its own "icon " placeholder in badges, in the order appended.
            int badge = 0;
            // With operator and noble both set, the operator span covers 0..4, the noble span 5..9
            // and the fortune span 10..14, each skipping the space after its word.
            if (bean.isIs_operator()) {
                Drawable imageOp = context.getResources().getDrawable(R.mipmap.icon_live_manager);
                imageOp.setBounds(0, 0, DisplayHelper.dp2px(26), DisplayHelper.dp2px(13));
                spannable.setSpan(new TextLabelImageSpan(imageOp, "场控"), badge, badge + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                badge += 5;
            }
            // 贵族
            if (noble) {
                Drawable imageNoble = context.getResources().getDrawable(R.mipmap.icon_noble_02);
                imageNoble.setBounds(0, 0, DisplayHelper.dp2px(41), DisplayHelper.dp2px(14));
                spannable.setSpan(new DrawableSpan(imageNoble), badge, badge + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                badge += 5;
            }
            if (levelIconResId > 0) { // 富豪等级
                Drawable imageLevel = context.getResources().getDrawable(levelIconResId);
                imageLevel.setBounds(0, 0, DisplayHelper.dp2px(32), DisplayHelper.dp2px(13));
                spannable.setSpan(new LabelImageSpan(imageLevel, String.valueOf(sender.getFortune_level_info().level)), badge, badge + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The row shows its text at once; the avatar frame is added to it once its picture
            // has loaded.
            textView.setText(spannable);
            // The tag records which message this row now shows; the callback adds the frame only
            // if the row still shows the same bean, since a recycled row may have been rebound
            // meanwhile.
            holder.itemView.setTag(bean);
            imageLoader.loadBitmap("https://assets.example/gifts/image/frame.png", new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    super.dataCallback(bitmap);
                    if (bitmap != null && holder.itemView.getTag() == bean) {
                        // 获取传进来的bitmap
                        Drawable imageLevel = new BitmapDrawable(bitmap);
                        imageLevel.setBounds(0, 0, DisplayHelper.dp2px(26), DisplayHelper.dp2px(26));
                        // Covers the last four characters, the "icon" of the " icon" tail.
                        // Example: operator only, nickname "Ann", content "hi" gives 5 + 4 + 3 + 5
                        // = 17 characters, so the frame spans 13..17. The same Spannable is set
                        // again so the view redraws.
                        spannable.setSpan(new DrawableSpan(imageLevel), text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannable);
                    }
                }
            });
        }
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_live_chat_adapter;
    }

    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size();
    }

    public void addItems(List<RoomChat> items) {
        // The old count is taken before adding, so the insertion is reported at the end of the
        // list.
        if (items == null || items.size() < 1 || getItems() == null) return;
        int pos = getItemCount();
        chatList.addAll(items);
        notifyItemRangeInserted(pos, items.size());
    }

    /**
     * Out-of-range positions return null through the caught exception, and bindItem then binds
     * nothing.
     */
    public RoomChat getItem(int position) {
        if (chatList == null) return null;
        try {
            return chatList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public List<RoomChat> getItems() {
        return chatList;
    }

    public void delete(final List<RoomChat> items) {
        if (items == null || items.size() < 1 || getItems() == null) return;
        // Reports one range starting where the first given item sat before removal, sized by the
        // given list.
        int pos = chatList.indexOf(items.get(0));
        chatList.removeAll(items);
        notifyItemRangeRemoved(pos, items.size());
    }

    public void delete(int position, List<RoomChat> items) {
        // The caller supplies the start position; removeAll deletes every equal element wherever
        // it sits.
        if (items == null || items.size() < 1 || getItems() == null) return;
        chatList.removeAll(items);
        notifyItemRangeRemoved(position, items.size());
    }

    public void delete(int position) {
        // Negative or too-large positions are ignored without any change or notification.
        if (getItems() == null || position < 0
                || getItems().size() <= position) return;
        chatList.remove(position);
        notifyItemRemoved(position);
    }
}
