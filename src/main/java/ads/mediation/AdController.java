package ads.mediation;

import android.app.Activity;

/**
 * Chooses between AdManager2 and AdManager when an interstitial is requested.
 */
public class AdController {

    public static AdController instance = null;

    public String placement = "";

    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    // Returns whether either manager has an interstitial ready
    public boolean shouldShowAd(boolean existingState) {
        boolean manager2Ready = AdManager2.getInstance().hasInterstitialReady();
        boolean managerReady = AdManager.getInstance().isInterstitialReady();
        if (managerReady) {

           return true;

        }

        return manager2Ready;
    }

    // Shows AdManager2's interstitial when it is ready (if both are ready, depending on a random percentage), otherwise AdManager's
    public void showInterstitialFor(Activity activity,String placement) {

        this.placement = placement;

        int manager2Ready = AdManager2.getInstance().hasInterstitialReady() ? 1 : -1;
        int managerReady = AdManager.getInstance().isInterstitialReady() ? 1 : -1;

        AdCore.logDebug("showIntAd " +manager2Ready +" " + managerReady);

        if (manager2Ready >= 0) {
            if (managerReady< 0 || manager2Ready < managerReady || (manager2Ready == managerReady && ((int) (java.lang.Math.random() * 100) > AdCore.rewardPercent))) {
                AdManager2.getInstance().showInterstitial();
                return;
            }
        } else {

            if(managerReady < 0) {
                return;
            }

        }


        AdManager.getInstance().showInterstitial(activity);

    }
}
