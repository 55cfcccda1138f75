/*
 * Lets the user view and edit up to three source/target language pairs, each with a
 * years-of-experience value, and then submit them. Saved pairs and experience options are loaded
 * through TranslatorModelImpl callbacks. Those callbacks post work to the UI thread that fills
 * each row's name, flag, status and experience views and shows or hides the second and third row
 * layouts. Tapping a row opens ChoseLangActivity or ChoseItemActivityNew with a request code that
 * names the row and side, and onActivityResult sends the pick back to that row's views. The
 * per-row status fields decide whether a tap first shows a confirm or pending dialog, and Save
 * validates the visible rows before sending them with changeLanguagePair.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.ExperienceYearBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.util.MyClickableSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Also acts as the MyClickableSpan listener, so taps on the description link call changeLanguages
 * or cancleChangeLanguages to reveal or hide extra rows.
 */
public class SetLanguagesActivity extends BaseActivity implements View.OnClickListener , MyClickableSpan.OnChangeLanguagesListener{
	
	/**
	 * Codes 1 to 6 pick a source or target language for rows 1 to 3, and codes 7 to 9 pick the
	 * experience for rows 1 to 3. Each code is the startActivityForResult request code and is
	 * matched again in onActivityResult, chooseLanguage and getCurrentLanguages, so the values
	 * must stay distinct. applyPickedExperience compares against the literals 7, 8 and 9, so
	 * changing these values means changing those too.
	 */
	private final static int REQUEST_SOURCE1=1;
    private final static int REQUEST_TARGET1=2;
    private final static int REQUEST_SOURCE2=3;
    private final static int REQUEST_TARGET2=4;
    private final static int REQUEST_SOURCE3=5;
    private final static int REQUEST_TARGET3=6;
    private final static int REQUEST_EXPERIENCE1 = 7;
    private final static int REQUEST_EXPERIENCE2 = 8;
    private final static int REQUEST_EXPERIENCE3 = 9;
    
    private RoundImageView sourceFlag1;
    private SFUITextView  sourceName3;
    private SFUITextView  targetName3;

