package meltano.videoeditor.camerasideas.videoeditor.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import meltano.videoeditor.camerasideas.videoeditor.R;
import meltano.videoeditor.camerasideas.videoeditor.VAO_MainActivity;

import unnamed.BaseActivity;

/**
 * The launcher: reads the ad settings shipped with the app (res/values/ad_settings.xml) into
 * adConfig, which every ad call reads, then opens the home screen.
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Static and null until this onCreate has run. It is replaced each time this activity is
     * created.
     */
    public static AdConfig adConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        adConfig = new AdConfig(res.getInteger(R.integer.is_admob_enable), res.getInteger(R.integer.is_fb_enable),
                res.getString(R.string.admob_banner_id), res.getString(R.string.admob_inter_id),
                res.getString(R.string.fb_banner_id), res.getString(R.string.fb_inter_id), res.getString(R.string.fb_native_id));
        startActivity(new Intent(this, VAO_MainActivity.class));
        // Finishing here means that going back from the home screen does not return to the
        // launcher.
        finish();
    }
}
