/*
 * Logs out by clearing the stored login, user info and online flags, then opens LoginActivity with
 * a fade.
 */
package pro.elvilor.messaginglk.Utils;

import android.app.Activity;
import android.content.Intent;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import pro.elvilor.messaginglk.Activities.LoginActivity;

public class User {

    public static void logOutPrefs(Activity activity){
        SharedPreferencesManager.getInstance().putValue("isLoggedIn", false);
        SharedPreferencesManager.getInstance().putValue("userInfo", null);
        SharedPreferencesManager.getInstance().putValue("isOnline", false);


        Intent intent = new Intent(activity,LoginActivity.class);
        // Combining NEW_TASK with CLEAR_TASK finishes the existing task's activities, so Back from
        // login cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
