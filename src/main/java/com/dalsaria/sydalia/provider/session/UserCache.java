/*
 * Lazily loads the current user from the stored user id and the user DAO. It caches the user in a
 * volatile field with double-checked locking, so concurrent callers load it only once. The
 * not-logged-in fallback is cached too, so a login saved later is seen only after clearUser resets
 * the field.
 */
package com.dalsaria.sydalia.provider.session;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.xlog.XLog;

public class UserCache {

    private static final String TAG = UserCache.class.getSimpleName();
    private volatile User user;

    public User getUser() {
        if (null != user) {
            return user;
        }
        synchronized (this) {
            if (null == user) {
                AccountManager accountManager = AccountManager.getInstance();
                try {
                    long userId = accountManager.prefsInjector.getPrefs().getLong(AccountManager.PREFS_GLOBAL_USER_ID, 0L);
                    // An id of 0, the default when no id is stored, means there is no user, so the
                    // DAO lookup is skipped.
                    if (0L != userId) {
                        user = accountManager.repositoryInjector.userDao().findUserById(userId);
                    }
                } catch (Exception e) {
                    XLog.error(TAG, e);
                }
                if (null == user) {
                    user = User.USER_NOT_LOGIN;
                }
            }
        }
        return user;
    }

    public void clearUser() {
        user = null;
    }
}
