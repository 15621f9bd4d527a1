/*
 * Maps numeric ret_code values to string resources and builds the text shown to the user. The
 * table is a static table filled once when the class loads. getMessage checks the code through
 * hasMessage and returns the resource text. When the table has no entry, it returns the generic
 * unknown-error text with the raw code appended.
 */
package common.util.error;

import android.content.Context;
import android.util.SparseIntArray;

import com.vontronix.R;

/**
 * Turns a client-library or server ret_code into the text shown to the user.
 * <pre>
 *  10  login                 not logged in
 * 101  init_error            no server answers at the address (network / init error)
 * 105  auto_login_fail       no account kept for the automatic login
 * 107  network_error         network switched off
 * 202  user_not_exist        unknown account
 * 203  passwd_error          wrong password
 * 204  account_expired       account past its end date
 * 205  account_forbin        account disabled
 * 206  account_unbind        account not bound to this device
 * 207  account_used          account in use on another device
 * 208  devices_error         device not allowed
 * 209  devices_expired       device past its end date
 * 210  devices_forbin        device disabled
 * 211  allow_mobile_devices  account for mobile devices only
 * 212  reuse_trial_account   trial account already used
 * 224  updata_app            this version must be updated
 * 231  relogin               session expired, log in again
 * 302  network_error         request without a reply
 * 303  no_data               reply without data
 * any other code: unknown_error followed by the code
 * </pre>
 */
public class ErrorCodeUtil {

    /**
     * SparseIntArray keeps its keys sorted, so lookups are binary searches. get returns 0 for a
     * key that is absent, which is why getMessage tests presence with hasMessage first.
     */
    public static final SparseIntArray MESSAGES = new SparseIntArray();

    static {
        MESSAGES.put(10, R.string.login);
        MESSAGES.put(101, R.string.init_error);
        MESSAGES.put(105, R.string.auto_login_fail);
        MESSAGES.put(107, R.string.network_error);
        MESSAGES.put(202, R.string.user_not_exist);
        MESSAGES.put(203, R.string.passwd_error);
        MESSAGES.put(204, R.string.account_expired);
        MESSAGES.put(205, R.string.account_forbin);
        MESSAGES.put(206, R.string.account_unbind);
        MESSAGES.put(207, R.string.account_used);
        MESSAGES.put(208, R.string.devices_error);
        MESSAGES.put(209, R.string.devices_expired);
        MESSAGES.put(210, R.string.devices_forbin);
        MESSAGES.put(211, R.string.allow_mobile_devices);
        MESSAGES.put(212, R.string.reuse_trial_account);
        MESSAGES.put(224, R.string.updata_app);
        MESSAGES.put(231, R.string.relogin);
        MESSAGES.put(302, R.string.network_error);
        MESSAGES.put(303, R.string.no_data);
    }

    public static boolean hasMessage(int code) {
        // indexOfKey is negative for an absent key, so this tests presence without relying on any
        // stored value.
        return MESSAGES.indexOfKey(code) >= 0;
    }

    public static String getMessage(Context context, int code) {
        if (hasMessage(code)) {
            return context.getString(MESSAGES.get(code));
        }
        // For example, code 500 gives the unknown_error text followed by " 500".
        return context.getString(R.string.unknown_error) + " " + code;
    }
}
