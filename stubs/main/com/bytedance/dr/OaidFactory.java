// Stand-in for ByteDance's OAID factory (com.bytedance.dr.OaidFactory): this machine has no OAID
// provider, so there is no reader.
package com.bytedance.dr;

import android.content.Context;

public class OaidFactory {

    public static OaidApi createOaidImpl(Context context) {
        return null;
    }
}