    private RoundImageView targetFlag1;
    private RoundImageView sourceFlag2;
    private RoundImageView targetFlag2;
    private RoundImageView sourceFlag3;
    private RoundImageView targetFlag3;
    private TextView experienceText1;
    private TextView experienceText2;
    private TextView experienceText3;
    /**
     * Options for the experience picker, filled by loadExperienceYears; it stays empty if that
     * load fails or returns nothing.
     */
    private List<StepsInfoBean> experienceList;
    /**
     * Per-row status from the loaded pairs: "yes" makes chooseLanguage ask for confirmation, "no"
     * shows the pending dialog, and null or empty opens the picker directly. A language result for
     * the row resets it to empty.
     */
    private String status1,status2,status3;
    private LinearLayout   pairLayout1;
    private LinearLayout   pairLayout2;
    private LinearLayout   pairLayout3;
    private RelativeLayout sourceRow1;
    private RelativeLayout targetRow1;
    private RelativeLayout sourceRow2;
    private RelativeLayout targetRow2;
    private RelativeLayout sourceRow3;
    private RelativeLayout targetRow3;
    private SFUITextView   approveText1;
    private SFUITextView   approveText2;
    private SFUITextView   approveText3;
    private SFUITextView   sourceName1;
    private SFUITextView   targetName1;
    private SFUITextView   sourceName2;
    private SFUITextView   targetName2;
    private SFUITextView   descText;
    /**
     * Built lazily and set back to null when dismissed, so each later show builds a fresh dialog.
     */
    private AlertView errorAlert=null;
    private AlertView changeAlert=null;
    /**
     * True once row 2 has been revealed, either by loaded data or by changeLanguages; it decides
     * whether the next link tap reveals row 3 and what a cancel restores.
     */
    private boolean second_shown=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_languages);
		hideKeyboard();
		// This loading dialog is dismissed by initData's callbacks, not by loadExperienceYears.
		showLoadingAlertView();
		// Must run after hideKeyboard, because that method creates experienceList, which this
		// load's callback appends to.
		loadExperienceYears();
	}
	
	/**
	 * Binds every row view and registers this activity as click listener for the language rows,
	 * experience cells, back button and Save. It also builds the description link and creates
	 * experienceList.
	 */
	private void hideKeyboard() {
		experienceList = new ArrayList<>();
		pairLayout1=(LinearLayout)findViewById(R.id.ly_set_languages_first);
		pairLayout2=(LinearLayout)findViewById(R.id.ly_set_languages_second);
		pairLayout3=(LinearLayout)findViewById(R.id.ly_set_languages3);
		sourceRow1=(RelativeLayout)findViewById(R.id.ry_set_languages_source1);
		targetRow1=(RelativeLayout)findViewById(R.id.ry_set_languages_target1);
		sourceRow2=(RelativeLayout)findViewById(R.id.ry_set_languages_source2);
		targetRow2=(RelativeLayout)findViewById(R.id.ry_set_languages_target2);
		sourceRow3=(RelativeLayout)findViewById(R.id.ry_set_languages_source3);
		targetRow3=(RelativeLayout)findViewById(R.id.ry_set_languages_target3);
		approveText1=(SFUITextView)findViewById(R.id.tv_set_language_approve);
		approveText2=(SFUITextView)findViewById(R.id.tv_set_language_approve2);
		approveText3=(SFUITextView)findViewById(R.id.tv_set_language_approve3);
		sourceName1=(SFUITextView)findViewById(R.id.tv_set_language_source_name);
		targetName1=(SFUITextView)findViewById(R.id.tv_set_language_target_name);
		sourceName2=(SFUITextView)findViewById(R.id.tv_set_language_source_name2);
		targetName2=(SFUITextView)findViewById(R.id.tv_set_language_target_name2);
		sourceName3=(SFUITextView) findViewById(R.id.tv_set_language_source_name3);
        targetName3=(SFUITextView) findViewById( R.id.tv_set_language_target_name3);
		descText=(SFUITextView)findViewById(R.id.tv_set_language_desc);
		sourceFlag1=(RoundImageView)findViewById(R.id.iv_set_languages_source_flag);
		targetFlag1=(RoundImageView)findViewById(R.id.iv_set_languages_target_flag);
		sourceFlag2=(RoundImageView)findViewById(R.id.iv_set_languages_source_flag2);
		targetFlag2=(RoundImageView)findViewById(R.id.iv_set_languages_target_flag2);
		sourceFlag3=(RoundImageView)findViewById(R.id.iv_set_languages_source_flag3);
        targetFlag3=(RoundImageView)findViewById(R.id.iv_set_languages_target_flag3);
		experienceText1 = (TextView) findViewById(R.id.tv_set_language_target_experience1);
		experienceText2 = (TextView) findViewById(R.id.tv_set_language_target_experience2);
		experienceText3 = (TextView) findViewById(R.id.tv_set_language_target_experience3);

        sourceRow1.setOnClickListener( this );
        targetRow1.setOnClickListener(this);
        sourceRow2.setOnClickListener(this);
        targetRow2.setOnClickListener(this);
        sourceRow3.setOnClickListener( this );
        targetRow3.setOnClickListener( this );


        Button button=(Button)findViewById(R.id.btn_done);
		// The shared title-bar button is relabelled Save here and submits through dismissEarnView.
		button.setText(getString(R.string.save));
		findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);

        findViewById(R.id.ry_set_languages_experience1).setOnClickListener(this);
        findViewById(R.id.ry_set_languages_experience2).setOnClickListener(this);
        findViewById(R.id.ry_set_languages_experience3).setOnClickListener(this);



		setTitleText(getString(R.string.str_set_languages));
		setDescriptionSpan(this,descText,getString(R.string.str_set_language_desc),getString(R.string.str_set_language_desc1),getString(R.string.str_set_language_desc2));
		// Rows 2 and 3 start with the flag for the first title derived from the English label. The
		// drawable name is the short code lowercased plus "_s", so a code "AB" would look up
		// "ab_s".
		String lang = TWStringUtils.getFirstLangTitle(getString(R.string.EnglishEN));
		if(!StringUtils.isEmpty(lang) ){
            int laId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(lang).toLowerCase() + "_s", "drawable", getPackageName());
            sourceFlag2.setImageResource(laId);
            targetFlag2.setImageResource(laId);
            sourceFlag3.setImageResource(laId);
            targetFlag3.setImageResource(laId);
        }
	}

	@Override
	protected void initData() {
		super.initData();
		//获取语言对数据
		new TranslatorModelImpl().getLanguagePari(new OnLoadDataLister() {

			@Override
			public void onLoadSuccess(Object obj) {
				dismissLoadingAlertView();
				final List<LanguagePairBean> lan =(List<LanguagePairBean>) obj;
				if(lan!=null){
					// An empty list still yields one row: a default pair with the English label on
					// both sides, a blank status title and experience "0". Its status is left
					// null, so tapping row 1 opens the picker without a dialog.
					if(lan.size()==0){
						LanguagePairBean pair = new LanguagePairBean();
						pair.source_lang = getString(R.string.EnglishEN);
						pair.target_lang = getString(R.string.EnglishEN);
						pair.status_title = "";
						pair.experience_year = "0";
						lan.add(pair);
					}

					// Each index posts its own Runnable and they run in order, so the last one
					// decides row visibility. One pair hides rows 2 and 3, two pairs show row 2
					// only, and three pairs show both rows and hide the description.
					for(int i=0;i<lan.size();i++){
						if(i==0){
							final  LanguagePairBean pair= lan.get(0);
							if(pair!=null){
						     runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The server status stored here gates chooseLanguage for row
									// 1.
									status1=pair.status;
									pairLayout2.setVisibility(View.GONE);
									pairLayout3.setVisibility(View.GONE);
									approveText1.setVisibility(View.VISIBLE);
									descText.setVisibility(View.VISIBLE);
									sourceName1.setText(pair.source_lang);
									targetName1.setText(pair.target_lang);
									// The flag name is derived in two steps: the first title of
									// the label, lowercased, and then its short code. A null at
									// either step becomes an empty string.
									String a2st =null;
									if( TWStringUtils.getFirstLangTitle(pair.source_lang)==null){
										a2st = "";
									}else{ a2st = TWStringUtils.getFirstLangTitle(pair.source_lang).toLowerCase();}
									String b2st =null;
									if( TWStringUtils.getFirstLangTitle(pair.target_lang)==null){
										b2st = "";
									}else{ b2st = TWStringUtils.getFirstLangTitle(pair.target_lang).toLowerCase();}
									String a3st = null;
									String b3st = null;
									if( TWStringUtils.getLangNameToShort(a2st==null?"":a2st)==null){
										a3st = "";
									}else{ a3st = TWStringUtils.getLangNameToShort(a2st==null?"":a2st);}

									if( TWStringUtils.getLangNameToShort(b2st==null?"":b2st)==null){
										b3st = "";
									}else{ b3st = TWStringUtils.getLangNameToShort(a2st==null?"":b2st);}



									// getIdentifier returns 0 when no drawable matches, which
									// includes the empty name used for a missing code.
									int laId = getResources().getIdentifier(StringUtils.isEmpty(a3st)?"":a3st.toLowerCase()+"_s","drawable",getPackageName());
									int laId_a = getResources().getIdentifier(StringUtils.isEmpty(b3st)?"":b3st.toLowerCase()+"_s","drawable",getPackageName());
			
									sourceFlag1.setImageResource(laId);
			                        targetFlag1.setImageResource(laId_a);
			                        approveText1.setText(pair.status_title);
									// Missing experience shows as "0", the same default
									// dismissEarnView submits.
									experienceText1.setText(StringUtils.isEmpty((pair.experience_year))?"0":pair.experience_year);
								}
							});
							}
						}	
						if(lan.size()>1&&i==1){
							final LanguagePairBean pair= lan.get(1);
							if(pair!=null){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										status2=pair.status;
										pairLayout2.setVisibility(View.VISIBLE);
										pairLayout3.setVisibility(View.GONE);
										descText.setVisibility(View.VISIBLE);
										// Marks row 2 as shown, so a later link tap reveals row 3
										// rather than row 2 again.
										second_shown=true;
										sourceName2.setText(pair.source_lang);
							        	targetName2.setText(pair.target_lang);
							        	String a2st =null;
										if( TWStringUtils.getFirstLangTitle(pair.source_lang)==null){
											a2st = "";
										}else{ a2st = TWStringUtils.getFirstLangTitle(pair.source_lang).toLowerCase();}
										String b2st =null;
										if( TWStringUtils.getFirstLangTitle(pair.target_lang)==null){
											b2st = "";
										}else{ b2st = TWStringUtils.getFirstLangTitle(pair.target_lang).toLowerCase();}
										String a3st = null;
										String b3st = null;
										if( TWStringUtils.getLangNameToShort(a2st==null?"":a2st)==null){
											a3st = "";
										}else{ a3st = TWStringUtils.getLangNameToShort(a2st==null?"":a2st);}
			
										if( TWStringUtils.getLangNameToShort(b2st==null?"":b2st)==null){
											b3st = "";
										}else{ b3st = TWStringUtils.getLangNameToShort(a2st==null?"":b2st);}
			
			
			
										int laId = getResources().getIdentifier(StringUtils.isEmpty(a3st)?"":a3st.toLowerCase()+"_s","drawable",getPackageName());
										int laId_a = getResources().getIdentifier(StringUtils.isEmpty(b3st)?"":b3st.toLowerCase()+"_s","drawable",getPackageName());
			
										sourceFlag2.setImageResource(laId);
                                        targetFlag2.setImageResource(laId_a);
			
										approveText2.setText(pair.status_title);
						        		experienceText2.setText((StringUtils.isEmpty(pair.experience_year))? "0" :pair.experience_year);
									}
								});

							}
						}
						if(lan.size()>2&&i==2){
							final LanguagePairBean pair= lan.get(2);
                            if(pair !=null){
                                runOnUiThread( new Runnable( ) {
                                    @Override
                                    public void run( ) {
                                        // With a third pair, both extra rows are shown and the
                                        // description holding the add-row link is hidden, so no
                                        // further row can be revealed.
                                        status3=pair.status;
										pairLayout2.setVisibility(View.VISIBLE);
                                        pairLayout3.setVisibility(View.VISIBLE);
                                        descText.setVisibility(View.GONE);
			
                                        sourceName3.setText(pair.source_lang);
                                        targetName3.setText(pair.target_lang);
			
			
                                        String a2st =null;
                                        if( TWStringUtils.getFirstLangTitle(pair.source_lang)==null){
                                            a2st = "";
                                        }else{ a2st = TWStringUtils.getFirstLangTitle(pair.source_lang).toLowerCase();}
                                        String b2st =null;
                                        if( TWStringUtils.getFirstLangTitle(pair.target_lang)==null){
                                            b2st = "";
                                        }else{ b2st = TWStringUtils.getFirstLangTitle(pair.target_lang).toLowerCase();}
                                        String a3st = null;
                                        String b3st = null;
                                        if( TWStringUtils.getLangNameToShort(a2st==null?"":a2st)==null){
                                            a3st = "";
                                        }else{ a3st = TWStringUtils.getLangNameToShort(a2st==null?"":a2st);}
			
                                        if( TWStringUtils.getLangNameToShort(b2st==null?"":b2st)==null){
                                            b3st = "";
                                        }else{ b3st = TWStringUtils.getLangNameToShort(a2st==null?"":b2st);}
																								
										int laId = getResources().getIdentifier(StringUtils.isEmpty(a3st)?"":a3st.toLowerCase()+"_s","drawable",getPackageName());
										int laId_a = getResources().getIdentifier(StringUtils.isEmpty(b3st)?"":b3st.toLowerCase()+"_s","drawable",getPackageName());
			
										sourceFlag3.setImageResource(laId);
                                        targetFlag3.setImageResource(laId_a);
                                        approveText3.setText(pair.status_title);
						        		experienceText3.setText((StringUtils.isEmpty(pair.experience_year))?"0":pair.experience_year);
									}
								} );
                            }
						}
					}
				}else{
					// A null list, unlike an empty one, creates no default pair. Row 1 keeps its
					// laid-out contents with its status text hidden, and all statuses are empty,
					// so every tap opens the picker directly.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							approveText1.setVisibility(View.GONE);
							status1="";
							status2="";
							status3="";

						}
					});

				}
			}

			@Override
			public void onLoadFailed(final String errMsg) {
				 // Failure only dismisses the loading dialog and toasts the message; all rows keep
				 // their layout defaults.
				 runOnUiThread( new Runnable( ) {
					@Override
					public void run( ) {
					dismissLoadingAlertView();
					DeviceUtils.showShortToast(SetLanguagesActivity.this, errMsg);
					}
				} );
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.title_bar_left_menu){
			 closeActivity();	
		}else  if(id == R.id.ry_set_languages_source1){
			 chooseLanguage(REQUEST_SOURCE1,1); 
		}else if(id==R.id.ry_set_languages_target1){
			 chooseLanguage(REQUEST_TARGET1,1);
	    }else if(id==R.id.ry_set_languages_source2){
 	    	 chooseLanguage(REQUEST_SOURCE2,2);
	    }else if(id==R.id.ry_set_languages_target2){
		    chooseLanguage(REQUEST_TARGET2,2);
	    }else  if (id == R.id.btn_done){
            dismissEarnView();
		}else if(id == R.id.ry_set_languages_source3){
		    chooseLanguage(REQUEST_SOURCE3,3);
        }else if(id == R.id.ry_set_languages_target3){
		    chooseLanguage(REQUEST_TARGET3,3);
        }else if(id == R.id.ry_set_languages_experience1){
		    chooseExperience(REQUEST_EXPERIENCE1);
        }else if(id == R.id.ry_set_languages_experience2){
		    chooseExperience(REQUEST_EXPERIENCE2);
        }else if(id == R.id.ry_set_languages_experience3) {
            chooseExperience(REQUEST_EXPERIENCE3);
        }
	}
	
	/**
	 * Validates and submits the pairs: row 1 always, rows 2 and 3 only while their layouts are
	 * visible. Each row needs two non-blank names whose short codes differ. The first failure
	 * shows one error dialog and returns, so nothing is sent. Names are converted to short codes,
	 * and blank experience becomes "0".
	 */
	private void dismissEarnView(){
        List<LanguagePairBean> post_pair = new ArrayList<>();
		String asource = sourceName1.getText().toString();
		String atarget = targetName1.getText().toString();
		String bsource = sourceName2.getText().toString();
		String btarget = targetName2.getText().toString();
		String csource = sourceName3.getText().toString();
		String ctarget = targetName3.getText().toString();
        // Blank or whitespace-only names count as unselected.
        if(asource==null||atarget==null||"".equals(asource.trim())||"".equals(atarget.trim())){
            isVersionBelow(getString(R.string.str_select_languages));
        }else{
            LanguagePairBean pair = new LanguagePairBean();
            pair.source = TWStringUtils.getLangNameToShort(asource);
            pair.target = TWStringUtils.getLangNameToShort(atarget);
            pair.experience_year = StringUtils.isEmpty(experienceText1.getText().toString()) ? "0" : experienceText1.getText().toString();

            post_pair.add(pair);

            // Row 1 with equal codes, such as the same language on both sides, stops here before
            // rows 2 and 3 are checked.
            if(pair.source.equals(pair.target)){
                isVersionBelow(getString( R.string.str_language_must_be_different ));
            }else{
                // Visibility, not loaded data, decides whether row 2 is sent. A row revealed by
                // the link but left blank blocks saving until it is filled or hidden again.
                if(pairLayout2.getVisibility()==View.VISIBLE){
                    if(bsource==null||btarget==null||"".equals(bsource.trim())||"".equals(btarget.trim())){
                        isVersionBelow(getString(R.string.str_select_languages));
                        return;
                    }else{
                        LanguagePairBean bpair = new LanguagePairBean();
                        bpair.source = TWStringUtils.getLangNameToShort(bsource);
                        bpair.target = TWStringUtils.getLangNameToShort(btarget);
                        bpair.experience_year = StringUtils.isEmpty(experienceText2.getText().toString()) ? "0" : experienceText2.getText().toString();
                        post_pair.add(bpair);
                        // The rejected pair is already in post_pair, but returning here discards
                        // the whole list.
                        if(bpair.source.equals(bpair.target)){
                            isVersionBelow(getString( R.string.str_language_must_be_different ));
                            return;
                        }
                    }
                }

                if(pairLayout3.getVisibility()==View.VISIBLE){
                    if(csource==null||ctarget==null||"".equals(csource.trim())||"".equals(ctarget.trim())){
                        isVersionBelow(getString(R.string.str_select_languages));
                        return;
                    }else{
                        LanguagePairBean bpair = new LanguagePairBean();
                        bpair.source = TWStringUtils.getLangNameToShort(csource);
                        bpair.target = TWStringUtils.getLangNameToShort( ctarget );
                        bpair.experience_year = StringUtils.isEmpty(experienceText3.getText().toString()) ? "0" : experienceText3.getText().toString();
                        post_pair.add(bpair);
                        if(bpair.source.equals(bpair.target)){
                            isVersionBelow(getString( R.string.str_language_must_be_different ));
                            return;
                        }
                    }
                }

                // Reached only when every visible row passed; the list holds 1 to 3 pairs in row
                // order.
                showAlertLoadingView();
                new TranslatorModelImpl().changeLanguagePair(post_pair, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object obj) {
                        dismisAlertLoadingView();
                        List<LanguagePairBean> lan =(List<LanguagePairBean>) obj;
                        // A null result leaves the activity open with no message once the loading
                        // dialog is gone; any non-null list closes it.
                        if(lan!=null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeActivity();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadFailed(final String errMsg) {
                        // On failure the activity stays open with the user's edits, so Save can be
                        // tapped again.
                        dismisAlertLoadingView();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.showShortToast(SetLanguagesActivity.this,errMsg);

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * For rows 1 to 3, a non-empty status gates the picker: "yes" asks for confirmation first,
     * "no" shows the pending dialog, and any other non-empty value does nothing. With no status,
     * or a row number outside 1 to 3, ChoseLangActivity opens directly in single-choice mode, with
     * the row's current name as preselection.
     */
    private void chooseLanguage(int type,int row) {
        if(row==1){
            if(!StringUtils.isEmpty(status1)){
                if("yes".equals(status1)){
                    showChangeConfirm(type);
                }else if("no".equals(status1)){
                    showChangePendingAlert(type);
                }
            }else{
                Intent intent = new Intent(SetLanguagesActivity.this,ChoseLangActivity.class);
                // Codes 1, 3 and 5 are source sides; 2, 4 and 6 fall to the target branch.
                if(type == REQUEST_SOURCE1||type==REQUEST_SOURCE2||type==REQUEST_SOURCE3){
                    intent.putExtra( "type_languages","source" );
                }else{
                    intent.putExtra("type_languages","target");
                }
                List<String> selected = getCurrentLanguages(type);
                intent.putExtra( "last_selected",(Serializable)selected);
                intent.putExtra( "is_multe", false );
                // The request code doubles as the row and side marker that onActivityResult reads
                // back.
                startActivityForResult(intent,type);
                overridePendingTransition( R.anim.activity_open_from_bottom, R.anim.activity_stay );
            }
        }else if(row==2){
            if(!StringUtils.isEmpty(status2)){
                if("yes".equals(status2)){
                    showChangeConfirm(type);
                }else if("no".equals(status2)){
                    showChangePendingAlert(type);
                }
            }else{
                Intent intent = new Intent(SetLanguagesActivity.this,ChoseLangActivity.class);
                if(type == REQUEST_SOURCE1||type==REQUEST_SOURCE2||type==REQUEST_SOURCE3){
                    intent.putExtra( "type_languages","source" );
                }else{
                    intent.putExtra("type_languages","target");
                }
                List<String> selected = getCurrentLanguages(type);
                intent.putExtra( "last_selected",(Serializable)selected);
                intent.putExtra( "is_multe", false );
                startActivityForResult(intent,type);
                overridePendingTransition( R.anim.activity_open_from_bottom, R.anim.activity_stay );
            }
        }else if(row == 3){
            if(!StringUtils.isEmpty(status3)){
                if("yes".equals(status3)){
                    showChangeConfirm(type);
                }else if("no".equals(status3)){
                    showChangePendingAlert( type );
                }
            }else{
                Intent intent = new Intent(SetLanguagesActivity.this,ChoseLangActivity.class);
                if(type == REQUEST_SOURCE1||type==REQUEST_SOURCE2||type==REQUEST_SOURCE3){
                    intent.putExtra( "type_languages","source" );
                }else{
                    intent.putExtra("type_languages","target");
                }
                List<String> selected = getCurrentLanguages(type);
                intent.putExtra( "last_selected",(Serializable)selected);
                intent.putExtra( "is_multe", false );
                startActivityForResult(intent,type);
                overridePendingTransition( R.anim.activity_open_from_bottom, R.anim.activity_stay );
            }
        }else{
            Intent intent = new Intent(SetLanguagesActivity.this,ChoseLangActivity.class);
            if(type == REQUEST_SOURCE1||type==REQUEST_SOURCE2||type==REQUEST_SOURCE3){
                intent.putExtra( "type_languages","source" );
            }else{
                intent.putExtra("type_languages","target");
            }
            List<String> selected = getCurrentLanguages(type);
            intent.putExtra( "last_selected",(Serializable)selected);
            intent.putExtra( "is_multe", false );
            startActivityForResult(intent,type);
            overridePendingTransition( R.anim.activity_open_from_bottom, R.anim.activity_stay );
        }

    }
	
	/**
	 * Opens the experience picker for one row, with that row's current text as default and the
	 * options from loadExperienceYears. A code other than 7 to 9 sends no default.
	 */
	private void chooseExperience(int type) {
        Intent intent = new Intent(SetLanguagesActivity.this,ChoseItemActivityNew.class);
        intent.putExtra("type","experience_year");
        if(type == REQUEST_EXPERIENCE1){
            intent.putExtra("chose_default",experienceText1.getText().toString());
        }else if(type == REQUEST_EXPERIENCE2){
            intent.putExtra("chose_default",experienceText2.getText().toString());
        }else if(type == REQUEST_EXPERIENCE3){
            intent.putExtra("chose_default",experienceText3.getText().toString());
        }
        intent.putExtra("chose_mutli",false);
        // The whole option list goes in as a Serializable extra, which ArrayList satisfies.
        intent.putExtra("list_content",(Serializable)experienceList);
        startActivityForResult(intent,type);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			switch (requestCode) {
			case REQUEST_SOURCE1:
				status1="";
				applyPickedLanguage(sourceName1, sourceFlag1, data,approveText1);
				break;
			case REQUEST_TARGET1:
				status1="";
				applyPickedLanguage(targetName1, targetFlag1, data,approveText1);
				break;
			case REQUEST_SOURCE2:
				status2="";
				applyPickedLanguage(sourceName2, sourceFlag2, data, approveText2);	
				break;
			case REQUEST_TARGET2:
				status2="";
				applyPickedLanguage(targetName2, targetFlag2, data,approveText2);
				break;
			case REQUEST_SOURCE3:
                status3="";
                applyPickedLanguage(sourceName3, sourceFlag3, data,approveText3);
                break;
            case REQUEST_TARGET3:
                status3="";
                applyPickedLanguage(targetName3, targetFlag3, data,approveText3);
                break;
            case REQUEST_EXPERIENCE1:
            case REQUEST_EXPERIENCE2:
            // All three experience codes share one handler, which picks the row from the code.
            case REQUEST_EXPERIENCE3:

                applyPickedExperience(requestCode,data);
                break;
			default:
				break;
			}
		}

	}

	/**
	 * Applies only the first entry of "languagesList". It does so only when the list is non-empty,
	 * its first entry is non-blank and no entry is "noChose"; otherwise the row is left unchanged.
	 */
	private void applyPickedLanguage(SFUITextView textV, RoundImageView imageV, Intent data,TextView statusText) {
		ArrayList<String> lans = data.getStringArrayListExtra("languagesList");
		if(lans!=null&&lans.size()>0&&!StringUtils.isEmpty(lans.get(0))&&!lans.contains("noChose")){
			int laId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(lans.get(0)) == null? "":TWStringUtils.getLangNameToShort(lans.get(0)).toLowerCase()+"_s","drawable",getPackageName());
			textV.setText(lans.get(0));
			// A zero id means no matching drawable, so an unknown language keeps the previous flag
			// instead of clearing it.
			if(laId!=0){
				imageV.setImageResource(laId);
			}
			// The status title is cleared because the row no longer shows the saved pair.
			statusText.setText("");
		}

	}

    /**
     * Sets the experience text of the row that matches the request code, using the first entry of
     * the "experience_year" list. A blank entry shows "0", and a null or empty list changes
     * nothing.
     */
    private void applyPickedExperience(int request_type,Intent data){
        if(data!=null){
            List<String> content = (List<String>) data.getSerializableExtra("experience_year");
            if(content!=null&&content.size()>0){
                if(request_type == 7){
                    if(StringUtils.isEmpty(content.get(0))){
                        experienceText1.setText("0");
                    }else {
                        experienceText1.setText(content.get(0));
                    }
                }else if(request_type == 8){
                    if(StringUtils.isEmpty(content.get(0))){
                        experienceText2.setText("0");
                    }else {
                        experienceText2.setText(content.get(0));
                    }
                }else if(request_type == 9){
                    if(StringUtils.isEmpty(content.get(0))){
                        experienceText3.setText("0");
                    }else {
                        experienceText3.setText(content.get(0));
                    }
                }
            }
        }
    }



	/**
	 * Dismisses the error, loading and change dialogs before finishing. The pending dialog is not
	 * held in a field, so it is not dismissed here.
	 */
	private void closeActivity() {
		dismissErrorAlert();
		dismissLoadingAlertView();
		dismissChangeAlert();
		finish();
	}

	@Override
	public void changeLanguages( ) {
	    runOnUiThread( new Runnable( ) {
        @Override
        public void run( ) {
            if(!second_shown){
                second_shown=true;
                pairLayout2.setVisibility(View.VISIBLE);
                pairLayout3.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
            }else {
                pairLayout2.setVisibility(View.VISIBLE);
                pairLayout3.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
            }

        }
    } );
	}

	@Override
	public void cancleChangeLanguages( ) {
	    runOnUiThread( new Runnable( ) {
        @Override
        public void run( ) {
            if(!second_shown){
                pairLayout2.setVisibility(View.GONE);
                pairLayout3.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
            }else {
                pairLayout2.setVisibility(View.VISIBLE);
                pairLayout3.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
            }
        }
    } );
	}

	/**
	 * Builds the text str3 + str1 + " " + str2 and makes only the str1 part clickable, with this
	 * activity as the span's listener.
	 */
	private void setDescriptionSpan(Context context, SFUITextView textV,String str3,String str1,String str2) {

			String text = str3+ str1+" "+str2;
			SpannableString style = new SpannableString(text);
			MyClickableSpan textSpan = new MyClickableSpan(context,this);

		    // The end index (str3+str1+"1").length() equals str3.length() + str1.length() + 1.
		    // With lengths 10 and 5 the span runs from 10 up to 16 exclusive, covering str1 and
		    // the space after it.
		    style.setSpan(textSpan,str3.length(),(str3+str1+"1").length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textV.setText(style);
		    // Without LinkMovementMethod the span would not receive taps.
		    textV.setMovementMethod(LinkMovementMethod.getInstance());
	}

    /**
     * Shows the given text in a non-cancelable dialog with a single OK button. The dialog is built
     * only while errorAlert is null; OK dismisses it and clears the field, so the next call builds
     * one with its own message.
     */
    private void isVersionBelow(String shouldVersionstr) {
        if (errorAlert == null) {
            errorAlert = new PrirelorAlertViewNew.Builder(this)
                    .setMessage(shouldVersionstr)
                    .setCancelable(false)
                    .setSingleButtonListener(getString(R.string.OK),
                            new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView view) {
                                    dismissErrorAlert();
                                }
                            })
                    .create();
        }
        errorAlert.show();
    }

    private void dismissErrorAlert(){
        if (errorAlert != null) {
            errorAlert.dismiss();
            errorAlert = null;
        }
    }

    /**
     * The request code is captured when the dialog is built. Both buttons clear changeAlert, so a
     * call after dismissal builds a new dialog bound to its own code. Yes opens the same picker
     * that chooseLanguage would open.
     */
    private void showChangeConfirm(final int type){
        if(changeAlert==null){
            changeAlert=new PrirelorAlertViewNew.Builder(this)
                    .setMessage2(getString( R.string.str_change_languages ))
                    .setCancelable(false)
                    .setRightButtonTitle(getString(R.string.Yes), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew view) {
                            dismissChangeAlert();
                            Intent intent = new Intent(SetLanguagesActivity.this,ChoseLangActivity.class);
                            if(type == REQUEST_SOURCE1||type==REQUEST_SOURCE2||type==REQUEST_SOURCE3){
                                intent.putExtra( "type_languages","source" );
                            }else{
                                intent.putExtra("type_languages","target");
                            }
                            intent.putExtra( "is_multe", false );
                            List<String> selected = getCurrentLanguages(type);
                            intent.putExtra( "last_selected",(Serializable)selected);
                            startActivityForResult(intent,type);
                            overridePendingTransition( R.anim.activity_open_from_bottom, R.anim.activity_stay );

                        }
                    })
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew view) {
                            dismissChangeAlert();
                        }
                    })
                    .create();
        }
        changeAlert.show();
    }



    /**
     * Builds a new dialog on every call and keeps no reference to it. Its change button opens the
     * picker for the given request code.
     */
    private void showChangePendingAlert(final int type){
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(getString( R.string.str_change_pending_lang ))
                .setCancelable(false)
                .setRightButtonTitle(getString(R.string.str_change_lang), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew view) {
                        view.dismiss();
                        Intent intent = new Intent(SetLanguagesActivity.this,ChoseLangActivity.class);
                        if(type == REQUEST_SOURCE1||type==REQUEST_SOURCE2||type==REQUEST_SOURCE3){
                            intent.putExtra( "type_languages","source" );
                        }else{
                            intent.putExtra("type_languages","target");
                        }
                        intent.putExtra( "is_multe", false );
                        List<String> selected = getCurrentLanguages(type);
                        intent.putExtra( "last_selected",(Serializable)selected);
                        startActivityForResult(intent,type);
                        overridePendingTransition( R.anim.activity_open_from_bottom, R.anim.activity_stay );

                    }
                })
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew view) {
                        view.dismiss();
                    }
                }).create().show();
    }



    private void dismissChangeAlert(){
        if (changeAlert != null) {
            changeAlert.dismiss();
            changeAlert = null;
        }
    }

    /**
     * Clears the held dialogs however the activity ends, not only through the back button or a
     * successful save.
     */
    @Override
    protected void onDestroy( ) {
        super.onDestroy( );
        closeActivity();
    }

    /**
     * Returns the current name for the row and side named by the request code, as a list of zero
     * or one entries, used as "last_selected". A blank name, an experience code or an unknown code
     * gives an empty list.
     */
    private List<String> getCurrentLanguages(int type){
        List<String> selected = new ArrayList<>(  );
        if(type == REQUEST_SOURCE1){
            String lan = sourceName1.getText().toString();
            if(!StringUtils.isEmpty(lan)){
                selected.add(lan);
            }
        }else if(type == REQUEST_SOURCE2){
            String lan = sourceName2.getText().toString();
            if(!StringUtils.isEmpty(lan)){
                selected.add(lan);
            }
        }else if( type == REQUEST_SOURCE3){
            String lan = sourceName3.getText().toString();
            if(!StringUtils.isEmpty(lan)){
                selected.add(lan);
            }
        }else if(type == REQUEST_TARGET1){
            String lan = targetName1.getText().toString();
            if(!StringUtils.isEmpty(lan)){
                selected.add(lan);
            }
        }else if( type == REQUEST_TARGET2){
            String lan = targetName2.getText().toString();
            if(!StringUtils.isEmpty(lan)){
                selected.add(lan);
            }
        }else if( type == REQUEST_TARGET3){
            String lan = targetName3.getText().toString();
            if(!StringUtils.isEmpty(lan)){
                selected.add(lan);
            }
        }
        return selected;
    }

    /**
     * Maps each item to a StepsInfoBean (key to infoID, value to infoContent) and appends it to
     * experienceList in the order returned. A null or empty result adds nothing.
     */
    private void loadExperienceYears(){
        new TranslatorModelImpl().getLanguagePairExperienceYear(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                List<ExperienceYearBean> experiences = (List<ExperienceYearBean>) object;
                int expiSize = experiences!=null ? experiences.size():0;
                if(expiSize>0){
                    for(int i = 0;i<expiSize;i++){
                        StepsInfoBean exper = new StepsInfoBean();
                        exper.infoID = experiences.get(i).key;
                        exper.infoContent= experiences.get(i).value;
                        experienceList.add(exper);
                    }
                }
            }

            // Failures are ignored, so the experience picker then receives an empty option list.
            @Override
            public void onLoadFailed(String errMsg) {

            }
        });
    }
}
