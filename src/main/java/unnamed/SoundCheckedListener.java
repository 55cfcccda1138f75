package unnamed;

import android.widget.CompoundButton;

import com.prirelor.translator.fragment.SettingFragmentNew;

/**
 * The sound switch of SettingFragmentNew: the changed settings are saved on the server.
 */
public class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingFragmentNew fragment;

    public SoundCheckedListener(SettingFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This also fires when setChecked is called in code; isChecked is not passed on.
        SettingFragmentNew.getPresenter(fragment).saveSetting();
    }
}
