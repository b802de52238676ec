/*
 * Drives the profile settings screen against the in-memory backend, checking that what it shows,
 * toggles and uploads round-trips through the server's user record. Each test opens the screen as
 * alice and waits until both the profile reply and the sharing state have reached the views. Edits
 * go through the dialogs the screen opens, read from Robolectric's latest-dialog shadows. Picture
 * tests follow the chooser into the picker screen, return a gallery or camera result to it, and
 * decode the bytes the backend stored to check what was sent.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import pro.elvilor.messaginglk.Activities.ProfileSettingsActivity;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Utils.ImagePicker.PickerActivity;

public class ProfileScreensTest extends AppTestBase {

    /**
     * uid 1 is alice's record; it is the live object, so reads see the backend's current values.
     */
    private JsonObject alice() {
        return backend.find("users", "uid", "1");
    }

    /** Opens the profile as alice and waits for both replies to land. */
    private ProfileSettingsActivity open() throws Exception {
        loginAs("alice", "alice123");
        final ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Switch sharing = activity.findViewById(R.id.locationsharing_switch);
                // Both conditions must hold because the invite code and the sharing state can land
                // in either order.
                return text(activity, R.id.profile_username).equals(alice().get("inviteCode").getAsString())
                        && sharing.isChecked() == (alice().get("isLocationShare").getAsInt() == 1);
            }
        });
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndTheSharingSwitchRoundTrips() throws Exception {
        // Set before opening so the profile reply already carries the new code.
        alice().addProperty("inviteCode", "SUN-7");
        final ProfileSettingsActivity activity = open();
        assertEquals("Alice Perera", text(activity, R.id.profile_name));
        assertEquals("0771234567", text(activity, R.id.profile_number));
        assertEquals("SUN-7", text(activity, R.id.profile_username));
        Switch sharing = activity.findViewById(R.id.locationsharing_switch);
        assertTrue(sharing.isChecked());

        // Toggling the switch sends the change, and the wait holds until the backend has stored 0.
        sharing.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alice().get("isLocationShare").getAsInt() == 0;
            }
        });
        // `open()` logs in again and builds a new activity, so the switch state is read back from
        // the backend rather than kept in the old screen.
        Switch reopened = open().findViewById(R.id.locationsharing_switch);
        assertFalse(reopened.isChecked());
    }

    /** Types the code into the invite code dialog and taps update. */
    private void enterCode(ProfileSettingsActivity activity, String code) {
        activity.findViewById(R.id.profile_username_edit).performClick();
        // The edit tap opens the dialog, so the latest dialog is the invite code one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userNameEditText)).setText(code);
        dialog.findViewById(R.id.updateUserNameTextView).performClick();
    }

    @Test
    public void inviteCodeUpdatesUnlessEmptyOrTaken() throws Exception {
        final ProfileSettingsActivity activity = open();
        enterCode(activity, "SUN");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.profile_username).equals("SUN");
            }
        });
        assertEquals("SUN", alice().get("inviteCode").getAsString());

        enterCode(activity, "");
        // The empty code is refused on the device: the toast is checked at once, with no reply to
        // wait for.
        assertEquals("Please enter an invite code to update", ShadowToast.getTextOfLatestToast());

        // "bob" is already some user's code, so the update is refused and the toast names it.
        enterCode(activity, "bob");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "The invite code bob is already taken".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("SUN", alice().get("inviteCode").getAsString());
        assertEquals("SUN", text(activity, R.id.profile_username));
    }

    /**
     * Taps the camera button, picks the dialog's item with its permission granted and returns the
     * picker screen it opens, the image intent of that screen checked to be the expected one.
     */
    private PickerActivity startPicker(ProfileSettingsActivity activity, int item, String permission) {
        // Granted up front so the picker goes straight to its camera or gallery intent without
        // asking.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.findViewById(R.id.profile_fab_camera).performClick();
        // Item 0 leads to the camera and item 1 to the gallery, as the two upload tests show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
    }

    /** Waits for the upload and returns the picture bytes the backend stored. */
    private byte[] uploaded(final int n) throws Exception {
        // The expected address is built from the server's port, uid 1 and the upload number n.
        final String url = "http://127.0.0.1:" + backend.getPort() + "/client/images/1-" + n + ".jpg";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LoginResponse stored = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
                // Polling the saved login info waits until the app itself has stored the new
                // picture address, not just the backend.
                return url.equals(stored.getProfileimg());
            }
        });
        assertEquals(url, alice().get("profileimg").getAsString());
        // The nth image stored for uid 1 is the nth upload; the MIME decoder accepts base64 split
        // across lines.
        JsonObject image = backend.filter("images", "uid", "1").get(n - 1).getAsJsonObject();
        return Base64.getMimeDecoder().decode(image.get("pic").getAsString());
    }

    @Test
    public void galleryPickIsCompressedUploadedAndStored() throws Exception {
        ProfileSettingsActivity activity = open();
        File picked = new File(activity.getCacheDir(), "holiday.jpg");
        // A 1600 by 1200 JPEG is written into the cache dir for the gallery result to point at.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", picked);

        PickerActivity picker = startPicker(activity, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertTrue(picker.isFinishing());
        // The picker keeps its own copy of the chosen picture in the app's external files dir.
        assertTrue(new File(activity.getExternalFilesDir(null), "DoapImages/doapProfilePic.jpg").isFile());
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(uploaded(1)));
        // The sent image is scaled down to 816 by 612, keeping the 4:3 ratio of 1600 by 1200.
        assertEquals(816, sent.getWidth());
        assertEquals(612, sent.getHeight());
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        ProfileSettingsActivity activity = open();
        PickerActivity picker = startPicker(activity, 0, Manifest.permission.CAMERA);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The camera result carries its photo as a Bitmap in the "data" extra.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // The 160-pixel-wide photo is uploaded at its own width.
        assertEquals(160, ImageIO.read(new ByteArrayInputStream(uploaded(1))).getWidth());
    }

    @Test
    public void pickerRefusedPermissionTellsTheProfile() throws Exception {
        ProfileSettingsActivity activity = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.profile_fab_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Withdrawn before the picker screen starts: it asks again and the user refuses.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Calling the result handler directly with request code 1 and DENIED plays the user's
        // refusal.
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Please accept permission to update profile picture!", ShadowToast.getTextOfLatestToast());
        // On refusal the picker toasts and finishes, returning to the profile without an upload.
        assertTrue(picker.isFinishing());
    }
}
