package mellarel.util;

import com.mellarel.sdk.external.model.LoginInfo;

import java.util.Comparator;

/**
 * Sorts newest first, so times 200 and 100 order as 200, 100. It compares rather than subtracts,
 * so large times cannot overflow.
 */
public final class LoginInfoComparator implements Comparator<LoginInfo> {
    @Override
    public int compare(LoginInfo lhs, LoginInfo rhs) {
        final long lt = lhs.getTime();
        final long rt = rhs.getTime();
        if (lt > rt) {
            return -1;
        } else if (lt < rt) {
            return 1;
        }
        return 0;
    }
}
