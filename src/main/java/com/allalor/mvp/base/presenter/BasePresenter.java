package com.allalor.mvp.base.presenter;

import com.allalor.mvp.base.viewer.Viewer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the presenter's viewer and the subscriptions it starts.
 */
public class BasePresenter implements Presenter {

    protected Viewer viewer;
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(Viewer viewer) {
        this.viewer = viewer;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
