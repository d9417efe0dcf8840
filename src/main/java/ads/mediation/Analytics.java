package ads.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    public static FirebaseAnalytics firebase = null;

    public static void logAdEvent(String name) {
        if(firebase == null) return;
        Bundle bundle = new Bundle();
        firebase.logEvent("ad_" + name,bundle);

    }

    public static void logAdEventWithValue(String name,String value) {
        if(firebase == null) return;
        Bundle bundle = new Bundle();
        if(value != null && value.length() > 0) {
            bundle.putString("itemval", value);
        }
        firebase.logEvent("ad_" + name,bundle);

    }

    public static  void logErrorEvent(String name,String value){
        if(firebase == null) return;

        Bundle bundle = new Bundle();
        if(value != null && value.length() > 0) {
            bundle.putString("itemval", value);
        }
        firebase.logEvent("err_" + name,bundle);
    }

    public static void logEvent(String name,Bundle bundle){
        if(firebase == null) return;
        firebase.logEvent(name,bundle);
    }

    public static void init(Context context) {
        firebase = FirebaseAnalytics.getInstance(context);
    }
}
