/*
 * Builds a tabbed screen that holds ten video tool fragments. onCreate sets the layout, then calls
 * setupViewPager. That method looks up the tab strip and pager, starts a banner ad in the ad
 * frame, fills a TabAdapter and links the tabs to the pager. The adapter keeps fragments and
 * titles in two parallel lists, indexed by page position.
 */
package meltano.videoeditor.camerasideas.videoeditor.VAO_Creation;

import android.os.Bundle;
import android.os.StrictMode;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import meltano.videoeditor.camerasideas.videoeditor.R;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

import unnamed.AudioVideoMixerFragment;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.CompressVideoFragment;
import unnamed.CutVideoFragment;
import unnamed.ExtractAudioFragment;
import unnamed.FadeInOutVideoFragment;
import unnamed.FastMotionVideoFragment;
import unnamed.ImageFromVideoFragment;
import unnamed.ReverseVideoFragment;
import unnamed.SlowMotionVideoFragment;
import unnamed.VideoWatermarkFragment;

public class VAO_ValteActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Must run after setContentView, because every findViewById here reads the inflated
     * activity_valte layout. All pages are added before setAdapter, so the pager sees the full
     * count when it is attached.
     */
    public final void setupViewPager() {
        this.tabLayout = findViewById(R.id.tabs);
        this.viewPager = findViewById(R.id.viewPager);
        // The ad helper picks Facebook or the AdmobBannerView loader from adConfig flags and fills
        // the frm_ad frame when an ad loads.
        MyApplication.showBannerAdFallback(this, findViewById(R.id.frm_ad));
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new CutVideoFragment(), "Cut Video");
        tabAdapter.addFragment(new CompressVideoFragment(), "Compress Video");
        tabAdapter.addFragment(new AudioVideoMixerFragment(), "Audio Video Mixer");
        tabAdapter.addFragment(new FastMotionVideoFragment(), "Fast Motion Video");
        tabAdapter.addFragment(new SlowMotionVideoFragment(), "Slow Video Mixer");
        tabAdapter.addFragment(new ReverseVideoFragment(), "Reverse Video");
        tabAdapter.addFragment(new ExtractAudioFragment(), "Extract audio from video");
        // Tab order follows the order of these calls.
        tabAdapter.addFragment(new ImageFromVideoFragment(), "Extract image from video");
        tabAdapter.addFragment(new FadeInOutVideoFragment(), "Fade in out video");
        tabAdapter.addFragment(new VideoWatermarkFragment(), "Video Watermark");
        this.viewPager.setAdapter(tabAdapter);
        // setupWithViewPager builds one tab per page and takes each label from getPageTitle, so
        // the titles passed to addFragment are the text the user sees.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public void onBackPressed() {
        // The caller sees back navigation as a normal finish.
        setResult(RESULT_OK);
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_valte);
        // Replaces the process VM policy with a builder default, which enables no VM checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setupViewPager();
    }

    public class TabAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles stay the same length because addFragment appends to both together,
         * so index i in one list matches index i in the other.
         */
        public final List<BaseFragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        /**
         * Returns the instance stored at position i instead of creating one. FragmentPagerAdapter
         * calls this only for pages it has not already attached.
         */
        @Override
        public BaseFragment getItem(int i) {
            return this.fragments.get(i);
        }

        public void addFragment(BaseFragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
