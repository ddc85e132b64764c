// Stand-in for the SimpleCropView library's CropImageView: an ImageView that loads a picture, cuts out the
// centred square frame, scales it to the output size and saves it. Loading and cropping run off the main
// thread; the callbacks are answered on it.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the library's view, nothing is drawn over the picture, and the user cannot move or resize
 * the frame. The crop is always the centred square that setInitialFrameScale sizes.
 */
public class CropImageView extends ImageView {
    /** Longest side, in pixels, a picture is loaded at. */
    private static final int MAX_LOAD_SIZE = 2048;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private int outputWidth;
    private int outputHeight;
    private float initialFrameScale = 1f;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    /**
     * Side of the square frame as a share of the picture's shorter side.
     */
    public void setInitialFrameScale(float initialFrameScale) {
        this.initialFrameScale = initialFrameScale;
    }

    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The picture is decoded as stored and is not turned by its EXIF orientation,
                // which the library applies when it loads.
                final Bitmap loaded = decode(sourceUri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            callback.onError();
                        } else {
                            bitmap = loaded;
                            setImageBitmap(loaded);
                            callback.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Without a loaded picture the crop fails at once. Otherwise the crop callback is answered first,
     * then the save callback.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        if (source == null) {
            cropCallback.onError();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int side = Math.max(1, (int) (Math.min(source.getWidth(), source.getHeight()) * initialFrameScale));
                Bitmap frame = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
                final Bitmap cropped = outputWidth > 0 && outputHeight > 0
                        ? Bitmap.createScaledBitmap(frame, outputWidth, outputHeight, true) : frame;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cropCallback.onSuccess(cropped);
                    }
                });
                final boolean saved = save(cropped, saveUri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the picture cannot be read.
     */
    private Bitmap decode(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_LOAD_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private boolean save(Bitmap cropped, Uri uri) {
        try {
            OutputStream out = getContext().getContentResolver().openOutputStream(uri);
            try {
                return cropped.compress(compressFormat, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
