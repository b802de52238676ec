package pro.elvilor.messaginglk.Utils.ImagePicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Picks one image from the camera (source 1) or the gallery (source 0). start() opens
 * PickerActivity, which asks for the permission if needed, gets the image, copies it to
 * "<folder>/<name>[_<timestamp>].jpg" in the app's files and reports that file's Uri.
 */
public class PickerBuilder {

    public static final int SELECT_FROM_GALLERY = 0;
    public static final int SELECT_FROM_CAMERA = 1;

    /** The request being served; PickerActivity reads it and clears it when done. */
    static PickerBuilder current;

    final Activity activity;
    final int source;
    onImageReceivedListener imageReceivedListener;
    onPermissionRefusedListener permissionRefusedListener;
    String imageName = "image";
    String imageFolderName = "Images";
    boolean withTimeStamp = true;

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    public PickerBuilder(Activity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        this.imageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        this.permissionRefusedListener = listener;
        return this;
    }

    public PickerBuilder setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public PickerBuilder setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
        return this;
    }

    public PickerBuilder withTimeStamp(boolean withTimeStamp) {
        this.withTimeStamp = withTimeStamp;
        return this;
    }

    public void start() {
        current = this;
        activity.startActivity(new Intent(activity, PickerActivity.class));
    }
}
