/*
 * Runs a view's requests through RxJava: addSubscription subscribes on an io thread and delivers
 * results to the main thread, and addDownloadSubscription also writes the body to a file before
 * delivery. Each observer is kept in one shared CompositeDisposable, created on first use.
 * attachView must come first, since it sets the view and fetches the ApiClient. detachView clears
 * the view and disposes every observer still held.
 */
package cn.ss.smart_home.mvp;

import cn.ss.smart_home.net.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import com.blankj.utilcode.util.FileIOUtils;

/**
 * 基类Presenter：requests run on an io thread, their results reach the view on the main thread,
 * and everything still running is disposed when the view detaches.
 */
public class BasePresenter<V> {

    /**
     * Null before attachView and after detachView, so observers must not assume a view is present.
     */
    public V mvpView;
    protected ApiClient apiClient;
    private CompositeDisposable compositeDisposable;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        apiClient = ApiClient.getInstance();
    }

    public void detachView() {
        this.mvpView = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * The raw cast works because subscribeWith returns the same observer it was given, which is
     * then tracked for disposal.
     */
    @SuppressWarnings("unchecked")
    public void addSubscription(Observable observable, DisposableObserver observer) {
        addDisposable((DisposableObserver) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /**
     * Writes the downloaded body to file on the io thread; the observer gets the file.
     */
    @SuppressWarnings("unchecked")
    public void addDownloadSubscription(File file, Observable<ResponseBody> observable, DisposableObserver observer) {
        addDisposable((DisposableObserver) observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(body -> {
                    // Try-with-resources closes the body stream even when the write fails or
                    // throws.
                    try (InputStream in = body.byteStream()) {
                        if (!FileIOUtils.writeFileFromIS(file, in)) {
                            // Turning a false result into an exception sends it to the observer's
                            // onError instead of onNext, so a failed write never reports a file.
                            throw new IOException("写入失败：" + file.getAbsolutePath());
                        }
                    }
                    return file;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /**
     * Creating the container lazily means a subscription added after detachView starts a fresh
     * container instead of being added to a disposed one.
     */
    private void addDisposable(DisposableObserver observer) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(observer);
    }
}
