/*
 * Glide request listener for an ImageView that switches the view to CENTER_INSIDE scaling when an
 * image load fails. Both callbacks return false, so Glide still runs its own handling, such as
 * showing an error drawable or setting the loaded resource on the target.
 */
package app.media.parse;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class PosterLoadListener implements RequestListener {
    public final ImageView imageView;

    public PosterLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException loadError, Object model, Target target, boolean b) {
        // Applied before Glide's own failure handling runs, since false is returned.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object oresource, Object model, Target target, DataSource dataSource, boolean b) {
        Drawable resource = (Drawable) oresource;
        return false;
    }
}
