/*
 * Holds seven values fixed in the constructor: the int switches isAdmobEnable and isfbEnable, and
 * the unit id strings adMobBanner, adMobInter, fbBanner, fbInter and fbNative. Each getter returns
 * its field as it was passed in.
 */
package meltano.videoeditor.camerasideas.videoeditor.ui;

/**
 * The ad settings read at launch: which network is on, and the ad unit ids of each.
 */
public class AdConfig {
    /**
     * Kept as ints exactly as given, and nothing here checks them, so each reader decides which
     * value means enabled.
     */
    private final int isAdmobEnable;
    private final int isfbEnable;
    private final String adMobBanner;
    private final String adMobInter;
    private final String fbBanner;
    private final String fbInter;
    private final String fbNative;

    public AdConfig(int isAdmobEnable, int isfbEnable, String adMobBanner, String adMobInter,
                    String fbBanner, String fbInter, String fbNative) {
        this.isAdmobEnable = isAdmobEnable;
        this.isfbEnable = isfbEnable;
        this.adMobBanner = adMobBanner;
        this.adMobInter = adMobInter;
        this.fbBanner = fbBanner;
        this.fbInter = fbInter;
        this.fbNative = fbNative;
    }

    public int getIsAdmobEnable() {
        return this.isAdmobEnable;
    }

    public int getIsfbEnable() {
        return this.isfbEnable;
    }

    public String getAdMobBanner() {
        return this.adMobBanner;
    }

    public String getAdMobInter() {
        return this.adMobInter;
    }

    public String getFbBanner() {
        return this.fbBanner;
    }

    public String getFbInter() {
        return this.fbInter;
    }

    public String getFbNative() {
        return this.fbNative;
    }
}
