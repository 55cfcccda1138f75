/*
 * Renders the rows of a translation chat in a list: each item bean becomes a left or right bubble,
 * chosen from the current user type and the bean's segment_type, showing text, an image or an
 * audio clip. Row 0 can also carry extra panels: the search-translator banner, a system log line
 * and the translator accept-job card. The public methods change shared flags or dataList and then
 * notify the list, so the next getView pass shows the change. showTyping only adds its placeholder
 * after getView has drawn the accept-job card, and hideTyping removes it again. Taps on bubble
 * content go to an OnChatItemClickLister.
 */
package com.prirelor.translator.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.IOException;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;

/*
 * PrirelorTranslateAdapter
 * 任务相关Adapter
 */


public class PrirelorTranslateAdapter extends TWBaseAdapter {


    public final int TYPE_LEFT = 1;
    public final int TYPE_RIGHT = 2;
    /**
     * When true, row 0 shows the com_rl banner; showSearchTranslatorView and
     * hideSearchTranslatorView toggle it.
     */
    public boolean isShowComViews = false;
    /**
     * Cleared when an audio bubble is tapped and set again by hideVoiceLoadView; voiceShowPosition
     * records the row involved each time.
     */
    public boolean isHideVoiceLoadView = true;
    public int voiceShowPosition;
    /**
     * Drawable id of the language flag for right-side audio bubbles. 0 means not yet resolved;
     * once non-zero it is reused for every later right audio row.
     */
    private int rightLangResId;
    private int leftLangResId;
    /**
     * Both GIFs are decoded once per adapter and shared by every row; whichever decode failed
     * stays null.
     */
    public GifDrawable leftLoadDifDrawable;
    public GifDrawable rightLoadDifDrawable;
    private OOOAccepteResponseBean acceptJobBean;

    //消息ID
    private String messageToken = "1000";

    /**
     * Set true when getView draws the accept-job card on row 0 and false when a right-side row
     * hides it; showTyping requires it to be true.
     */
    private boolean acceptJobShown = false;

    /**
     * Gates the accept-job card on row 0; set by showTransAccpetJobView and cleared by
     * hideAcceptJobView.
     */
    public boolean isShowAcceptJob;

    private OnChatItemClickLister chatItemClickListener;
    /**
     * Stops showTyping from appending a second typing placeholder until hideTyping clears it.
     */
    public boolean isShowTyping;

    /**
     * With this constructor no clicks are forwarded until setOnChatItemClickLister supplies a
     * listener.
     */
    public PrirelorTranslateAdapter(Context context) {
        super(context);
        initLoadDrawables(context);
    }

    public PrirelorTranslateAdapter(Context context, OnChatItemClickLister listener) {
        super(context);
        initLoadDrawables(context);
        this.chatItemClickListener = listener;
    }

