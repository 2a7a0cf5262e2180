/*
 * Base class for the providers. It gives them the dependency injector held by AccountManager and a
 * transformer that passes on only responses whose business code succeeded.
 */
package com.dalsaria.sydalia.provider.rx;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.bll.inject.component.RepositoryInjector;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;

import io.reactivex.ObservableTransformer;

public class BaseProvider {

    public static <T extends BaseHttpResponse> ObservableTransformer<T, T> checkBizResponse() {
        // The throw inside map becomes onError downstream, so subscribers see the compat exception
        // instead of a value.
        return upstream -> upstream.map(t -> {
            if (t.isBizSucceed(false)) {
                return t;
            }
            // 1002 时重置为未登录状态并发出通知
            if (t.getCode() == 1002) {
                AccountManager.getInstance().switchUser(User.USER_NOT_LOGIN);
                EventBus.getInstance().post(new UserLogEvent(false));
            }
            throw t.toCompatException();
        });
    }

    public RepositoryInjector getComponent(){
        // Subclass constructors call inject on this, so AccountManager's repositoryInjector must
        // be set before any provider is created.
        return AccountManager.getInstance().repositoryInjector;
    }
}
