/*
 * Robolectric tests of the contact map screen against the shared backend replacement. open() logs
 * in, builds the screen and waits until markers exist or a toast appears; markers() reads the
 * marker views from the map fragment's first child. Tests tap the second marker, check its
 * dialog's details, and drive the call button through the CALL_PHONE request. A grant places a
 * tel: call and a denial a toast with no call. An empty locations list gives a toast and no
 * markers.
 */
package pro.elvilor.messaginglk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pro.elvilor.messaginglk.Activities.ContactActivity;

public class ContactScreenTest extends AppTestBase {

    /** Opens the map screen and waits for the locations' replies (the markers or the toast). */
    private ContactActivity open() throws Exception {
        loginAs("alice", "alice123");
        final ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait, so the no-locations test and the marker tests
                // share this helper.
                return markers(activity) != null || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return activity;
    }

    /** The stand-in map's marker views, or null before any marker is added. */
    private static ViewGroup markers(ContactActivity activity) {
        ViewGroup map = (ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contactMap).getView();
        // Null while the map view has no children; otherwise its first child holds one view per
        // marker.
        return map.getChildCount() == 0 ? null : (ViewGroup) map.getChildAt(0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the second marker, then its dialog's call button; returns that dialog. */
    private Dialog tapSecondMarkerAndCall(ContactActivity activity) {
        // The backend's data gives two markers; index 1 is the second location.
        assertEquals(2, markers(activity).getChildCount());
        markers(activity).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.contactCallButton).performClick();
        // Not granted yet: the button only asks for the permission.
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        return dialog;
    }

    @Test
    public void secondMarkerShowsItsLocationAndTheGrantedPermissionCallsIt() throws Exception {
        ContactActivity activity = open();
        Dialog dialog = tapSecondMarkerAndCall(activity);

        assertEquals("Harbour Stay Kandy", text(dialog, R.id.contactBusinessTitleText));
        assertEquals("5, Temple Street, Kandy, Central 20000", text(dialog, R.id.contactLocationAddress));
        assertEquals("0812345678", text(dialog, R.id.contactNumber));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Feeds the permission result back with request code 212; once granted, the screen starts
        // a call to the number shown in the dialog.
        activity.onRequestPermissionsResult(212, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0812345678", call.getDataString());

        // Once granted, the button calls at once.
        dialog.findViewById(R.id.contactCallButton).performClick();
        assertEquals("tel:0812345678", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedPermissionPlacesNoCall() throws Exception {
        ContactActivity activity = open();
        tapSecondMarkerAndCall(activity);
        // A denial ends with the refusal toast and no call intent.
        activity.onRequestPermissionsResult(212, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Call permission not granted, Cannot contact driver", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noLocationsSaysSo() throws Exception {
        // Replaces the backend's locations with an empty array for this test only, since each test
        // starts with a backend reset.
        backend.data.add("locations", new JsonArray());
        ContactActivity activity = open();

        assertEquals("No Locations available!", ShadowToast.getTextOfLatestToast());
        assertNull(markers(activity));
    }
}
