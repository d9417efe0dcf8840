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
        boolean a1 = AdManager2.getInstance().hasInterstitialReady();
        boolean a2= AdManager.getInstance().isInterstitialReady();
        if (a2) {

           return true;

        }

        return  a1;
    }

    // Shows AdManager2's interstitial when it is ready (if both are ready, depending on a random percentage), otherwise AdManager's
    public void showInterstitialFor(Activity activity,String placement) {

        this.placement = placement;

        int a1 = AdManager2.getInstance().hasInterstitialReady() ? 1 : -1;
        int a2 = AdManager.getInstance().isInterstitialReady() ? 1 : -1;

        AdCore.logDebug("showIntAd " +a1 +" " + a2);

        if (a1 >= 0) {
            if (a2< 0 || a1 < a2 || (a1 == a2 && ((int) (java.lang.Math.random() * 100) > AdCore.rewardPercent))) {
                AdManager2.getInstance().showInterstitial();
                return;
            }
        } else {

            if(a2 < 0) {
                return;
            }

        }


        AdManager.getInstance().showInterstitial(activity);

    }
}
