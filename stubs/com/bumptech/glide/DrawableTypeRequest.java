/*
 * Unlike Glide, nothing is cached and images are decoded at full size rather than at the view's
 * size, so every into() reads and decodes the image again.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Glide 3's request builders: DrawableTypeRequest and the bitmap and GIF requests
 * that asBitmap() and asGif() make of it, in one class. The image is read and decoded on a worker
 * thread and set on the ImageView on the main thread; the view shows the placeholder meanwhile and
 * the error drawable if the load fails. A later request for the same view replaces an earlier one
 * that has not finished.
 */
public class DrawableTypeRequest {

    private static final String TAG = "Glide";

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The latest request of each view; touched on the main thread only. */
    private static final Map<ImageView, DrawableTypeRequest> TARGETS = new WeakHashMap<>();

    private final Context context;
    private final String url;
    private final Integer resourceId;
    private boolean animated;
    private boolean fitCenter;
    private Drawable placeholder;
    private int placeholderId;
    private Drawable error;

    DrawableTypeRequest(Context context, String url, Integer resourceId) {
        this.context = context;
        this.url = url;
        this.resourceId = resourceId;
    }

    /** A still image. */
    public DrawableTypeRequest asBitmap() {
        animated = false;
        return this;
    }

    /** An animated image, played once set. */
    public DrawableTypeRequest asGif() {
        animated = true;
        return this;
    }

    public DrawableTypeRequest placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public DrawableTypeRequest placeholder(int drawableId) {
        placeholderId = drawableId;
        return this;
    }

    public DrawableTypeRequest error(Drawable drawable) {
        error = drawable;
        return this;
    }

    /** The whole image is shown, scaled to fit the view. */
    public DrawableTypeRequest fitCenter() {
        // This sets the view's scale type, whereas Glide scales the bitmap itself with a
        // transformation and leaves the view's scale type alone.
        fitCenter = true;
        return this;
    }

    /** Starts the load. Call on the main thread. */
    public void into(final ImageView view) {
        // Unlike Glide, an earlier unfinished request for the same view is not cancelled: it keeps
        // running, and deliver drops its result.
        TARGETS.put(view, this);
        if (fitCenter) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        view.setImageDrawable(placeholder != null ? placeholder
                : placeholderId != 0 ? context.getDrawable(placeholderId) : null);
        WORKERS.execute(() -> {
            Drawable loaded;
            try {
                loaded = load();
            } catch (Exception | OutOfMemoryError e) {
                Log.w(TAG, "Could not load " + (url != null ? url : resourceId), e);
                loaded = null;
            }
            final Drawable result = loaded;
            MAIN.post(() -> deliver(view, result));
        });
    }

    private void deliver(ImageView view, Drawable result) {
        if (TARGETS.get(view) != this) {
            return;
        }
        TARGETS.remove(view);
        if (result != null) {
            view.setImageDrawable(result);
            if (result instanceof Animatable) {
                ((Animatable) result).start();
            }
        } else if (error != null) {
            view.setImageDrawable(error);
        }
    }

    private Drawable load() throws IOException {
        if (resourceId != null) {
            return context.getDrawable(resourceId);
        }
        byte[] bytes = read();
        // Before Android P an animated image decodes as a still bitmap, whereas Glide plays GIFs
        // on all versions.
        if (animated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("Not an image: " + url);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private byte[] read() throws IOException {
        InputStream in = url != null && url.startsWith("http")
                ? new URL(url).openStream()
                : context.getContentResolver().openInputStream(Uri.parse(url));
        if (in == null) {
            throw new IOException("No stream for " + url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
