/*
 * Uses the same error handling as ApiCallback, but onNext accepts any non-null response rather
 * than requiring a BaseEntity with a success flag, so raw bodies such as a file download pass
 * through. An error becomes a message from the server's error body, the HTTP status or the
 * exception, and then onFinish runs. On normal completion, onFinish runs only while a view is
 * attached.
 */
package cn.ss.smart_home.net;

import cn.ss.smart_home.entity.ErrorBaseEntity;
import cn.ss.smart_home.mvp.BaseView;
import cn.ss.smart_home.utils.LogCat;

import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.observers.DisposableObserver;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * 使用MVP对常用的逻辑进行封装到callback中，开发者只需关注请求成功的逻辑
 */
public abstract class ApiUpdateCallback<M> extends DisposableObserver<M> {

    /**
     * A null view suppresses status-based failures and onComplete's onFinish, and replaces other
     * messages with a generic server-error text.
     */
    private BaseView mvpView;

    protected ApiUpdateCallback(BaseView mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            int code = exception.code();
            String msg = exception.getMessage();
            ResponseBody errorBody = exception.response().errorBody();
            if (errorBody != null) {
                try {
                    // A parseable error body supplies the message, with details appended when
                    // present.
                    ErrorBaseEntity errorEntity = GsonUtils.fromJson(errorBody.charStream(), ErrorBaseEntity.class);
                    if (errorEntity.getError().getDetails() != null) {
                        onFailure(errorEntity.getError().getMessage() + errorEntity.getError().getDetails());
                    } else {
                        onFailure(errorEntity.getError().getMessage());
                    }
                } catch (Exception ex) {

                    onFailure(msg);
                }
            } else {
                // For example, a 401 with no body becomes the no-permission text, and a 504
                // becomes the poor-network text.
                if (code == 504) {
                    msg = "网络不给力";
                }
                if (code == 502 || code == 404) {
                    msg = "服务器异常";
                }
                if (code == 401) {
                    msg = "无权限";
                }
                if (mvpView != null) {
                    onFailure(msg);
                }
            }
        } else if (e instanceof SocketTimeoutException) {
            onFailure("请求超时");
        } else {
            if (mvpView != null) {
                LogCat.e(e.toString());
                onFailure(e.toString());
            } else {
                onFailure("服务器异常");
            }
        }
        onFinish();
    }

    @Override
    public void onNext(M response) {
        if (mvpView != null) {
            // A null item is reported as a failure and onSuccess is skipped.
            if (response == null) {
                onFailure("服务器异常11");
                return;
            }
            onSuccess(response);
        } else {
            onFailure("服务器异常");
        }
    }

    @Override
    public void onComplete() {
        if (mvpView != null) {
            onFinish();
        }
    }

    public abstract void onSuccess(M response);

    public abstract void onFailure(String msg);

    public abstract void onFinish();
}
