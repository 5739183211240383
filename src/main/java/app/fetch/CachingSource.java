package app.fetch;

import app.listeners.ProgressCallback;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * Wraps a response body, reports read progress to a callback and
 * reuses the buffered source once it has been created.
 */
public class CachingSource extends ResponseBody {

    public final ResponseBody delegate;
    /* Forwards progress to the callback, if one was given. */
    public ProgressHandler cache;
    /* Source reading through the delegate, created on first use. */
    public BufferedSource cachedSource;

    /** Wraps the delegate's source so that reading it reports progress.
     @param delegate the response body to read from
     @param callback receives progress updates, may be null */
    public CachingSource(ResponseBody delegate, ProgressCallback callback) {
        this.delegate = delegate;

        /* Check if a callback is present. */
        if (callback != null) {
            this.cache = new ProgressHandler(callback);
        }
    }

    @Override
    public MediaType contentType() {
        // Content type and length pass straight through to the wrapped body.
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        /* Check if it has been created previously. */
        if (cachedSource == null) {
            /* Fetch the delegate's source. */
            BufferedSource source = delegate.source();

            /* Read through a source that reports progress. */
            cachedSource = Okio.buffer(new ProgressSource(this, source));
        }

        // Every later call returns the same buffered source, so the progress wrapper is built once
        // and bytes already buffered are not lost to a second read.
        return cachedSource;
    }

}
