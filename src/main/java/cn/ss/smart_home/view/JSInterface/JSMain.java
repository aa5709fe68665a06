package cn.ss.smart_home.view.JSInterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Object exposed to WebView JavaScript. Calls are forwarded to the JSCallback implemented by the
 * Context.
 */
public class JSMain {

    JSCallback jsCallback;

    private Context mContext;
    private static JSMain instance;

    /**
     * Returns the instance for this context, made anew when the context changes, so calls reach
     * the current screen and an old one is not kept.
     */
    public static JSMain getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new JSMain(context);
        }
        return instance;
    }

    public JSMain(Context context) {
        mContext = context;
        // The context must implement JSCallback, or this cast throws ClassCastException.
        this.jsCallback = (JSCallback) context;
    }

    @JavascriptInterface
    public void clearLogFile() {
        ThreadUtils.runOnUiThread(() -> {
            try {
                // Success only when every file in the external app files directory was deleted.
                if (FileUtils.deleteAllInDir(PathUtils.getExternalAppFilesPath())) {
                    ToastUtils.showLong("清除成功");
                } else {
                    ToastUtils.showLong("清除失败");
                }
            } catch (Exception e) {
                ToastUtils.showLong("清除失败" + e.getMessage());
            }
        });
    }


    @JavascriptInterface
    public void callAndroid(String method) {
        // The one-argument form passes "" as the data.
        jsCallback.accept(method, "");
    }

    @JavascriptInterface
    public void callAndroid(String method, String data) {
        jsCallback.accept(method, data);
    }

}
