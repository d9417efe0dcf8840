package ads.mediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

public class AdPrefs {

    public static String PREFS_NAME = "un_info_data_sdk";

    public static int getAdClickCount(Context context)
    {
        if(context == null) return 0;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("AdClickNum",0);
    }

    public static void setAdClickCount(Context context,int val)
    {
        if(context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("AdClickNum",val);
        editor.commit();
    }

    public static boolean checkDailyReset(Context context) {

        boolean result = false;
        try {
            Time today = new Time();
            today.setToNow();
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            int lastDay = prefs.getInt("SDKDAYVAL", -1);
            int currentDay = today.monthDay;

            if (currentDay != lastDay) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("SDKDAYVAL", currentDay);
                edit.commit();
                setAdClickCount(AdCore.getContext(),0);
                result = true;
            }
        }catch (Throwable e){

        }

        return  result;

    }

    public static boolean isInstallOrganic(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("Installorg",false);
    }

    public static void setInstallOrganic(Context context,boolean organic)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("Installorg",organic);
        editor.commit();
    }

    public static int getReferrer(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("Reffer",-1);
    }

    public static void setReferrer(Context context,int referrer)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("Reffer",referrer);
        editor.commit();
    }

}
