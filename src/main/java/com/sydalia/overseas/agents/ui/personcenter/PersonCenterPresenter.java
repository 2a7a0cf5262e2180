/*
 * Keeps the person-center screen's account data current. loadUser first shows the locally stored
 * user. When someone is signed in, it then fetches that user by id, writes a valid result through
 * AccountManager and shows the stored user again; a signed-out state ends in logout and closing
 * the screen. logout clears the local store and posts a logged-out event, which the activity's bus
 * subscriber answers by finishing. The activity is held weakly, and request subscriptions go to
 * the base presenter's disposables.
 */
package com.sydalia.overseas.agents.ui.personcenter;

import com.dalsaria.sydalia.provider.api.SessionApi;
import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ResUtil;
import com.allalor.mvp.base.viewer.Viewer;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class PersonCenterPresenter extends com.allalor.mvp.base.presenter.BasePresenter implements PersonCenterPresenterContract {

    /**
     * Both fields are set by the members injector after the constructor returns, so they are null
     * inside it.
     */
    SessionApi userLocalStore;
    UserApi userApi;
    private WeakReference<PersonCenterActivity> activityRef;

    PersonCenterPresenter(Viewer v) {
        // The Viewer must be a PersonCenterActivity, otherwise the cast throws ClassCastException.
        activityRef = new WeakReference<>((PersonCenterActivity) v);
    }

    public void refreshUser() {
        if (activityRef != null) {
            activityRef.get().showUser(userLocalStore.getUser());
        }
    }

    public void loadUser() {
        refreshUser();

        long userId = AccountManager.getInstance().getCurrentUser().getUserIdDefaultNotLogin();
        // With no signed-in user the screen shows a toast, logs out and closes, and no request is
        // sent.
        if (userId == 0) {
            activityRef.get().showToast(ResUtil.getString(R.string.user_is_not_logged_in));
            logout();
            activityRef.get().finish();
            return;
        }

        userApi.getUserById(userId)
                .compose(SchedulerTransformers.observeOnMainThread())
                .subscribe(new RxCompatObserver<User>() {
                    @Override
                    public void handleNext(User user) {
                        // Only a user with a positive id is stored: the same id as requested
                        // updates the current record, while a different id is saved as a new one.
                        if (user != null && user.getUserIdDefaultNotLogin() > 0) {
                            if (user.getId() == userId) {
                                AccountManager.getInstance().updateUser(user);
                            } else {
                                AccountManager.getInstance().saveUser(user);
                            }
                        }

                        // The activity may have been collected while the request ran; then the
                        // response only updates storage.
                        if (activityRef.get() == null) {
                            return;
                        }

                        // Reads back from the local store rather than using the response, so an
                        // ignored response redisplays the previous user.
                        activityRef.get().showUser(userLocalStore.getUser());
                    }

                    @Override
                    public void handleError(RxCompatException e) {
                        // A null error or any code other than 1002 gets a generic toast; code 1002
                        // shows the server's message and closes the screen.
                        if (e == null || e.getCode() != 1002) {
                            if (activityRef.get() == null) {
                            }else {
                                activityRef.get().showToast(ResUtil.getString(R.string.failed_to_get_user_information));
                            }
                        } else {
                            if (activityRef.get() == null) {
                            }else {
                                activityRef.get().showToast(e.getMessage());
                                activityRef.get().finish();
                            }
                        }
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        PersonCenterPresenter.this.addDisposable(d);
                    }
                });
    }

    public void logout() {
        userLocalStore.clearUser();
        EventBus.getInstance().post(new UserLogEvent(false));
    }
}
