package mellarel.util;

import com.mellarel.sdk.external.model.LoginInfo;

import java.util.Comparator;

/**
 * Sorts newest first, so times 200 and 100 order as 200, 100. It compares rather than subtracts,
 * so large times cannot overflow. Both elements must be LoginInfo.
 */
public final class LoginInfoComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        LoginInfo loginInfo1 = (LoginInfo) lhs;
        LoginInfo loginInfo2 = (LoginInfo) rhs;
        final long lt = loginInfo1.getTime();
        final long rt = loginInfo2.getTime();
        if (lt > rt) {
            return -1;
        } else if (lt < rt) {
            return 1;
        }
        return 0;
    }
}
