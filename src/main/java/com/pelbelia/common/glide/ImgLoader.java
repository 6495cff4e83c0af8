package com.pelbelia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelbelia.common.utils.L;

import java.io.InputStream;
import java.net.URL;

public class ImgLoader {

    private static final String TAG = "ImgLoader";
    private static final int BLUR_RADIUS = 4;

    /**
     * Loads the image at the url off the main thread and shows a blurred copy of it. A failed
     * load leaves the view as it was.
     */
    public static void displayBlur(Context context, final String url, final ImageView imageView) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IllegalArgumentException("not an image");
                }
                Bitmap blurred = blur(bitmap);
                new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(blurred));
            } catch (Exception e) {
                L.e(TAG, "displayBlur " + url + " failed: " + e);
            }
        }).start();
    }

    /**
     * Box blur of a quarter-size copy: each pixel becomes the mean of its neighbours within
     * BLUR_RADIUS, in a horizontal then a vertical pass.
     */
    private static Bitmap blur(Bitmap src) {
        int w = Math.max(1, src.getWidth() / 4);
        int h = Math.max(1, src.getHeight() / 4);
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(src, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxPass(pixels, w, 1, w);
        pixels = boxPass(pixels, w, w, h);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int[] boxPass(int[] in, int w, int step, int length) {
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            int pos = step == 1 ? i % w : i / w;
            int[] sum = new int[4];
            int n = 0;
            for (int d = -BLUR_RADIUS; d <= BLUR_RADIUS; d++) {
                if (pos + d < 0 || pos + d >= length) {
                    continue;
                }
                int c = in[i + d * step];
                for (int k = 0; k < 4; k++) {
                    sum[k] += (c >>> (k * 8)) & 0xff;
                }
                n++;
            }
            int c = 0;
            for (int k = 0; k < 4; k++) {
                c |= (sum[k] / n) << (k * 8);
            }
            out[i] = c;
        }
        return out;
    }
}
