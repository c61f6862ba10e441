package meltano.videoeditor.camerasideas.videoeditor.ui;

import android.os.Bundle;
import android.view.View;

import meltano.videoeditor.camerasideas.videoeditor.R;

import unnamed.BaseActivity;

/**
 * Shows the app's privacy policy, with a button back to the home screen.
 */
public class PolicyActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        findViewById(R.id.policy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity is below this one on the back stack.
                finish();
            }
        });
    }
}