    /**
     * Loads the left and right voice-loading GIFs from resources; an IOException is only printed.
     */
    private void initLoadDrawables(Context context) {
        try {
            leftLoadDifDrawable = new GifDrawable(mContext.getResources(), R.drawable.icon_left_load);
            rightLoadDifDrawable = new GifDrawable(mContext.getResources(), R.drawable.icon_right_load_gif);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each row from scratch: choose the side, look up every child view into a new
     * ViewHolder, apply the row-0 extras, then fill the bubble according to file_type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // dataList may hold null entries, and a null bean yields an empty row view.
        final PrirelorTranslateItemBean bean = (PrirelorTranslateItemBean) dataList.get(position);
        if (bean == null) {
            return new View(mContext);
        }
        final String source = bean.source;
        final String target = bean.target;
        final ViewHolder holder = new ViewHolder();
        // A translator sees source segments on the left. Every other user type sees target
        // segments on the left. A null segment_type always falls to the right layout, e.g. a
        // customer's "source" bean is drawn as a right bubble.
        if (UserCenter.userType.equals("translator")) {

            if (bean.segment_type != null && bean.segment_type.equals("source")) {
                // A layout is inflated on every call with no parent, so the passed convertView is
                // replaced rather than reused.
                convertView = mInflater.inflate(R.layout.chat_item_list_left_new, null);
                holder.isLeft = true;
            } else {
                convertView = mInflater.inflate(R.layout.chat_item_list_right_new, null);
                holder.isLeft = false;
            }
        } else {
            if (bean.segment_type != null && bean.segment_type.equals("target")) {
                convertView = mInflater.inflate(R.layout.chat_item_list_left_new, null);
                holder.isLeft = true;
            } else {
                convertView = mInflater.inflate(R.layout.chat_item_list_right_new, null);
                holder.isLeft = false;
            }
        }
        RelativeLayout comRl = (RelativeLayout) convertView.findViewById(R.id.com_rl);
        // The banner appears only on the first row, and only while isShowComViews is set.
        if (isShowComViews && position == 0) {
            comRl.setVisibility(View.VISIBLE);
        } else {
            comRl.setVisibility(View.GONE);
        }

        // Both layouts hold the accept-job views, so they are looked up for left and right rows.
        holder.acceptJobRl = (RelativeLayout) convertView.findViewById(R.id.rl_accept_job);
        holder.acceptJobIv = (ImageView) holder.acceptJobRl.findViewById(R.id.iv_accept_job);
        holder.acceptJobTv = (TextView) holder.acceptJobRl.findViewById(R.id.tv_accept_job);
        holder.acceptJobRateView = (RatingBar) holder.acceptJobRl.findViewById(R.id.rv_accept_job);

        holder.avatarIv = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
        holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
        holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
        holder.avatarTv = (TextView) convertView.findViewById(R.id.avatar_tv);
        holder.contentView = (RelativeLayout) convertView
                .findViewById(R.id.chat_item_layout_content);

        holder.typingRl = (RelativeLayout) convertView.findViewById(R.id.typing_rl);
        holder.sysLogTv = (TextView) convertView.findViewById(R.id.sys_log_tv);
        // The holder is stored as the tag so hideVoiceLoadItemView can reach a visible row's
        // views.
        convertView.setTag(holder);

        // 显示系统消息

        if (!StringUtils.isEmpty(bean.sysLog) && position == 0) {
            holder.sysLogTv.setVisibility(View.VISIBLE);
            holder.sysLogTv.setText(bean.sysLog);
        } else {
            holder.sysLogTv.setVisibility(View.GONE);
        }

        // A typing placeholder hides the bubble and shows the typing indicator instead.
        if (bean.isTyping) {
            holder.contentView.setVisibility(View.GONE);
            holder.typingRl.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.typingRl.setVisibility(View.GONE);
        }


        // 翻译已经接单

        if (isShowAcceptJob && position == 0) {
            holder.acceptJobRl.setVisibility(View.VISIBLE);
            final OOOAccepteResponseBean accepteResponseBean = bean.accepteResponseBean;
            x.image().bind(holder.acceptJobIv, accepteResponseBean.translator_avatar);
            if (accepteResponseBean.translator_rating != null) {
                holder.acceptJobRateView.setStepSize(0.1f);
                holder.acceptJobRateView.setRating(Float.parseFloat(accepteResponseBean.translator_rating));
            }
            String acceptJobStringFormat = mContext.getString(R.string.cus_receive_trans_accept_job);
            // String.replace swaps the literal "$translator_name" token, with no regex; an empty
            // or null name inserts "".
            holder.acceptJobTv.setText(acceptJobStringFormat.replace("$translator_name", StringUtils.isEmpty(accepteResponseBean.translator_name) ? "" : accepteResponseBean.translator_name));
            acceptJobShown = true;
        } else if (!holder.isLeft) {
            if (holder.acceptJobRl != null) {
                holder.acceptJobRl.setVisibility(View.GONE);
                acceptJobShown = false;
            }

        }

        if (!StringUtils.isEmpty(bean.avatar)) {
            // Avatar URLs may arrive HTML-escaped. "&amp;" is turned back into "&" before loading.
            String newAvatar = bean.avatar.replaceAll("&amp;", "&");
            x.image().bind(holder.avatarIv,
                    newAvatar);
        }
        // An empty or null creator_name shows as blank text.
        holder.avatarTv.setText(StringUtils.isEmpty(bean.creator_name) ? "" : bean.creator_name);
        holder.contentTv = (TextView) convertView
                .findViewById(R.id.chat_item_content_text);
        holder.contentIv = (ImageView) convertView
                .findViewById(R.id.chat_item_content_image);
        holder.userTypeTv = (TextView) convertView
                .findViewById(R.id.user_type_tv);
        holder.voiceLoadIv = (ImageView) convertView.findViewById(R.id.voice_load_iv);
        holder.loadView = (ProgressBar) convertView
                .findViewById(R.id.chat_item_progress);
        holder.langIv = (ImageView) convertView.findViewById(R.id.lang_iv);

        holder.userTypeTv.setVisibility(View.GONE);//不显示译员回复和翻译回复


        // One listener serves the text, image and bubble views. For audio it first swaps
        // voiceLoadIv to the GIF for this side and records the position, then forwards the row and
        // segment_type. When no listener is set, the tap does nothing at all.
        final View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chatItemClickListener != null) {
                    if (bean.file_type.equals("audio")) {
                        isHideVoiceLoadView = false;//语音点击，切换gif显示
                        voiceShowPosition = position;
                        if (holder.isLeft) {
                            holder.voiceLoadIv.setImageDrawable(leftLoadDifDrawable);
                        } else {
                            holder.voiceLoadIv.setImageDrawable(rightLoadDifDrawable);
                        }
                    }
                    chatItemClickListener.onContentClick(position, bean.segment_type);
                }

            }
        };

        holder.contentTv.setOnClickListener(onClickListener);
        holder.contentIv.setOnClickListener(onClickListener);
        holder.contentView.setOnClickListener(onClickListener);

        // Only "text", "image" and "audio" are styled; any other file_type leaves the inflated
        // defaults.
        if (bean.file_type.equals("text")) {
            if (holder.isLeft) {
                holder.contentView.setBackgroundResource(R.drawable.left_gray);
            } else {
                holder.contentView.setBackgroundResource(R.drawable.right_green);
            }
            holder.contentIv.setVisibility(View.GONE);
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(bean.content);
            holder.voiceLoadIv.setVisibility(View.GONE);
            // A long press copies the shown text to the clipboard and toasts; returning false
            // reports the long click as not consumed.
            holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(holder.contentTv.getText());
                    DeviceUtils.showShortToast(mContext, mContext.getString(R.string.copySuccess));
                    return false;
                }
            });
        } else if (bean.file_type.equals("image")) {
            // Image bubbles drop the gray or green background, so only the picture shows.
            holder.contentView.setBackground(null);
            holder.contentIv.setVisibility(View.VISIBLE);

            holder.contentTv.setVisibility(View.GONE);
            holder.voiceLoadIv.setVisibility(View.GONE);
            // Sources are tried in order: local imagePath, then the in-memory bitmap, then the
            // remote file_url. With none of them set, the image view keeps its layout content.
            if (!StringUtils.isEmpty(bean.imagePath)) {
                if (holder.isLeft) {
                    x.image().bind(holder.contentIv, bean.imagePath);


                } else {

                    x.image().bind(holder.contentIv, bean.imagePath);
                }


            } else if (bean.bitmap != null) {
                holder.contentIv.setImageBitmap(bean.bitmap);
            } else if (!StringUtils.isEmpty(bean.file_url)) {
                if (holder.isLeft) {
                    x.image().bind(holder.contentIv, bean.file_url);

                } else {
                    x.image().bind(holder.contentIv, bean.file_url);
                }
            }

        } else if (bean.file_type.equals("audio")) {

            if (holder.isLeft) {
                holder.contentView.setBackgroundResource(R.drawable.left_gray);
            } else {
                holder.contentView.setBackgroundResource(R.drawable.right_green);
            }
            holder.langIv.setVisibility(View.VISIBLE);
            holder.contentIv.setVisibility(View.GONE);
            holder.contentTv.setVisibility(View.VISIBLE);
            // The duration is shown in seconds with two leading spaces, e.g. voice_time 7 gives "
            // 7s".
            holder.contentTv.setText("  " + bean.voice_time + "s");
            if (!holder.isLeft) {
                // The flag drawable name is the lowercased language code plus "_s", e.g. "EN"
                // gives "en_s". It is resolved in this package's drawables. getIdentifier returns
                // 0 when no such drawable exists, so the lookup is retried on later rows until one
                // is found.
                if (rightLangResId == 0) {
                    if (bean.segment_type.equals("source")) {
                        rightLangResId = mContext.getResources().getIdentifier(
                                source.toLowerCase() + "_s",
                                "drawable", mContext.getPackageName());
                    } else {
                        rightLangResId = mContext.getResources().getIdentifier(
                                target.toLowerCase() + "_s",
                                "drawable", mContext.getPackageName());
                    }
                }
                holder.langIv.setImageResource(rightLangResId);

            } else {
                // Same resolution and caching as the right side, but kept separately for left
                // bubbles.
                if (leftLangResId == 0) {
                    if (bean.segment_type.equals("source")) {
                        leftLangResId = mContext.getResources().getIdentifier(
                                source.toLowerCase() + "_s",
                                "drawable", mContext.getPackageName());
                    } else {
                        leftLangResId = mContext.getResources().getIdentifier(
                                target.toLowerCase() + "_s",
                                "drawable", mContext.getPackageName());
                    }

                }
                holder.langIv.setImageResource(leftLangResId);
            }

            // Audio rows always show the loading view; hideVoiceLoadItemView hides it directly on
            // the visible row.
            holder.voiceLoadIv.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    /**
     * <p/>
     * 将图片合并为一张图片
     * <p/>
     * main 九宫格背景图  too 绘制在背景内的图片
     */
    public static Bitmap getShardImage(Bitmap main, Bitmap too) {

        //获取画布的宽高、、、设置px
        int w_p = 500;
        int h_p = 500;

        int main_h = 500;
        int main_w = 500;

        // The result is always a new 500x500 ARGB_8888 bitmap; the sizes of main and too are never
        // read.
        Bitmap newbit = Bitmap.createBitmap(w_p, h_p, Bitmap.Config.ARGB_8888);
        //主操作类
        Canvas canvas = new Canvas(newbit);
        //画笔
        Paint p = new Paint();
        //画的区域
        Rect src = new Rect(0, 0, main_w, main_h);
        // A 2px inset on every side, so too is scaled into the 496x496 area inside the frame.
        Rect out_main_too = new Rect(2, 2, w_p - 2, h_p - 2);
        p.setAntiAlias(true);
        // main must carry nine-patch chunk data. The frame is stretched over the whole canvas
        // first and the picture drawn after it, so the picture sits on top.
        NinePatch ninePatch = new NinePatch(main, main.getNinePatchChunk(), null);
        ninePatch.draw(canvas, src);
        //绘制图像
        canvas.drawBitmap(too, src, out_main_too, p);
        return newbit;
    }

    /**
     * A BitmapDrawable returns its own bitmap, or null when it has none. A NinePatchDrawable is
     * rendered at its intrinsic size into a new bitmap: RGB_565 when opaque, ARGB_8888 otherwise.
     * Any other drawable yields null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            if (bitmapDrawable.getBitmap() != null) {

                return bitmapDrawable.getBitmap();
            }
        } else if (drawable instanceof NinePatchDrawable) {

            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());

            drawable.draw(canvas);
        } else {

            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 显示系统消息
     *
     * @param text
     */
    public void showSystemLogText(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // The text is stored on the last item and shown only when getView reaches that item at row
        // 0. Empty text is ignored.
        int position = dataList.size() - 1;
        ((PrirelorTranslateItemBean) dataList.get(position)).sysLog = text;
        notifyDataSetChanged();
    }

    public void setOnChatItemClickLister(OnChatItemClickLister chatItemClickLister) {
        this.chatItemClickListener = chatItemClickLister;
    }

    /**
     * 显示搜索译员视图
     */
    public void showSearchTranslatorView() {
        // The guard skips a redundant refresh; notifyDataSetInvalidated is used instead of
        // notifyDataSetChanged.
        if (!isShowComViews) {
            isShowComViews = true;
            this.notifyDataSetInvalidated();
        }

    }

    /**
     * 隐藏搜索译员视图
     */
    public void hideSearchTranslatorView() {
        if (isShowComViews) {
            isShowComViews = false;
            this.notifyDataSetInvalidated();
        }

    }

    /**
     * 隐藏语音loading
     */
    public void hideVoiceLoadView(int position) {
        // Records which row finished loading and refreshes the whole list.
        isHideVoiceLoadView = true;
        voiceShowPosition = position;
        notifyDataSetChanged();

    }

    /**
     * 模拟打字信息
     */
    public void showTyping() {
        Logger.e("------showTyping----showTyping()-----mAcceptJobFlag: " + acceptJobShown + "-----isShowTyping: " + isShowTyping);
        // The placeholder is only added after the accept-job card has been drawn, and only once
        // until hideTyping runs.
        if (acceptJobShown && !isShowTyping) {
            isShowTyping = true;
            PrirelorTranslateItemBean bean = new PrirelorTranslateItemBean();
            // The segment_type is picked so that, for a customer or a translator, the placeholder
            // lands on the left side per the getView rule.
            if (UserCenter.userType.equals("customer")) {
                bean.segment_type = "target";
            } else {
                bean.segment_type = "source";
            }
            // Typing placeholders carry the fixed token "1000".
            bean.message_token = messageToken;
            bean.isTyping = true;
            addData(bean);
        }
    }

    /**
     * 创建消息ID：id(客户或者译员) + "_" + Timestemp
     */
    @SuppressWarnings("unused")
    private String createMessageToken() {
        // The token is the user id, "_" and a timestamp, e.g. "42_<timestamp>". For any user type
        // other than customer or translator it stays "".
        String mToken = "";
        if (UserCenter.userType.equals("customer")) {

            mToken = (UserCenter.defaultUserCenter().getCustomer().user_id + "_" + TWStringUtils
                    .getPhpTimestemp());
        } else if (UserCenter.userType.equals("translator")) {
            mToken = (UserCenter.defaultUserCenter().getTranslator().user_id + "_" + TWStringUtils
                    .getPhpTimestemp());
        }

        return mToken;
    }

    /**
     * onContentClick receives the row position and that bean's segment_type.
     */
    public interface OnChatItemClickLister {
        public void onContentClick(int position, String type);

        public void onFaceClick(int position);
    }

    /**
     * 隐藏typing
     */
    public void hideTyping() {
        // Does nothing unless a placeholder was added. Otherwise it clears the flag, drops beans
        // marked isTyping from dataList and refreshes.
        if (!isShowTyping) {
            return;
        }
        isShowTyping = false;
        for (int i = 0; i < dataList.size(); i++) {

            PrirelorTranslateItemBean listItemBean = (PrirelorTranslateItemBean) dataList
                    .get(i);
            if (listItemBean.isTyping) {
                dataList.remove(listItemBean);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * 隐藏loading
     */
    public void hideVoiceLoadItemView(int targetPos, ListView targetView) {
        // Only a visible row can be changed. The child index is relative to the first visible row,
        // e.g. first visible 10 and target 12 give child 2. The view is hidden directly with no
        // notify, so a later getView shows it again for an audio row.
        int firstPos = targetView.getFirstVisiblePosition();
        int lastPos = targetView.getLastVisiblePosition();
        if (targetPos < firstPos || targetPos > lastPos) {
            return;
        }
        int childIndex = targetPos - firstPos;
        View view = targetView.getChildAt(childIndex);

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.voiceLoadIv.setVisibility(View.GONE);
        }

    /**
     * 显示译员接单视图
     */
    public void showTransAccpetJobView(OOOAccepteResponseBean accepteResponseBean) {
        // An empty list is ignored. The bean is stored on item 0 only if that item has none yet;
        // otherwise the call has no effect, even after hideAcceptJobView.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        PrirelorTranslateItemBean bean = (PrirelorTranslateItemBean) dataList.get(0);
        if (bean.accepteResponseBean == null) {
            bean.accepteResponseBean = accepteResponseBean;
            isShowAcceptJob = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 隐藏译员接单视图
     */
    public void hideAcceptJobView() {
        // Only the flag is cleared; item 0 keeps its accepteResponseBean.
        isShowAcceptJob = false;
        notifyDataSetChanged();
    }

    /**
     * 首条之后出现译文即视为译员已开始翻译
     */
    public boolean isTranslatorStartTranslate() {
        // Item 0 is skipped, so the result is true only if a later item is a "target" segment. For
        // example [source, source, target] gives true, and a single item gives false.
        if (dataList.size() < 2) {
            return false;
        }
        for (int i = 1; i < dataList.size(); i++) {
            if (((PrirelorTranslateItemBean) dataList.get(i)).segment_type.equals("target")) {
                return true;
            }
        }
        return false;
    }



    /**
     * Rebuilt on every getView call and attached to the row as its tag.
     */
    public class ViewHolder {
        public ImageView avatarIv;
        public TextView dateTv;
        public TextView userNameTv;
        public RelativeLayout contentView;
        public TextView contentTv;
        public TextView avatarTv;
        public ImageView contentIv;
        public TextView userTypeTv;
        public ImageView voiceLoadIv;
        public ImageView langIv;
        public TextView countryTv;
        public ProgressBar loadView;

        public int type;
        // 是否为左侧气泡
        private boolean isLeft;
        public RelativeLayout typingRl;
        public TextView sysLogTv;
        public RelativeLayout acceptJobRl;
        public ImageView acceptJobIv;
        public TextView acceptJobTv;
        public RatingBar acceptJobRateView;
    }
}
