/*
 * Decorates an OkHttp ResponseBody so that reading its source counts bytes and calls the listener
 * whenever the whole-number percentage changes. Content type and length pass straight through to
 * the wrapped body. The counting source is built once in source() and then reused.
 */
package cn.ss.smart_home.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载进度：wraps a response body and tells the listener each new whole percent read.
 */
public class DownloadResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final DownloadListener listener;
    /**
     * Cached so every caller reads the same counting source and the running totals are never
     * reset.
     */
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalRead = 0;
                // Starting at -1 makes the first read report its percentage, even when that is 0.
                private int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream returns -1, which must not lower the total.
                    totalRead += read != -1 ? read : 0;
                    long length = contentLength();
                    // An unknown length (-1) or an empty body skips reporting, which also avoids
                    // dividing by zero.
                    if (listener != null && length > 0) {
                        // Multiplying before dividing keeps the result whole and exact: 512 of
                        // 2048 bytes gives 51200 / 2048 = 25.
                        int progress = (int) (totalRead * 100 / length);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
