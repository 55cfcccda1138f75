/*
 * Shows and edits ten error ratings for the current post-edited segment, one row per category made
 * of a seek bar, a number label and an icon. Each time the page becomes visible, the values stored
 * on the matching WorkbachManager.translateList entry are pushed into the rows. Moving a bar
 * writes its value back into that same entry through saveRate. Tapping an icon sets its bar to 5,
 * which, when the value changes, fires onProgressChanged and so saves it. Every row is drawn
 * through updateRateView, which also locks the bars for finished projects and customer users.
 */
package com.prirelor.translator.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_postedit_rate)
public class WorkbenchPosteditRateFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener{

    /**
     * Category codes understood by saveRate; onProgressChanged picks one from the id of the bar
     * that moved. Any code outside 1..10 falls through saveRate's switch and writes nothing.
     */
    private static final int TYPE_OMISSION = 1;
    private static final int TYPE_EXTRA = 2;
    private static final int TYPE_UNTRANSLATED = 3;
    private static final int TYPE_MISTRANSLATION = 4;
    private static final int TYPE_TERMINOLOGY = 5;
    private static final int TYPE_SPELLING = 6;
    private static final int TYPE_GRAMMAR = 7;
    private static final int TYPE_UNINTELLIGIBLE = 8;
    private static final int TYPE_READABILITY = 9;
    private static final int TYPE_INVALID_SOURCE = 10;



