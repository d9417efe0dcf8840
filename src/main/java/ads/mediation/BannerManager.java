package ads.mediation;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerManager {

    public Activity activity = null;
    public static BannerManager instance = null;

    public static synchronized BannerManager getInstance()
    {
        if (instance == null)
        {
            instance = new BannerManager();
        }

        return instance;
    }

    public FrameLayout bannerLayout = null;

    public void showBanner(){

        if(bannerLayout == null) {
            AdCore.logDebug("BannerManager bannerLayout null");
            return;
        }

        if (!AdManager.getInstance().isBannerReady()) return;

        AdManager.getInstance().showBanner(activity,bannerLayout);
    }

}
