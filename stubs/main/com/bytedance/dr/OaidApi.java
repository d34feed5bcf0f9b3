// Stand-in for ByteDance's OAID reader interface (com.bytedance.dr.OaidApi); the answer's field `a`
// holds the OAID.
package com.bytedance.dr;

import android.content.Context;

public interface OaidApi {

    a_2 getOaid(Context context);

    class a_2 {
        public String a;
    }
}
