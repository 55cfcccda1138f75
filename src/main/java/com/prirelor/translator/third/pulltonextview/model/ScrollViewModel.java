/*
 * Fills one review page of a pull-to-next pager from a TranslateBean: the source segment on the
 * left, a target text in the first right bubble, and revision and comment bubbles hidden when the
 * bean gives them no text. onBindView finds the views, attaches click listeners that forward to
 * the caller-set OnViewClickListener, sets texts, labels and avatars, and attaches one touch
 * listener that swaps bubble backgrounds. The mtMode flag, fixed by the constructor, picks which
 * bean strings and labels are used. The scrollView field is set by each onBindView and read by
 * onResumeView, so resuming pages up only after a bind.
 */
package com.prirelor.translator.third.pulltonextview.model;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.view.VerticalScrollView;
import com.prirelor.translator.third.pulltonextview.PullToNextView;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class ScrollViewModel extends PullToNextModel {

    private Context         context;
    private TranslateBean   modelData;
    /**
     * Scroll view of the page bound most recently; it stays null until the first onBindView, and
     * onResumeView does nothing with it while null.
     */
    private VerticalScrollView scrollView;
    /**
     * Set by the caller and possibly null; each click handler reads it at click time, so a
     * listener set after binding still receives clicks, and clicks while it is null are dropped.
     */
    private OnViewClickListener viewClickListener;
    /**
     * When true, the first right bubble shows modelData.mt and the revision bubble comes from
     * target_text or segment_target_string; when false, they show segment_target_string and
     * segment_review_string.
     */
    private boolean mtMode = false;

    /**
     * Leaves mtMode false, so the page uses the target and review strings rather than
     * modelData.mt.
     */
    public ScrollViewModel(Context c, TranslateBean mData) {
        context = c;
        modelData = mData;
    }
    
    /**
     * Same as the two-argument form but lets the caller choose the bubble sources through mtMode.
     */
    public ScrollViewModel(Context c, TranslateBean mData, boolean mtMode) {
        context = c;
        modelData = mData;
        this.mtMode = mtMode;
    }

    public TranslateBean getModelData() {
        return modelData;
    }
    
    public void setOnViewClickListener(OnViewClickListener clickListener) {
    	this.viewClickListener = clickListener;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_workbench_review_item_new;
    }

    /**
     * Runs for each page bound to this model. Position and the looked-up views are held in final
     * locals, so the listeners created here report the page they were bound for, not a later one.
     */
    @Override
    public void onBindView(final int position, View convertView, PullToNextView nextView) {
    	TextView tvLeft = (TextView) convertView.findViewById(R.id.chat_item_content_text_left);
    	ImageView userAvatarLeft = (ImageView) convertView.findViewById(R.id.chat_item_avatar_left);
    	TextView tvRight1 = (TextView) convertView.findViewById(R.id.chat_item_content_text_right1);
    	ImageView userAvatarRight1 = (ImageView) convertView.findViewById(R.id.chat_item_avatar_right1);
        SFUITextView tvRight = (SFUITextView) convertView.findViewById(R.id.chat_item_content_text_right2);
        ImageView userAvatarRight = (ImageView) convertView.findViewById(R.id.chat_item_avatar_right2);
        
        SFUITextView tvRightComment = (SFUITextView) convertView.findViewById(R.id.chat_item_content_text_right_comment);
        ImageView userAvatarRightComment = (ImageView) convertView.findViewById(R.id.chat_item_avatar_right_comment);
        
        // Overwritten on every bind, so onResumeView always acts on the scroll view of the last
        // page bound through this model instance.
        scrollView = (VerticalScrollView) convertView.findViewById(R.id.onlysv);
        final LinearLayout right2 = (LinearLayout) convertView.findViewById(R.id.chat_item_right2);
        final RelativeLayout right_comment = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_comment);
        
        SFUITextView source = (SFUITextView) convertView.findViewById(R.id.tv_review_item_source);
        SFUITextView target = (SFUITextView) convertView.findViewById(R.id.tv_review_item_target);
        SFUITextView review = (SFUITextView) convertView.findViewById(R.id.tv_review_item_review);
        SFUITextView comment = (SFUITextView) convertView.findViewById(R.id.tv_review_item_comment);
        final RelativeLayout contentLayoutLeft = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
        final RelativeLayout contentLayoutRight1 = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content_right1);
        final RelativeLayout contentLayoutRight2 = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content_right2);
        final RelativeLayout contentLayoutRightComment = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content_right_comment);
        // Both are passed to onErrorClick along with the page index, giving the listener this
        // page's own error icon and progress bar; they are final because the error listener
        // captures them.
        final ImageView error = (ImageView) convertView.findViewById(R.id.iv_review_error_fail);
        final ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.pb_review_error_progress);
        // All five click listeners below share the same id dispatch, but each is attached to one
        // view, so only the branch for that view's id ever runs. The int argument tells the
        // bubbles apart: 0 left, 1 first right, 2 revision, 3 comment. Here a tap on tvLeft yields
        // onLeftClick(view, 0, position, true).
        tvLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				int clickId = view.getId();
				if (viewClickListener != null) {
					if (clickId == R.id.chat_item_content_text_left) {
						viewClickListener.onLeftClick(view, 0, position, true);
					} else if (clickId == R.id.chat_item_content_text_right1) {
						viewClickListener.onLeftClick(view, 1, position, true);
					} else if (clickId == R.id.chat_item_content_text_right2) {
						viewClickListener.onRightClick(view, 2, position, true);
                    } else if (clickId == R.id.chat_item_content_text_right_comment) {
                        viewClickListener.onRightClick(view, 3, position, false);
                    } else if (clickId == R.id.iv_review_error_fail) {
                    	viewClickListener.onErrorClick(error, progress, 2, position);
                    }
				}				
			}
        	
        });
        // Although tvRight1 sits on the right, its taps go to onLeftClick with index 1, grouping
        // it with the left bubble's handler.
        tvRight1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				int clickId = view.getId();
				if (viewClickListener != null) {
					if (clickId == R.id.chat_item_content_text_left) {
						viewClickListener.onLeftClick(view, 0, position, true);
					} else if (clickId == R.id.chat_item_content_text_right1) {
						viewClickListener.onLeftClick(view, 1, position, true);
					} else if (clickId == R.id.chat_item_content_text_right2) {
						viewClickListener.onRightClick(view, 2, position, true);
                    } else if (clickId == R.id.chat_item_content_text_right_comment) {
                        viewClickListener.onRightClick(view, 3, position, false);
                    } else if (clickId == R.id.iv_review_error_fail) {
                    	viewClickListener.onErrorClick(error, progress, 2, position);
                    }
				}				
			}
        	
        });
        // Revision bubble taps arrive as onRightClick(view, 2, position, true); the same index 2
        // is also used for error taps.
        tvRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				int clickId = view.getId();
				if (viewClickListener != null) {
					if (clickId == R.id.chat_item_content_text_left) {
						viewClickListener.onLeftClick(view, 0, position, true);
					} else if (clickId == R.id.chat_item_content_text_right1) {
						viewClickListener.onLeftClick(view, 1, position, true);
					} else if (clickId == R.id.chat_item_content_text_right2) {
						viewClickListener.onRightClick(view, 2, position, true);
                    } else if (clickId == R.id.chat_item_content_text_right_comment) {
                        viewClickListener.onRightClick(view, 3, position, false);
                    } else if (clickId == R.id.iv_review_error_fail) {
                    	viewClickListener.onErrorClick(error, progress, 2, position);
                    }
				}				
			}
        	
        });
        // Comment bubble taps are the only case that passes trans as false, through onRightClick
        // with index 3.
        tvRightComment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				int clickId = view.getId();
				if (viewClickListener != null) {
					if (clickId == R.id.chat_item_content_text_left) {
						viewClickListener.onLeftClick(view, 0, position, true);
					} else if (clickId == R.id.chat_item_content_text_right1) {
						viewClickListener.onLeftClick(view, 1, position, true);
					} else if (clickId == R.id.chat_item_content_text_right2) {
						viewClickListener.onRightClick(view, 2, position, true);
                    } else if (clickId == R.id.chat_item_content_text_right_comment) {
                        viewClickListener.onRightClick(view, 3, position, false);
                    } else if (clickId == R.id.iv_review_error_fail) {
                    	viewClickListener.onErrorClick(error, progress, 2, position);
                    }
				}				
			}
        	
        });
        // For the error icon the listener receives the captured icon and progress bar rather than
        // the clicked view, with index 2, the revision bubble's index.
        error.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				int clickId = view.getId();
				if (viewClickListener != null) {
					if (clickId == R.id.chat_item_content_text_left) {
						viewClickListener.onLeftClick(view, 0, position, true);
					} else if (clickId == R.id.chat_item_content_text_right1) {
						viewClickListener.onLeftClick(view, 1, position, true);
					} else if (clickId == R.id.chat_item_content_text_right2) {
						viewClickListener.onRightClick(view, 2, position, true);
                    } else if (clickId == R.id.chat_item_content_text_right_comment) {
                        viewClickListener.onRightClick(view, 3, position, false);
                    } else if (clickId == R.id.iv_review_error_fail) {
                    	viewClickListener.onErrorClick(error, progress, 2, position);
                    }
				}				
			}
        	
        });
        
        // With a null bean no text, image or visibility is set here, yet the click and touch
        // listeners are still attached.
        if (modelData != null) {
        	source.setText(context.getString(R.string.str_review_source_lang, modelData.source_lang));
        	
        	// Only consulted for the revision and comment avatars: when a translator is present
        	// its image_url is loaded into them through xUtils, otherwise they show the
        	// target-language drawable.
        	TranslatorBean mTranslator = UserCenter.defaultUserCenter().getTranslator();
            
            // Avatars are resolved by name: the language code lowercased plus "_s", so a source of
            // "EN" looks up drawable en_s. getIdentifier returns 0 when no such drawable exists,
            // and modelData.source must be non-null for toLowerCase.
            int sourceId = context.getResources().getIdentifier(modelData.source.toLowerCase() + "_s", "drawable", context.getPackageName());
            userAvatarLeft.setImageResource(sourceId);
            // showTranslateTags3 is called twice, once for the null test and once for display; a
            // null result falls back to the plain segment_string. Every bubble below uses the same
            // fallback except the comment.
            if (TagsUtils.showTranslateTags3(context, modelData.segment_string, modelData.tags) != null) {
            	tvLeft.setText(TagsUtils.showTranslateTags3(context, modelData.segment_string, modelData.tags));
            } else {
            	tvLeft.setText(modelData.segment_string);
            }
            
            int targetId = context.getResources().getIdentifier(modelData.target.toLowerCase() + "_s", "drawable", context.getPackageName());
            userAvatarRight1.setImageResource(targetId);
            
            // mtMode picks both the text of the first right bubble and the header label:
            // modelData.mt with str_review_mt, or segment_target_string with
            // str_review_target_lang.
            if (mtMode) {
                if (TagsUtils.showTranslateTags3(context, modelData.mt, modelData.tags)!=null) {
                    tvRight1.setText(TagsUtils.showTranslateTags3(context, modelData.mt, modelData.tags));
                }else{
                    tvRight1.setText(modelData.mt);
                }
                
                target.setText(context.getString(R.string.str_review_mt, modelData.target_lang));
            } else {
                if (TagsUtils.showTranslateTags3(context, modelData.segment_target_string, modelData.tags) !=null ) {
                    tvRight1.setText(TagsUtils.showTranslateTags3(context, modelData.segment_target_string, modelData.tags));
                }else{
                    tvRight1.setText(modelData.segment_target_string);
                }
                
            	target.setText(context.getString(R.string.str_review_target_lang, modelData.target_lang));
            }
            
            
            // Chooses the revision bubble's text in three ways: in mtMode with a test workbench,
            // target_text unless the item is a fast review; in mtMode otherwise,
            // segment_target_string; outside mtMode, segment_review_string. Any case without text
            // sets right2 to GONE.
            if (mtMode) {
                // A null manager is read as not a test and falls through to the
                // segment_target_string branch.
                if (WorkbachManager.getManager()!=null&&WorkbachManager.getManager().isTest) {
                    
                    // Both conditions must hold: a fast-review item hides the revision bubble even
                    // when target_text has content.
                    if (!StringUtils.isEmpty(modelData.target_text)&& !modelData.isFastReview) {
                        right2.setVisibility(View.VISIBLE);
                        
                        // avatarId is computed in each branch but only used when mTranslator is
                        // null.
                        int avatarId = context.getResources().getIdentifier(modelData.target.toLowerCase() + "_s", "drawable", context.getPackageName());
                        if (mTranslator != null) {
                            x.image().bind(userAvatarRight, mTranslator.image_url);
                        }else{
                            userAvatarRight.setImageResource(avatarId);
                        }
                        if (TagsUtils.showTranslateTags3(context, modelData.target_text, modelData.tags) != null) {
                            tvRight.setText(TagsUtils.showTranslateTags3(context, modelData.target_text, modelData.tags ));
                        }else{
                            tvRight.setText(modelData.target_text);
                        }
                        
                        // Post-edit labels are used in both mtMode branches; the branch outside
                        // mtMode switches to review labels.
                        review.setText(context.getString(R.string.str_postedit_revision));
                        comment.setText(context.getString(R.string.str_postedit_comment));
                        
                    }else {
                        right2.setVisibility(View.GONE);
                    }
                }else {
                    if ( !StringUtils.isEmpty(modelData.segment_target_string)) {
                        right2.setVisibility(View.VISIBLE);
                        
                        int avatarId = context.getResources().getIdentifier(modelData.target.toLowerCase() + "_s", "drawable", context.getPackageName());
                        if (mTranslator != null) {
                            x.image().bind(userAvatarRight, mTranslator.image_url);
                        }else{
                            userAvatarRight.setImageResource(avatarId);
                        }
                        if (TagsUtils.showTranslateTags3(context, modelData.segment_target_string, modelData.tags) != null) {
                            tvRight.setText(TagsUtils.showTranslateTags3(context, modelData.segment_target_string, modelData.tags ));
                        }else{
                            tvRight.setText(modelData.segment_target_string);
                        }
                        
                        review.setText(context.getString(R.string.str_postedit_revision));
                        comment.setText(context.getString(R.string.str_postedit_comment));
                        
                    }else {
                        right2.setVisibility(View.GONE);
                    }
                }
            }else {
                // Null or whitespace-only text, e.g. "  " which trims to "", hides the revision
                // bubble.
                if (modelData.segment_review_string != null && !"".equals(modelData.segment_review_string.trim()) ) {
                    right2.setVisibility(View.VISIBLE);
                    
                    int avatarId = context.getResources().getIdentifier(modelData.target.toLowerCase() + "_s", "drawable", context.getPackageName());
                    if (mTranslator != null) {
                        x.image().bind(userAvatarRight, mTranslator.image_url);
                    }else{
                        userAvatarRight.setImageResource(avatarId);
                    }
                    if (TagsUtils.showTranslateTags3(context, modelData.segment_review_string, modelData.tags) != null) {
                        tvRight.setText(TagsUtils.showTranslateTags3(context, modelData.segment_review_string, modelData.tags ));
                    }else{
                        tvRight.setText(modelData.segment_review_string);
                    }
                    
                    review.setText(context.getString(R.string.str_review_revision));
                    comment.setText(context.getString(R.string.str_review_comment));
                    
                }else {
                    right2.setVisibility(View.GONE);
                }
            }
            
            // The comment bubble uses the same blank test on modelData.comment, independent of
            // mtMode, and reuses the translator image or target-language drawable for its avatar.
            if (modelData.comment != null && !"".equals(modelData.comment.trim()) ) {
                right_comment.setVisibility(View.VISIBLE);
                
                int avatarId = context.getResources().getIdentifier(modelData.target.toLowerCase() + "_s", "drawable", context.getPackageName());
                if (mTranslator != null) {
                    x.image().bind(userAvatarRightComment, mTranslator.image_url);
                }else{
                    userAvatarRightComment.setImageResource(avatarId);
                }
                
                // Set as plain text: unlike the other bubbles, the comment never goes through
                // showTranslateTags3.
                tvRightComment.setText(modelData.comment);
                
            }else{
                right_comment.setVisibility(View.GONE);
            }
        }
        
        // Pressed bubble background while touched, normal background on any other action
        View.OnTouchListener scrollViewTouchListener = new View.OnTouchListener() {

			// Only the four text bubbles are registered, so the id checks here never see the error
			// icon. Because any action other than ACTION_DOWN restores the normal drawable, a
			// finger that moves after pressing already clears the pressed look before lifting.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int clickId = v.getId();
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (clickId == R.id.chat_item_content_text_left) {
						contentLayoutLeft.setBackgroundResource(R.drawable.left_gray_press);
					} else if (clickId == R.id.chat_item_content_text_right1) {
						contentLayoutRight1.setBackgroundResource(R.drawable.left_gray_press);
					} else if (clickId == R.id.chat_item_content_text_right2) {
						contentLayoutRight2.setBackgroundResource(R.drawable.right_blue_press);
                    } else if (clickId == R.id.chat_item_content_text_right_comment) {
                        contentLayoutRightComment.setBackgroundResource(R.drawable.right_yellow_press);
                    }
					break;
				default:
					if (clickId == R.id.chat_item_content_text_left) {
						contentLayoutLeft.setBackgroundResource(R.drawable.left_gray);
					} else if (clickId == R.id.chat_item_content_text_right1) {
						contentLayoutRight1.setBackgroundResource(R.drawable.left_gray);
					} else if (clickId == R.id.chat_item_content_text_right2) {
						contentLayoutRight2.setBackgroundResource(R.drawable.right_blue);
                    } else if (clickId == R.id.chat_item_content_text_right_comment) {
                        contentLayoutRightComment.setBackgroundResource(R.drawable.right_yellow);
                    }
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own handling still
				// runs and the click listeners above still fire.
				return false;
			}
		};
		// One listener instance serves all four bubbles, telling them apart by the touched view's
		// id.
		tvLeft.setOnTouchListener(scrollViewTouchListener);
		tvRight1.setOnTouchListener(scrollViewTouchListener);
		tvRight.setOnTouchListener(scrollViewTouchListener);
		tvRightComment.setOnTouchListener(scrollViewTouchListener);

    }
    
    /**
     * Callbacks a host implements to react to taps on a page; text is the bubble index set by the
     * click listeners, position the page's position, and trans false only for the comment bubble.
     */
    public interface OnViewClickListener{
    	public void onLeftClick(View view, int text, int position, boolean trans);
    	public void onRightClick(View view, int text, int position, boolean trans);
    	/**
    	 * Receives the page's error icon and progress bar directly, along with index 2 and the
    	 * position.
    	 */
    	public void onErrorClick(ImageView view, ProgressBar view2, int text, int postion);
    	public void setEditText(String content, boolean isEdit);
    }
    
    /**
     * After the base resume, pages the most recently bound scroll view up with
     * pageScroll(FOCUS_UP); nothing happens if no page has been bound yet.
     */
    @Override
    public void onResumeView(int position, View convertView, PullToNextView nextView) {
    	super.onResumeView(position, convertView, nextView);
    	if (scrollView != null) {
			scrollView.pageScroll(View.FOCUS_UP);
		}
    }
    
    /**
     * This and the two overrides after it only delegate to the base class.
     */
    @Override
    public void onUnBindView(int position, View convertView, PullToNextView nextView) {
    	super.onUnBindView(position, convertView, nextView);
    }
    
    @Override
    public void onPauseView(int position, View convertView, PullToNextView nextView) {
    	super.onPauseView(position, convertView, nextView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    }
}
