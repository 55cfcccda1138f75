/*
 * Binds a list of chat messages to a RecyclerView and places each message in a left or right
 * bubble layout. The side depends on the message's segment_type and on the current user type from
 * UserCenter. onBindViewHolder renders text, image or audio content, and on the first row only it
 * can also show the system-log, rating and accepted-job banners. Audio rows pass clicks to an
 * OnChatItemClickLister after switching their load icon to an animated GIF; the caller later calls
 * hideVoiceLoadView, which rebinds that row with the static icon. The list given to setData is
 * kept by reference, and flags such as isShowComViews and isShowAcceptJob are read at bind time,
 * so callers set them and then trigger a refresh.
 */
package com.prirelor.translator.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.IOException;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;

public class PrirelorTranslateAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the values returned by getItemViewType. Only TYPE_LEFT selects the left layout in
     * onCreateViewHolder. Every other non-pull type inflates the right layout, including the 0
     * that getItemViewType returns for a null item.
     */
    public static int TYPE_LEFT = 1;       //左边布局
    public static int TYPE_RIGHT = 2;      //右边布局
    public static int TYPE_PULL = 3;      //最上方的下拉加载更多 布局

    private Context context;
    private List<PrirelorTranslateItemBean> items;

    public boolean isShowComViews = false; //是否显示点评和添加好友布局

    public boolean isHideVoiceLoadView = true; //是否隐藏声音加载图片 用于从缓存发送过去下载数据后更新 默认true
    public int voiceShowPosition; //需要更改的index 用于刷新语音相应的loading
    public GifDrawable leftLoadDifDrawable;  //左边的语音下载图标
    public GifDrawable rightLoadDifDrawable; //右边的语音下载图标

    /**
     * Drawable ids for the language icon on audio rows, one per side. Once a lookup finds a
     * drawable, that id is reused for every later audio row on the same side; 0 means nothing has
     * been found yet.
     */
    private int rightVoiceIconId; //右边的语言索引值
    private int leftVoiceIconId; //左边的语言索引值

    public boolean isShowAcceptJob; //是否显示已接单那条数据

    private OnChatItemClickLister chatItemClickListener;
    /**
     * Current state of the pull-to-load header: PULL_TO_LOAD_MORE, PULL_LOADING or PULL_NONE. Any
     * other value, including the initial 0, hides the header when it is bound.
     */
    private int loadMoreStatus = 0;
    public static int PULL_TO_LOAD_MORE = 4;
    public static int PULL_LOADING = 5;
    public static int PULL_NONE = 6;

    /**
     * Page counter kept for the caller; resetData sets it back to 0.
     */
    public int nowPage; //当前请求的页数

    /**
     * Both loading GIFs are decoded once here, so every audio click reuses the same drawable
     * instances. If decoding throws IOException, the stack trace is printed and the GIF fields
     * stay null.
     */
    public PrirelorTranslateAdapterNew(Context context) {
        this.context = context;
        //初始化语音加载图标
        try {
            leftLoadDifDrawable = new GifDrawable(context.getResources(), R.drawable.icon_left_load);
            rightLoadDifDrawable = new GifDrawable(context.getResources(), R.drawable.icon_right_load_gif);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. Later changes to that list
     * appear on screen only after another notify call.
     */
    public void setData(List<PrirelorTranslateItemBean> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the page counter and the list without notifying the RecyclerView. getItemCount then
     * returns 0, but the caller must still trigger a refresh, for example through setData, before
     * the screen matches.
     */
    public void resetData() {
        nowPage = 0;
        items = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        // Pull rows get no holder, so null is returned for them. The other types are inflated
        // without a parent, so the root layout parameters are not resolved against the
        // RecyclerView.
        if (viewType == TYPE_PULL) {
            //下拉加载布局不创建holder
        } else {
            if (viewType == TYPE_LEFT) {
                view = LayoutInflater.from(context).inflate(R.layout.chat_item_list_left_new, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.chat_item_list_right_new, null);
            }
            holder = new ChatViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The side is worked out again here because the bubble background and the audio click
        // handler both depend on it.
        int type = getItemViewType(position);
        if (viewHolder instanceof ChatViewHolder) {
            final PrirelorTranslateItemBean bean = items.get(position);
            if (bean != null) {
                final String source = bean.source; //这个字段 只能用于初始化的左右语言显示
                final String target = bean.target;
                // The system log, rating panel and accepted-job banner appear only on position 0.
                // Every other row hides them explicitly, so a recycled holder does not carry a
                // banner over from an earlier row.
                if (!StringUtils.isEmpty(bean.sysLog) && position == 0) {
                    ((ChatViewHolder) viewHolder).sysLogText.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) viewHolder).sysLogText.setText(bean.sysLog);
                } else {
                    ((ChatViewHolder) viewHolder).sysLogText.setVisibility(View.GONE);
                }
                if (bean.isTyping) { //正在输入时 隐藏内容布局 显示输入中布局
                    ((ChatViewHolder) viewHolder).contentLayout.setVisibility(View.GONE);
                    ((ChatViewHolder) viewHolder).typingLayout.setVisibility(View.VISIBLE);
                } else {
                    ((ChatViewHolder) viewHolder).contentLayout.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) viewHolder).typingLayout.setVisibility(View.GONE);
                }
                ((ChatViewHolder) viewHolder).avatarText.setText(StringUtils.isEmpty(bean.creator_name) ? "" : bean.creator_name);
                if (isShowComViews && position == 0) {
                    ((ChatViewHolder) viewHolder).comLayout.setVisibility(View.VISIBLE);
                } else {
                    ((ChatViewHolder) viewHolder).comLayout.setVisibility(View.GONE);
                }

                if (isShowAcceptJob && position == 0) {
                    ((ChatViewHolder) viewHolder).acceptJobLayout.setVisibility(View.VISIBLE);
                    // When isShowAcceptJob is true, the first item must carry a non-null
                    // accepteResponseBean. translator_rating must be a decimal string or
                    // parseFloat throws; for example "4.5" shows four and a half stars with the
                    // 0.1 step size.
                    OOOAccepteResponseBean accepte = bean.accepteResponseBean;
                    x.image().bind(((ChatViewHolder) viewHolder).acceptJobAvatar, accepte.translator_avatar);
                    if (accepte.translator_rating != null) {
                        ((ChatViewHolder) viewHolder).acceptJobRating.setStepSize(0.1f);
                        ((ChatViewHolder) viewHolder).acceptJobRating.setRating(Float.parseFloat(accepte.translator_rating));
                    }
                    // The localized template contains the literal placeholder $translator_name. It
                    // is replaced by the translator's name, or by an empty string when the name is
                    // empty.
                    String acceptText = context.getString(R.string.cus_receive_trans_accept_job);
                    ((ChatViewHolder) viewHolder).acceptJobText.setText(acceptText.replace("$translator_name", StringUtils.isEmpty(accepte.translator_name) ? "" : accepte.translator_name));

                } else {
                    // Every row other than the banner row hides the banner here.
                    if (((ChatViewHolder) viewHolder).acceptJobLayout != null) { //用于clear 操作时 数据没法清空 多则隐藏一次
                        ((ChatViewHolder) viewHolder).acceptJobLayout.setVisibility(View.GONE);
                    }
                }

                if (!StringUtils.isEmpty(bean.avatar)) {
                    // Converts HTML-escaped ampersands before loading. For example,
                    // "a.png?x=1&amp;y=2" becomes "a.png?x=1&y=2".
                    x.image().bind(((ChatViewHolder) viewHolder).avatarImage, bean.avatar.replaceAll("&amp;", "&"));
                    ((ChatViewHolder) viewHolder).avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }

                ((ChatViewHolder) viewHolder).contentText.setOnClickListener(null);
                ((ChatViewHolder) viewHolder).contentImage.setOnClickListener(null);
                ((ChatViewHolder) viewHolder).contentLayout.setOnClickListener(null);
                // file_type must be non-null. A type other than text, image or audio leaves the
                // recycled views showing their old content.
                if (bean.file_type.equals("text")) { //文本
                    // Text bubbles get the grey background on the left and the green one on the
                    // right. The voice and language icons are hidden because the recycled holder
                    // may come from an audio row.
                    if (type == TYPE_LEFT) {
                        ((ChatViewHolder) viewHolder).contentLayout.setBackgroundResource(R.drawable.left_gray);
                    } else {
                        ((ChatViewHolder) viewHolder).contentLayout.setBackgroundResource(R.drawable.right_green);
                    }
                    ((ChatViewHolder) viewHolder).contentImage.setVisibility(View.GONE);
                    ((ChatViewHolder) viewHolder).contentText.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) viewHolder).contentText.setText(bean.content);
                    ((ChatViewHolder) viewHolder).voiceLoadIcon.setVisibility(View.GONE);
                    ((ChatViewHolder) viewHolder).langIcon.setVisibility(View.GONE);

                    ((ChatViewHolder) viewHolder).contentText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Copies the text currently shown in the view rather than
                            // bean.content. Returning false leaves the long click unconsumed.
                            ClipboardManager cm = (ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(((ChatViewHolder) viewHolder).contentText.getText());
                            DeviceUtils.showShortToast(context, context.getString(R.string.copySuccess));
                            return false;
                        }
                    });

                } else if (bean.file_type.equals("image")) { //图片
                    ((ChatViewHolder) viewHolder).contentLayout.setBackground(null);
                    ((ChatViewHolder) viewHolder).contentImage.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) viewHolder).contentText.setVisibility(View.GONE);
                    ((ChatViewHolder) viewHolder).voiceLoadIcon.setVisibility(View.GONE);
                    ((ChatViewHolder) viewHolder).langIcon.setVisibility(View.GONE);
                    // Images are loaded from a local imagePath first, then an in-memory bitmap,
                    // then the remote file_url. When all three are empty, nothing new is set on
                    // the image view.
                    if (!StringUtils.isEmpty(bean.imagePath)) {
                        x.image().bind(((ChatViewHolder) viewHolder).contentImage, bean.imagePath);
                    } else if (null != bean.bitmap) {
                        ((ChatViewHolder) viewHolder).contentImage.setImageBitmap(bean.bitmap);
                    } else if (!StringUtils.isEmpty(bean.file_url)) {
                        if (type == TYPE_LEFT) {
                        }
                        x.image().bind(((ChatViewHolder) viewHolder).contentImage, bean.file_url);
                    }
                } else if (bean.file_type.equals("audio")) { //语音
                    // An audio row shows its duration as text; for example, a voice_time of 7 is
                    // shown as "  7s". Taps on the text, the image or the whole bubble all go to
                    // the same handler.
                    if (type == TYPE_LEFT) {
                        ((ChatViewHolder) viewHolder).contentLayout.setBackgroundResource(R.drawable.left_gray);
                    } else {
                        ((ChatViewHolder) viewHolder).contentLayout.setBackgroundResource(R.drawable.right_green);
                    }
                    ((ChatViewHolder) viewHolder).langIcon.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) viewHolder).contentImage.setVisibility(View.GONE);
                    ((ChatViewHolder) viewHolder).contentText.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) viewHolder).contentText.setText("  " + bean.voice_time + "s");

                    if (type == TYPE_RIGHT) {
                        ((ChatViewHolder) viewHolder).voiceLoadIcon.setImageResource(R.drawable.icon_load_voice_right_nor);
                        // The icon name is the lowercased language code plus "_s", so a source of
                        // "EN" looks up the drawable en_s. Source segments use source and all
                        // others use target, so segment_type must be non-null here. getIdentifier
                        // returns 0 when no such drawable exists, and the lookup then repeats on
                        // the next audio row.
                        if (rightVoiceIconId == 0) {
                            if (bean.segment_type.equals("source")) {
                                rightVoiceIconId = context.getResources().getIdentifier(source.toLowerCase() + "_s", "drawable", context.getPackageName());
                            } else {
                                rightVoiceIconId = context.getResources().getIdentifier(target.toLowerCase() + "_s", "drawable", context.getPackageName());
                            }
                        }
                        ((ChatViewHolder) viewHolder).langIcon.setImageResource(rightVoiceIconId);

                    } else {
                        ((ChatViewHolder) viewHolder).voiceLoadIcon.setImageResource(R.drawable.icon_load_voice_left_nor);
                        // The same lookup as for the right side, cached separately in
                        // leftVoiceIconId.
                        if (leftVoiceIconId == 0) {
                            if (bean.segment_type.equals("source")) {
                                leftVoiceIconId = context.getResources().getIdentifier(source.toLowerCase() + "_s", "drawable", context.getPackageName());
                            } else {
                                leftVoiceIconId = context.getResources().getIdentifier(target.toLowerCase() + "_s", "drawable", context.getPackageName());
                            }
                        }
                        ((ChatViewHolder) viewHolder).langIcon.setImageResource(leftVoiceIconId);
                    }
                    ((ChatViewHolder) viewHolder).voiceLoadIcon.setVisibility(View.VISIBLE);

                    // Click listeners on these three views were cleared before the type branch, so
                    // only audio rows keep this handler after recycling. Taps are ignored while no
                    // listener is set. Otherwise the handler records the row in voiceShowPosition,
                    // swaps in the animated GIF for its side and then calls onContentClick.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (chatItemClickListener != null) {
                                if (bean.file_type.equals("audio")) {
                                    isHideVoiceLoadView = false;
                                    voiceShowPosition = position; //记录刷新索引值
                                    if (type == TYPE_LEFT) {
                                        ((ChatViewHolder) viewHolder).voiceLoadIcon.setImageDrawable(leftLoadDifDrawable);
                                    } else {
                                        ((ChatViewHolder) viewHolder).voiceLoadIcon.setImageDrawable(rightLoadDifDrawable);
                                    }
                                }
                                chatItemClickListener.onContentClick(position, bean.segment_type);
                            }
                        }
                    };

                    ((ChatViewHolder) viewHolder).contentText.setOnClickListener(clickListener);
                    ((ChatViewHolder) viewHolder).contentImage.setOnClickListener(clickListener);
                    ((ChatViewHolder) viewHolder).contentLayout.setOnClickListener(clickListener);
                }

            }
        } else if (viewHolder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadViewHolder = (LoadMoreViewHolder) viewHolder;
            Logger.e("----dashboard-----mLoadStatus: " + loadMoreStatus);
            // PULL_TO_LOAD_MORE shows the prompt text, and PULL_LOADING shows the progress bar in
            // its place. Any other state hides the whole header.
            if (loadMoreStatus == PULL_TO_LOAD_MORE) {
                loadViewHolder.refreshHeader.setVisibility(View.VISIBLE);
                loadViewHolder.loadText.setVisibility(View.VISIBLE);
                loadViewHolder.loadProgress.setVisibility(View.GONE);
            } else if (loadMoreStatus == PULL_LOADING) {
                loadViewHolder.refreshHeader.setVisibility(View.VISIBLE);
                loadViewHolder.loadText.setVisibility(View.GONE);
                loadViewHolder.loadProgress.setVisibility(View.VISIBLE);
            } else if (loadMoreStatus == PULL_NONE) {
                loadViewHolder.refreshHeader.setVisibility(View.GONE);
            } else {
                loadViewHolder.refreshHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the state. The header reflects it the next time its row is bound, so the caller
     * has to refresh that row afterwards.
     */
    public void changeMoreStatus(int status) {
        loadMoreStatus = status;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no list set, every position reports TYPE_RIGHT.
        if (items == null) {
            return TYPE_RIGHT;
        }
        PrirelorTranslateItemBean bean = items.get(position);
        int type = 0;
        if (bean != null) {
            // For a translator, source segments go on the left; for any other user type, target
            // segments go on the left. A null segment_type always ends up on the right, and
            // UserCenter.userType must be non-null.
            if (UserCenter.userType.equals("translator")) {
                type = (bean.segment_type != null && bean.segment_type.equals("source")) ? TYPE_LEFT : TYPE_RIGHT;
            } else {
                type = (bean.segment_type != null && bean.segment_type.equals("target")) ? TYPE_LEFT : TYPE_RIGHT;
            }
        }
        return type;
    }

    /**
     * 用于显示顶部的下拉刷新
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout refreshHeader;
        public TextView loadText;
        public ImageView loadImage;
        public ProgressBar loadProgress;

        /**
         * Holds the header views that onBindViewHolder shows or hides according to loadMoreStatus.
         */
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            refreshHeader = (RelativeLayout) itemView.findViewById(R.id.pull_to_refresh_header);
            loadProgress = (ProgressBar) itemView.findViewById(R.id.pull_to_load_progress);
            loadImage = (ImageView) itemView.findViewById(R.id.pull_to_load_image);
            loadText = (TextView) itemView.findViewById(R.id.pull_to_load_text);
        }
    }

    /**
     * The left and right row layouts both bind through this one holder, so they share these view
     * ids. The user type label is hidden once here and never shown again by this adapter.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarImage;
        public RelativeLayout comLayout;
        public RelativeLayout acceptJobLayout;
        public TextView userNameText;
        public TextView dateText;
        public TextView avatarText;
        public RelativeLayout contentLayout;
        public TextView contentText;
        public ImageView contentImage;
        public TextView userTypeText;
        public ImageView voiceLoadIcon;  //用于标示语音正在下载
        public ProgressBar progressBar;
        public TextView sysLogText;
        public int position;
        public ImageView langIcon; //用于显示语音文章的表示语言图标

        public RelativeLayout typingLayout;

        public ImageView acceptJobAvatar;
        public TextView acceptJobText;
        public RatingBar acceptJobRating;

        public ChatViewHolder(View itemView) {
            super(itemView);

            comLayout = (RelativeLayout) itemView.findViewById(R.id.com_rl);
            acceptJobLayout = (RelativeLayout) itemView.findViewById(R.id.rl_accept_job);
            acceptJobAvatar = (ImageView) itemView.findViewById(R.id.iv_accept_job);
            acceptJobText = (TextView) itemView.findViewById(R.id.tv_accept_job);
            acceptJobRating = (RatingBar) itemView.findViewById(R.id.rv_accept_job);
            avatarImage = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
            userNameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            avatarText = (TextView) itemView.findViewById(R.id.avatar_tv);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
            typingLayout = (RelativeLayout) itemView.findViewById(R.id.typing_rl);
            sysLogText = (TextView) itemView.findViewById(R.id.sys_log_tv);
            contentText = (TextView) itemView.findViewById(R.id.chat_item_content_text);
            contentImage = (ImageView) itemView.findViewById(R.id.chat_item_content_image);
            userTypeText = (TextView) itemView.findViewById(R.id.user_type_tv);
            voiceLoadIcon = (ImageView) itemView.findViewById(R.id.voice_load_iv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
            langIcon = (ImageView) itemView.findViewById(R.id.lang_iv);
            userTypeText.setVisibility(View.GONE);//隐藏

        }
    }

    public void setOnChatItemClickLister(OnChatItemClickLister listener) {
        this.chatItemClickListener = listener;
    }

    //item 点击操作
    public interface OnChatItemClickLister {

        /**
         * Receives the tapped row's position and that message's segment_type.
         */
        void onContentClick(int position, String segment_type);

        void onFaceClick(int position);
    }

    //需要更新单条数据
    public void hideVoiceLoadView(int position) {
        // Marks the load icon as hidden for that position and rebinds only that row. The rebind
        // sets the static load icon of an audio message again.
        isHideVoiceLoadView = true;
        voiceShowPosition = position;
        notifyItemChanged(position);
    }
}
