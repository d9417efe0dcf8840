package app.clean.apps;

import java.text.DecimalFormat;

public final class SizeFormatter {
    public final static SizeFormatter instance = new SizeFormatter();
    public final static  int UNIT_BASE = 1024;

    public  static DecimalFormat formatter = new DecimalFormat("0.0");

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
        return precise?(num < UNIT_BASE ?  formatter.format(num)  :  formatter.format(num / UNIT_BASE)):formatter.format(num/UNIT_BASE);
    }

}
