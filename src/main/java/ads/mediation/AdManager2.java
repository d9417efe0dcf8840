/*
 * A second singleton AdManager whose interstitial appears on whatever activity ActivityUtils
 * reports on top, so callers pass no activity. AdCore.init fills its id lists and starts its first
 * load.
 */
package ads.mediation;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The second interstitial source AdController chooses from: AdManager's loading, retry and
 * showing rules on an ad and id lists of its own, shown on the activity in front.
 */
public class AdManager2 extends AdManager {

    public static AdManager2 instance = null;

    public static synchronized AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public boolean hasInterstitialReady() {
        return isInterstitialReady();
    }

    public void showInterstitial() {
        AdCore.logDebug("AdManager2 shows its interstitial");
        showInterstitial(ActivityUtils.getTopActivity());
    }
}
