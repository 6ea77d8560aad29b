package helper;

import com.bravatro.kiwi.R;

/** The pictures that mark a noble's level. */
public final class NobleHelper {

    private NobleHelper() {
    }

    /** The background of a noble's barrage line: one for levels 1-3, 4-7 and 8 on; 0 (none) below 1. */
    public static int getNobleIcon(int nobleLevel) {
        if (nobleLevel >= 8) {
            return R.mipmap.bg_barrage_noble_high;
        } else if (nobleLevel >= 4) {
            return R.mipmap.bg_barrage_noble_mid;
        } else if (nobleLevel >= 1) {
            return R.mipmap.bg_barrage_noble_low;
        }
        return 0;
    }
}
