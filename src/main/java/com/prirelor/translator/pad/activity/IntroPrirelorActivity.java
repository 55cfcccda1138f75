package com.prirelor.translator.pad.activity;

import com.prirelor.translator.activity.IntroActivity;

/**
 * The intro a pad returns to after logging out: the same intro as on the phone.
 */
public class IntroPrirelorActivity extends IntroActivity {
}
