/*
 * Shows a note text in an inflated, full-width, centered layout; the text is set once while the
 * view is being constructed.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

/**
 * Custom Dialog popup for Alert information
 */
public class HUDJobNoteView extends LinearLayout {
    private Context context;
    private String note;
    /**
     * This constructor leaves note null, so the text view is given null text.
     */
    public HUDJobNoteView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HUDJobNoteView(Context context, String note) {
        super(context);
        this.context = context;
        // Set before initView, which reads it; a change after construction does not reach the text
        // view.
        this.note = note;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hud_job_note_view, this, true);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        TextView noteTV = (TextView) findViewById(R.id.tv_note);
        noteTV.setText(note);
    }

}
