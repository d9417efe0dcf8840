package app.clean.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.fentera.sore.CleanApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppList {
    public final static AppList instance = new AppList();
    public static ArrayList<Drawable> icons = new ArrayList<Drawable>();
    public static ArrayList<String> names = new ArrayList<String>();

    public final ArrayList<Drawable> getIcons() {
        return icons;
    }

    public final ArrayList<String> getNames() {
        return names;
    }


    public final void loadInstalledApps(){
        PackageManager pm = CleanApplication.Companion.getContext().getPackageManager();
        List<PackageInfo> pList = pm.getInstalledPackages(0);
        List<PackageInfo> cache = new ArrayList<PackageInfo>();
        Iterator<PackageInfo> iterator = pList.iterator();

        PackageInfo it;
        // keep only user-installed apps
        while(iterator.hasNext()) {
            it = iterator.next();
            if ((it.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                cache.add(it);
            }
        }

        iterator = cache.iterator();

        while(iterator.hasNext()) {
            it = iterator.next();
            Drawable ic = it.applicationInfo.loadIcon(pm);
            CharSequence name = it.applicationInfo.loadLabel(pm);

            icons.add(ic);
            names.add((String) name);
        }

    }

}
