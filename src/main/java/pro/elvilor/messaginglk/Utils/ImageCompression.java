package pro.elvilor.messaginglk.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before upload: the long side to at most 816 px and the short side to at most
 * 612 px, keeping the aspect ratio, saved as a JPEG at quality 80 in a new file of the cache dir.
 */
public class ImageCompression {

    private static final float MAX_LONG_SIDE = 816f;
    private static final float MAX_SHORT_SIDE = 612f;

    private Context context;

    public ImageCompression(Context context) {
        this.context = context;
    }

    /**
     * Returns the path of the compressed file, or the given path unchanged when the image cannot
     * be read or written.
     */
    public String compressImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            Log.e("ImageCompression", "Cannot read image " + imagePath);
            return imagePath;
        }

        float scale = Math.min(MAX_LONG_SIDE / Math.max(width, height), MAX_SHORT_SIDE / Math.min(width, height));
        scale = Math.min(1f, scale);
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // Decode at the largest power-of-two reduction that still keeps both sides at or above the
        // target, then scale exactly.
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= targetWidth && height / (inSampleSize * 2) >= targetHeight) {
            inSampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap sampled = BitmapFactory.decodeFile(imagePath, options);
        if (sampled == null) {
            Log.e("ImageCompression", "Cannot decode image " + imagePath);
            return imagePath;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true);

        File outFile = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e("ImageCompression", "Cannot write " + outFile + ": " + e.getMessage());
            return imagePath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return outFile.getAbsolutePath();
    }
}
