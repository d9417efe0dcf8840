package app.clean.apps;

import java.text.DecimalFormat;

public final class SizeFormatter {
    public final static SizeFormatter instance = new SizeFormatter();
    public final static  int UNIT_BASE = 1024;

    public  static DecimalFormat formatter = new DecimalFormat("0.0");

    public static String formatDefault(SizeFormatter sizes, float num, boolean precise, int mask, Object unused) {
        if ((mask & 2) != 0) {
            precise = false;
        }

        return sizes.format(num, precise);
    }

    public final void setPrecise(boolean value) {
        DecimalFormat newFormat;
        if (value) {
            newFormat = new DecimalFormat("0.00");
        } else {
            newFormat = new DecimalFormat("0.0");
        }

        formatter = newFormat;
    }

    public final String format(float num, boolean precise) {
        String formatted = String.valueOf(precise?(num < 1024.0F ?  formatter.format(num)  :  formatter.format(num / (float)UNIT_BASE)):formatter.format(num/UNIT_BASE));
        return formatted;
    }

}