    /**
     * Each category owns a number label, a seek bar and an icon, and the three are always passed
     * together to updateRateView. All of them stay null until injection has run.
     */
    @ViewInject(R.id.tv_workbench_postedit_rate_spelling_num)
    private TextView spellingNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_spelling)
    private SeekBar spellingBar;
    @ViewInject(R.id.iv_postedit_rate_spelling)
    private ImageView spellingIcon;

    @ViewInject(R.id.tv_workbench_postedit_rate_grammar_num)
    private TextView grammarNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_grammar)
    private SeekBar grammarBar;
    @ViewInject(R.id.iv_postedit_rate_grammar)
    private ImageView grammarIcon;

    @ViewInject(R.id.tv_workbench_postedit_rate_unintelligible_num)
    private TextView unintelligibleNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_unintelligible)
    private SeekBar unintelligibleBar;
    @ViewInject(R.id.iv_postedit_rate_unintel)
    private ImageView unintelligibleIcon;

    @ViewInject(R.id.tv_workbench_postedit_rate_read_num)
    private TextView readNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_read)
    private SeekBar readBar;
    @ViewInject(R.id.iv_postedit_rate_read)
    private ImageView readIcon;

    @ViewInject(R.id.tv_workbench_postedit_rate_other_num)
    private TextView otherNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_other)
    private SeekBar otherBar;
    @ViewInject(R.id.iv_postedit_rate_other)
    private ImageView otherIcon;
    /**
     * Scrolled to the top or the bottom by dismissEarnDialog and resetRates.
     */
    @ViewInject(R.id.sv_postedit_rate)
    private ScrollView scrollView;



    /**
     * The remaining five categories follow the same label, bar and icon pattern.
     */
    @ViewInject(R.id.tv_workbench_postedit_rate_omission_num)
    private TextView omissionNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_omission)
    private SeekBar omissionBar;
    @ViewInject(R.id.iv_postedit_rate_omission)
    private ImageView omissionIcon;

    @ViewInject(R.id.tv_workbench_postedit_rate_extra_num)
    private TextView extraNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_extra)
    private SeekBar extraBar;
    @ViewInject(R.id.iv_postedit_rate_extra)
    private ImageView extraIcon;

    @ViewInject(R.id.tv_workbench_postedit_rate_untranslation_num)
    private TextView untranslationNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_untranslation)
    private SeekBar untranslationBar;
    @ViewInject(R.id.iv_postedit_rate_untrans)
    private ImageView untranslationIcon;


    @ViewInject(R.id.tv_workbench_postedit_rate_mistrans_num)
    private TextView mistransNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_mistrans)
    private SeekBar mistransBar;
    @ViewInject(R.id.iv_postedit_rate_mistrans)
    private ImageView mistransIcon;

    @ViewInject(R.id.tv_workbench_postedit_rate_terminology_num)
    private TextView terminologyNum;
    @ViewInject(R.id.sb_item_workbench_postedit_rate_terminology)
    private SeekBar terminologyBar;
    @ViewInject(R.id.iv_postedit_rate_terminology)
    private ImageView terminologyIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // Inflates the layout and fills every injected field, so no view field may be used before
        // this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads the ratings every time the page is shown, so a segment chosen while this page
        // was hidden appears with its stored values; hiding the page does nothing.
        if(isVisibleToUser){
            dismissEarnDialog();
        }
    }


    /**
     * Despite its name, this loads the current segment's ratings into the ten rows. It needs a
     * non-empty translateList and a current object with a non-empty segment_key; otherwise every
     * row is reset. The entry to show is found by comparing segment_key.
     */
    private void dismissEarnDialog(){

        if (WorkbachManager.getManager().translateList != null && WorkbachManager.getManager().translateList.size() > 0 && WorkbachManager.getManager().nowTranslateObj != null && !StringUtils.isEmpty(WorkbachManager.getManager().nowTranslateObj.segment_key)) {

            // If no entry matches the key, index stays 0 and the first entry's ratings are shown.
            int index = 0;
            for (int i = 0; i < WorkbachManager.getManager().translateList.size(); i++) {
                if (WorkbachManager.getManager().nowTranslateObj.segment_key.equals(WorkbachManager.getManager().translateList.get(i).segment_key)) {
                    index = i;
                    break;
                }
            }

            int omission = WorkbachManager.getManager().translateList.get(index).omission;
            int extra = WorkbachManager.getManager().translateList.get(index).extra;
            int untran = WorkbachManager.getManager().translateList.get(index).untranslated;
            int mistrans = WorkbachManager.getManager().translateList.get(index).mistranslation;
            int term = WorkbachManager.getManager().translateList.get(index).terminology;
            int spell = WorkbachManager.getManager().translateList.get(index).spelling;
            int grammar = WorkbachManager.getManager().translateList.get(index).grammar;
            int unintelligible = WorkbachManager.getManager().translateList.get(index).unintelligible;
            int read = WorkbachManager.getManager().translateList.get(index).readability;
            int other = WorkbachManager.getManager().translateList.get(index).invalid_source;

            Logger.e("posteditrate------omission: " + omission+"---extra: "+extra+"---untrans: "+untran+"---mistrans: "+mistrans+"---term: "+term+"---spell: "+spell+"----grammar: "+grammar+"---unintel: "+unintelligible+"----read: "+read+"---other: "+other);

            // A value of 0 draws the row unset with its number hidden; any other value draws it
            // set with the number shown. For example, omission 3 gives progress 3 and the label
            // "3", while omission 0 gives progress 0 and no label. Where setProgress changes a
            // bar's value it fires onProgressChanged, so these calls also write the same values
            // back through saveRate.
            if(omission != 0){
                updateRateView(omissionBar,omissionNum,omissionIcon,omission,true);
            }else{
                updateRateView(omissionBar,omissionNum,omissionIcon,0,false);
            }
            if(extra != 0){
                updateRateView(extraBar,extraNum,extraIcon,extra,true);
            }else{
                updateRateView(extraBar,extraNum,extraIcon,0,false);
            }
            if(untran != 0){
                updateRateView(untranslationBar,untranslationNum,untranslationIcon,untran,true);
            }else{
                updateRateView(untranslationBar,untranslationNum,untranslationIcon,0,false);
            }
            if(mistrans != 0){
                updateRateView(mistransBar,mistransNum,mistransIcon,mistrans,true);
            }else{
                updateRateView(mistransBar,mistransNum,mistransIcon,0,false);
            }
            if(term!= 0){
                updateRateView(terminologyBar,terminologyNum,terminologyIcon,term,true);
            }else{
                updateRateView(terminologyBar,terminologyNum,terminologyIcon,0,false);
            }
            if(spell != 0){
                updateRateView(spellingBar,spellingNum,spellingIcon,spell,true);
            }else{
                updateRateView(spellingBar,spellingNum,spellingIcon,0,false);
            }
            if(grammar != 0){
                updateRateView(grammarBar,grammarNum,grammarIcon,grammar,true);
            }else{
                updateRateView(grammarBar,grammarNum,grammarIcon,0,false);
            }
            if(unintelligible != 0){
                updateRateView(unintelligibleBar,unintelligibleNum,unintelligibleIcon,unintelligible,true);
            }else{
                updateRateView(unintelligibleBar,unintelligibleNum,unintelligibleIcon,0,false);
            }
            if(read != 0){
                updateRateView(readBar,readNum,readIcon,read,true);
            }else{
                updateRateView(readBar,readNum,readIcon,0,false);
            }
            if(other != 0){
                updateRateView(otherBar,otherNum,otherIcon,other,true);
            }else{
                updateRateView(otherBar,otherNum,otherIcon,0,false);
            }

            // Scrolls to the bottom when any of grammar, unintelligible, readability or invalid
            // source is nonzero, and to the top otherwise.
            if(grammar != 0 || unintelligible != 0 || read != 0 || other != 0){
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);

            }else{
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }



        } else {
            // With no list or no current segment key, every row is cleared.
            resetRates();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here because the bar fields are only filled after onCreateView.
        // Every bar reports to this fragment, and onProgressChanged tells them apart by view id.
        omissionBar.setOnSeekBarChangeListener(this);
        extraBar.setOnSeekBarChangeListener(this);
        untranslationBar.setOnSeekBarChangeListener(this);
        mistransBar.setOnSeekBarChangeListener(this);
        terminologyBar.setOnSeekBarChangeListener(this);
        spellingBar.setOnSeekBarChangeListener(this);
        grammarBar.setOnSeekBarChangeListener(this);
        unintelligibleBar.setOnSeekBarChangeListener(this);
        readBar.setOnSeekBarChangeListener(this);
        otherBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Scrolls to the top and draws all ten rows unset at 0. A bar that held a nonzero value fires
     * onProgressChanged on setProgress(0), which saves 0 for that category on the current segment.
     */
    private void resetRates(){
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        updateRateView(omissionBar,omissionNum,omissionIcon,0,false);
        updateRateView(extraBar,extraNum,extraIcon,0,false);
        updateRateView(untranslationBar,untranslationNum,untranslationIcon,0,false);
        updateRateView(mistransBar,mistransNum,mistransIcon,0,false);
        updateRateView(terminologyBar,terminologyNum,terminologyIcon,0,false);
        updateRateView(spellingBar,spellingNum,spellingIcon,0,false);
        updateRateView(grammarBar,grammarNum,grammarIcon,0,false);
        updateRateView(unintelligibleBar,unintelligibleNum,unintelligibleIcon,0,false);
        updateRateView(readBar,readNum,readIcon,0,false);
        updateRateView(otherBar,otherNum,otherIcon,0,false);
    }



    /**
     * Writes one category value into the first list entry whose segment_key equals the current
     * one. Unknown type codes and keys that are not found change nothing, and nor does a null
     * nowTranslateObj.
     */
    private void saveRate(int type,int rate){

        // The key is read once, so every comparison in the loop uses the same value.
        if (WorkbachManager.getManager().nowTranslateObj == null) return;
        String segment_key = WorkbachManager.getManager().nowTranslateObj.segment_key;

        if (WorkbachManager.getManager().translateList != null && WorkbachManager.getManager().translateList.size() > 0) {

            for (int i = 0; i < WorkbachManager.getManager().translateList.size(); i++) {

                if (WorkbachManager.getManager().translateList.get(i).segment_key.equals(segment_key)) {

                    switch (type){
                        case TYPE_OMISSION:
                            WorkbachManager.getManager().translateList.get(i).omission = rate;
                            break;
                        case TYPE_EXTRA:
                            WorkbachManager.getManager().translateList.get(i).extra = rate;
                            break;
                        case TYPE_UNTRANSLATED:
                            WorkbachManager.getManager().translateList.get(i).untranslated = rate;
                            break;
                        case TYPE_MISTRANSLATION:
                            WorkbachManager.getManager().translateList.get(i).mistranslation = rate;
                            break;
                        case TYPE_TERMINOLOGY:
                            WorkbachManager.getManager().translateList.get(i).terminology = rate;
                            break;
                        case TYPE_SPELLING:
                            WorkbachManager.getManager().translateList.get(i).spelling = rate;
                            break;
                        case TYPE_GRAMMAR:
                            WorkbachManager.getManager().translateList.get(i).grammar = rate;
                            break;
                        case TYPE_UNINTELLIGIBLE:
                            WorkbachManager.getManager().translateList.get(i).unintelligible = rate;
                            break;
                        case TYPE_READABILITY:
                            WorkbachManager.getManager().translateList.get(i).readability = rate;
                            break;
                        case TYPE_INVALID_SOURCE:
                            WorkbachManager.getManager().translateList.get(i).invalid_source = rate;
                            break;
                    }
                    // Leaves the loop at the first match, whether or not the type code was known.
                    break;
                }
            }
        }

    }


    /**
     * Fires both for user drags and for setProgress calls that change the value (fromUser is then
     * false), and handles both alike: save first, then redraw the row in the set style. So a bar
     * dragged to 0 shows a visible "0", unlike the unset style used when 0 is loaded. The redraw
     * calls setProgress with the value the bar already has, which does not fire this listener
     * again.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.e("--------onProgressChanged");
        switch (seekBar.getId()){
            case R.id.sb_item_workbench_postedit_rate_extra: saveRate(TYPE_EXTRA,progress); updateRateView(extraBar,extraNum,extraIcon,progress,(true)); break;
            case R.id.sb_item_workbench_postedit_rate_grammar: saveRate(TYPE_GRAMMAR,progress); updateRateView(grammarBar,grammarNum,grammarIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_mistrans: saveRate(TYPE_MISTRANSLATION,progress);updateRateView(mistransBar,mistransNum,mistransIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_omission: saveRate(TYPE_OMISSION,progress);updateRateView(omissionBar,omissionNum,omissionIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_other: saveRate(TYPE_INVALID_SOURCE,progress);updateRateView(otherBar,otherNum,otherIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_read: saveRate(TYPE_READABILITY,progress);updateRateView(readBar,readNum,readIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_spelling: saveRate(TYPE_SPELLING,progress);updateRateView(spellingBar,spellingNum,spellingIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_terminology: saveRate(TYPE_TERMINOLOGY,progress);updateRateView(terminologyBar,terminologyNum,terminologyIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_unintelligible: saveRate(TYPE_UNINTELLIGIBLE,progress);updateRateView(unintelligibleBar,unintelligibleNum,unintelligibleIcon,progress,true); break;
            case R.id.sb_item_workbench_postedit_rate_untranslation: saveRate(TYPE_UNTRANSLATED,progress);updateRateView(untranslationBar,untranslationNum,untranslationIcon,progress,true); break;
        }

    }

    /**
     * Nothing happens at the start or end of a drag, because each step is already saved in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }



    /*****************************************
     * Click
     ******************************************/
    @Event(R.id.iv_postedit_rate_omission)
    private void onClickOmissionListener(View view){
        // A tap sets the category to 5 unless the project status is "finish" or the user type is
        // "customer", the same lock that disables the bars in updateRateView; a null nowProject
        // counts as unlocked. If the bar was not already at 5, setProgress triggers
        // onProgressChanged, which saves the 5.
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(omissionBar,omissionNum,omissionIcon,5,true);
        }
    }

    @Event(R.id.iv_postedit_rate_extra)
    private void onClickExtraListener(View view){
        // Same tap rule as the omission icon, applied to the extra category.
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(extraBar,extraNum,extraIcon,5,true);
        }
    }

    @Event(R.id.iv_postedit_rate_untrans)
    private void onClickUnTransListener(View view){
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(untranslationBar,untranslationNum,untranslationIcon,5,true);
        }
    }

    @Event(R.id.iv_postedit_rate_mistrans  )
    private void onClickMisTransListener(View view){
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(mistransBar,mistransNum,mistransIcon,5,true);
        }
    }

    @Event(R.id.iv_postedit_rate_terminology)
    private void onClickTermListener(View view){
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(terminologyBar,terminologyNum,terminologyIcon,5,true);
        }
    }
    @Event(R.id.iv_postedit_rate_spelling)
    private void onClickSpellListener(View view){
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(spellingBar,spellingNum,spellingIcon,5,true);
        }
    }
    @Event(R.id.iv_postedit_rate_grammar)
    private void onClickGrammarListener(View view){
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(grammarBar,grammarNum,grammarIcon,5,true);
        }
    }
    @Event(R.id.iv_postedit_rate_unintel)
    private void onClickUnIntelListener(View view){
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(unintelligibleBar,unintelligibleNum,unintelligibleIcon,5,true);

        }

    }
    @Event(R.id.iv_postedit_rate_read)
    private void onClickReadListener(View view){
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(readBar,readNum,readIcon,5,true);

        }

    }
    @Event(R.id.iv_postedit_rate_other)
    private void onClickOtherListener(View view){
        // Same tap rule; the save for this row goes through TYPE_INVALID_SOURCE.
        if((WorkbachManager.getManager().nowProject == null || !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) && !"customer".equals(UserCenter.userType)){
            updateRateView(otherBar,otherNum,otherIcon,5,true);

        }

    }



    /**
     * Sets the bar's progress and draws the row. hasClicked picks the set style (the _red
     * drawables, number shown) or the unset style (the _gray drawables, number hidden). If any of
     * the three views is null, as before injection, the method returns without doing anything.
     */
    private void updateRateView(SeekBar bar,TextView tv,ImageView iv,int progress,boolean hasClicked){
        if(bar == null || tv == null || iv == null)return;

        // The bar is disabled for a project whose status is "finish" or for a "customer" user, and
        // re-enabled otherwise on every redraw.
        if((WorkbachManager.getManager().nowProject != null && "finish".equals(WorkbachManager.getManager().nowProject.my_project_status))  || "customer".equals(UserCenter.userType))
            bar.setEnabled(false);
        else
            bar.setEnabled(true);

        Drawable d = null;
        // The new thumb takes the current thumb's bounds so it keeps the same position and size; a
        // drawable loaded from resources starts with empty bounds.
        Rect r = bar.getThumb().getBounds();
        if(hasClicked){

            d = getResources().getDrawable(R.drawable.btn_circle_red);
            // setProgress runs before the label, icon and thumb are set. When it triggers
            // onProgressChanged's nested redraw, this outer call's styling is applied last and
            // wins.
            bar.setProgress(progress);
            tv.setVisibility(View.VISIBLE);
            // The label shows the raw progress, for example "5" after an icon tap.
            tv.setText(""+progress);
            tv.setTextColor(Color.parseColor("#fe5b3f"));
            iv.setImageResource(R.drawable.check_circle_red);
        }else {
            d = getResources().getDrawable(R.drawable.btn_circle_gray);
            bar.setProgress(progress);
            // The label is hidden but keeps its old text.
            tv.setVisibility(View.GONE);
            tv.setTextColor(Color.parseColor("#C9C9C9"));
            iv.setImageResource(R.drawable.check_circle_gray);
        }
        d.setBounds(r);
        bar.setThumb(d);


    }


}
