/*
 * Runs one image request taken from PickerBuilder.current: onCreate either asks for the permission
 * or launches the picker, onRequestPermissionsResult launches it or reports refusal, and
 * onActivityResult saves the image through saveResult and reports its Uri. Each ending path of a
 * request goes through done(), which clears the shared current field and finishes. A cancelled
 * pick, a failed save or a missing picker app ends with no callback at all.
 */
package pro.elvilor.messaginglk.Utils.ImagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Invisible step of PickerBuilder: checks the permission, starts the camera or the gallery, copies
 * the result to the requested file and hands its Uri to the builder's listener. A plain Activity,
 * so it runs under any theme.
 */
public class PickerActivity extends Activity {

    /**
     * Distinct codes let each result handler ignore the other kind of result.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_IMAGE = 2;

    private PickerBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no start() ran in this process, for instance after the process was restarted;
        // the screen then ends at once with no callback.
        builder = PickerBuilder.current;
        if (builder == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // Recreated while the picker was open: its result still comes to this instance.
            return;
        }
        String permission = permission();
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        } else {
            launchPicker();
        }
    }

    /**
     * The same permission ProfileSettingsActivity checks before building the picker, so a user who
     * granted it there is not asked twice.
     */
    private String permission() {
        // Any source other than 1 is treated as the gallery.
        return builder.source == PickerBuilder.SELECT_FROM_CAMERA
                ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty result array, which comes when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchPicker();
        } else {
            if (builder.permissionRefusedListener != null) {
                builder.permissionRefusedListener.onPermissionRefused();
            }
            done();
        }
    }

    private void launchPicker() {
        Intent intent;
        if (builder.source == PickerBuilder.SELECT_FROM_CAMERA) {
            // Without EXTRA_OUTPUT the camera returns a small Bitmap in the "data" extra.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_IMAGE);
        } catch (ActivityNotFoundException e) {
            Log.e("PickerActivity", "No app to pick an image: " + e.getMessage());
            done();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE) {
            return;
        }
        // Stays null on cancel, on a missing result and on a failed save, and then the received
        // listener is skipped.
        File file = null;
        if (resultCode == RESULT_OK && data != null) {
            try {
                file = saveResult(data);
            } catch (IOException e) {
                Log.e("PickerActivity", "Cannot save the image: " + e.getMessage());
            }
        }
        if (file != null && builder.imageReceivedListener != null) {
            builder.imageReceivedListener.onImageReceived(Uri.fromFile(file));
        }
        // Runs on every outcome, so current is cleared even when nothing was delivered.
        done();
    }

    /**
     * Writes the camera's Bitmap or copies the gallery's content to the target file; null if the
     * result holds no image.
     */
    private File saveResult(Intent data) throws IOException {
        Bitmap photo = null;
        InputStream in = null;
        if (builder.source == PickerBuilder.SELECT_FROM_CAMERA) {
            // The instanceof check also rejects a missing or wrongly typed extra.
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                photo = (Bitmap) data.getExtras().get("data");
            }
            if (photo == null) {
                return null;
            }
        } else {
            if (data.getData() == null) {
                return null;
            }
            in = getContentResolver().openInputStream(data.getData());
            if (in == null) {
                return null;
            }
        }

        // The external files directory is null when shared storage is unavailable, so internal
        // storage is used instead.
        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getFilesDir();
        }
        File folder = new File(base, builder.imageFolderName);
        // The input stream is closed here by hand because the finally block below has not been
        // entered yet.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            if (in != null) {
                in.close();
            }
            throw new IOException("cannot create " + folder);
        }
        // With the defaults this gives Images/image_<millis>.jpg; without the timestamp every pick
        // reuses one name, and the stream below overwrites the earlier file.
        String name = builder.imageName + (builder.withTimeStamp ? "_" + System.currentTimeMillis() : "") + ".jpg";
        File file = new File(folder, name);

        OutputStream out = new FileOutputStream(file);
        try {
            if (photo != null) {
                // The camera thumbnail is re-encoded at full JPEG quality.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                // Gallery bytes are copied unchanged, so the file keeps the picked image's own
                // encoding whatever its extension.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            out.close();
            if (in != null) {
                in.close();
            }
        }
        return file;
    }

    private void done() {
        // Clearing it drops the reference to the caller's Activity that the builder holds.
        PickerBuilder.current = null;
        finish();
    }
}
