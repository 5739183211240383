package app.fetch;

import app.listeners.SourceCallback;

import f.f0;
import f.v;

import g.p;

/**
 * Wraps a response body, reports read progress to a callback and
 * reuses the buffered source once it has been created.
 */
public class CachingSource extends f0 {

    public final f0 delegate;
    /* Forwards progress to the callback, if one was given. */
    public SourceCallbackAdapter cache;
    /* Source reading through the delegate, created on first use. */
    public g.h_2 cachedSource;

    /** Wraps the delegate's source so that reading it reports progress.
     @param delegate the response body to read from
     @param callback receives progress updates, may be null */
    public CachingSource(f0 delegate, SourceCallback callback) {
        this.delegate = delegate;

        /* Check if a callback is present. */
        if (callback != null) {
            this.cache = new SourceCallbackAdapter(callback);
        }
    }

    @Override
    public v h() {
        // Content type and length pass straight through to the wrapped body.
        return delegate.h();
    }

    @Override
    public long f() {
        return delegate.f();
    }

    @Override
    public g.h_2 j() {
        /* Check if it has been created previously. */
        if (cachedSource == null) {
            /* Fetch the delegate's source. */
            g.h_2 source = delegate.j();

            /* Read through a source that reports progress. */
            cachedSource = p.a(new ProgressSource(this, source));
        }

        // Every later call returns the same buffered source, so the progress wrapper is built once
        // and bytes already buffered are not lost to a second read.
        return cachedSource;
    }

}
