/*
 * Shows and edits the signed-in user's profile: name, phone, username (sent to the server as an
 * invite code), profile picture and the location-sharing setting. onCreate reads the stored
 * "userInfo" login record for the hash, uid and display fields, fills the views, then starts two
 * server reads, getUserProfile and getSettingsProfile. A new picture goes through a
 * camera-or-gallery choice, a runtime permission check, PickerBuilder, compression, Base64
 * encoding and uploadImage, and the returned URL is saved back into the stored record. The
 * isLoadingSettings flag is shared between getSettingsProfile and the switch listener so that
 * loading the server value does not trigger an update request.
 */
package pro.elvilor.messaginglk.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import pro.elvilor.messaginglk.Models.ClientAPIModels.ClientSettingsResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetCustomerResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.UploadNewProfileImageResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.ImageCompression;
import pro.elvilor.messaginglk.Utils.ImagePicker.PickerBuilder;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSettingsActivity extends AppCompatActivity implements PickerBuilder.onImageReceivedListener, PickerBuilder.onPermissionRefusedListener {

    /**
     * Request codes for the runtime permission prompts; onRequestPermissionsResult treats both the
     * same way.
     */
    private static final int PICK_FROM_GALLERY = 1;
    private static final int PICK_FROM_CAMERA = 2;
    /**
     * Index of the tapped item in the "Pick image source" dialog, where 0 is Camera and 1 is
     * Gallery. It is kept in a field because onRequestPermissionsResult decides which picker to
     * open from this value, not from the request code.
     */
    private int selectedPicker = 0 ;

    /**
     * Filled from the stored login record in onCreate and stay null if none is stored. username is
     * later overwritten by the dialog and by getUserProfile.
     */
    private String token, firstName, lastName, imageUrl, email,phoneNum, uid, username;
    private LoginResponse userModel;
    private CircleImageView mProfileImageButton;
    private TextView tvProfileName, tvProfilePhoneNum , usernameText ;
    private String mBase64ProfileImage;
    private NewDoapAPI doapApi;
    private Boolean isVerificationRequired;
    /**
     * True only while getSettingsProfile is setting the switch from the server value, so the
     * change listener skips updateSettingsProfile during that time.
     */
    private boolean isLoadingSettings = false;

    private TextInputLayout verificationTextInputLayout;
    ImageView editUsernameButton ;
    Switch locationSharingSwitch  ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        SharedPreferencesManager.init(this, true);

        ImageView backButton = findViewById(R.id.profile_fab_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The same "userInfo" key is written back by updateImageInfo, so the stored record carries
        // the latest picture URL.
        userModel = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if ( userModel != null){
            token = userModel.getHash();
            firstName = userModel.getFirstname();
            lastName = userModel.getLastname();
            imageUrl = userModel.getProfileimg();
            email = userModel.getEmail();
            uid = userModel.getUid();
            phoneNum = userModel.getPhone();
            username = userModel.getClient().getUsername();
        }

        // The result is set before any user action, so the caller gets RESULT_OK with
        // isSettingsBack=true however the screen is closed.
        Intent intent = new Intent();
        intent.putExtra("isSettingsBack", true);
        setResult(RESULT_OK, intent);

        // Universal Image Loader's singleton must be initialised before use; this screen itself
        // loads pictures through Glide and setImageURI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        //Initialize the image loader object.
        ImageLoader.getInstance().init(config);

        isVerificationRequired=false;

        tvProfileName = findViewById(R.id.profile_name);
        tvProfilePhoneNum= findViewById(R.id.profile_number);
        usernameText = findViewById(R.id.profile_username);
        editUsernameButton = findViewById(R.id.profile_username_edit);
        locationSharingSwitch = findViewById(R.id.locationsharing_switch);

        tvProfileName.setText(firstName + " " + lastName);
        tvProfilePhoneNum.setText(phoneNum);
        // The label keeps its layout default when the stored username is empty.
        if(!"".equals(username)) {
            usernameText.setText(username);
        }

        editUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUsernameDialog();
            }
        });

        // This listener also fires when getSettingsProfile calls setChecked with a value that
        // differs from the current state. That loaded value is not sent back to the server.
        locationSharingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // The guard checks only this flag, so every change the user makes sends the
               // switch's current state to the server.
               if (!isLoadingSettings) {
                   updateSettingsProfile(token , uid);
               }
            }
        });

        // The API client must exist before the server calls made at the end of onCreate and before
        // any listener that sends a request.
        doapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        ImageView cameraFab = findViewById(R.id.profile_fab_camera);
        cameraFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] imageSources = new CharSequence[]{"Camera", "Gallery"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileSettingsActivity.this);
                builder.setTitle("Pick image source");
                builder.setItems(imageSources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedPicker = i;
                        try {
                            // Each branch opens the picker at once if the permission is already
                            // granted. Otherwise it asks for the permission, and the picker is
                            // opened later from onRequestPermissionsResult.
                            if ( selectedPicker == 0){
                                if (ActivityCompat.checkSelfPermission(ProfileSettingsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    // Now we need to request permissions for the application.
                                    ActivityCompat.requestPermissions(ProfileSettingsActivity.this, new String[]{Manifest.permission.CAMERA}, PICK_FROM_CAMERA);
                                } else {
                                    //Then trying to pick up the image.
                                    // Eg bring the camera.
                                    pickImage(PickerBuilder.SELECT_FROM_CAMERA);
                                }
                            }
                            else {
                                // The Gallery option asks for WRITE_EXTERNAL_STORAGE, not a read
                                // permission.
                                if (ActivityCompat.checkSelfPermission(ProfileSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // Now we need to request permissions for the application.
                                    ActivityCompat.requestPermissions(ProfileSettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_FROM_GALLERY);
                                } else {
                                    //Then trying to pick up the image.
                                    // Eg bring the gallery.
                                    pickImage(PickerBuilder.SELECT_FROM_GALLERY);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
                builder.show();
            }
        });

        Log.e("IMAGE URL", "THIS IS IMAGE URL" +imageUrl);

        mProfileImageButton =  findViewById(R.id.profile_image);
        // Glide is skipped when there is no stored URL, so the layout's default image stays.
        if (imageUrl != null && imageUrl.length() != 0) {
            Glide.with(this).load(imageUrl).into(mProfileImageButton);
        }

        // Both requests run at the same time and their callbacks can arrive in either order. Each
        // one updates only its own views.
        getUserProfile(token , uid);
        getSettingsProfile(token , uid);

    }

    @Override
    public void onImageReceived(Uri uri) {
        // The user has successfully picked the image
        // we can now use the uri to load the image.
        ImageCompression imageCompression = new ImageCompression(this);
        // The picker's URI path is compressed to a file, and the returned path is used both for
        // the preview and for the upload bytes.
        String imagePath = imageCompression.compressImage(uri.getPath());
        Log.e("SETTINGSACTIVITY", "IMAGE URL - "+imagePath);
        // Setting a resource first clears the view's stored URI, so setImageURI reloads even when
        // the compressed file has the same path as the last one.
        mProfileImageButton.setImageResource(R.drawable.default_avatar);
        mProfileImageButton.setImageURI(Uri.parse(imagePath));
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 re-encodes the compressed file as a JPEG with the least loss. Base64.DEFAULT
        // then inserts line breaks into the encoded string sent as "pic".
        bm.compress(Bitmap.CompressFormat.JPEG, 100 , baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        String base64ProfileImage =  Base64.encodeToString(byteArrayImage , Base64.DEFAULT);
        uploadImage(base64ProfileImage , token , uid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Action is taken only when the first permission is granted. A refusal does nothing here,
        // and PickerBuilder's own refusal goes to onPermissionRefused.
        if ((requestCode == PICK_FROM_GALLERY || requestCode == PICK_FROM_CAMERA) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (selectedPicker == 0) {
                pickImage(PickerBuilder.SELECT_FROM_CAMERA);
            } else {
                pickImage(PickerBuilder.SELECT_FROM_GALLERY);
            }
        }
    }

    /**
     * Builds a one-off dialog, prefilled with the current username, that edits the value sent to
     * the server as the invite code.
     */
    private void launchUsernameDialog() {

        final Dialog inviteCodeDialog = new Dialog(this);
        inviteCodeDialog.setContentView(R.layout.set_username_dialog);
        final TextView updateView = inviteCodeDialog.findViewById(R.id.updateUserNameTextView);
        final TextView cancelView = inviteCodeDialog.findViewById(R.id.cancelUsernameTextView);
        final EditText usernameEditText = inviteCodeDialog.findViewById(R.id.userNameEditText);

        if (username != null){
            usernameEditText.setText(username);
        }

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username field is set before the request because updateUsername reads it for
                // the "code" parameter. The visible label changes only when the server accepts it.
                if (usernameEditText.getText().toString().length() != 0){
                    username = usernameEditText.getText().toString();
                    updateUsername(token, uid);
                } else {
                    Toaster.centerToaster(ProfileSettingsActivity.this,"Please enter an invite code to update");
                }
                // The dialog closes in both branches, including when the input is empty.
                inviteCodeDialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteCodeDialog.dismiss();
            }
        });

        inviteCodeDialog.show();
    }


    /**
     * Sends uid, hash and the current username as "code". Success needs both HTTP 200 and a body
     * response code of 200; any other body code shows the server's message.
     */
    private void updateUsername(String hash , String uid) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait while we update your invite code...");
        pd.show();

        HashMap<String , String> params = new HashMap<>();
        params.put("uid" , uid);
        params.put("hash", hash);
        params.put("code" , username);

        doapApi.clientInviteCodeUpdate(params).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getResponseCode() == 200){
                        if(!"".equals(username)) {
                            usernameText.setText(username);
                        }
                    } else{
                        Toaster.centerToaster(ProfileSettingsActivity.this, response.body().getResponseMessage());
                    }
                } else {
                    Toaster.centerToaster(ProfileSettingsActivity.this , "Something went wrong while updating image, please try again later");
                }
                pd.dismiss();
            }
            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                Toaster.centerToaster(ProfileSettingsActivity.this, "Something went wrong while updating image, please try again later");
                pd.dismiss();
            }
        });
    }


    /**
     * Sends the Base64 picture under "pic" together with uid and hash. On success the server
     * returns a picture URL, which updateImageInfo shows and stores.
     */
    private void uploadImage(String pic, String hash , String uid) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait while we upload your profile image...");
        pd.show();

        HashMap<String , String> params = new HashMap<>();
        params.put("uid" , uid);
        params.put("hash", hash);
        params.put("pic" , pic);

        doapApi.clientImageUpdate(params).enqueue(new Callback<UploadNewProfileImageResponse>() {
            @Override
            public void onResponse(Call<UploadNewProfileImageResponse> call, Response<UploadNewProfileImageResponse> response) {
               if (response.code() == 200) {
                   if ( response.body().getResponseCode() == 200) {
                       updateImageInfo(response.body().getPic());
                   } else
                       Toaster.centerToaster(ProfileSettingsActivity.this, response.body().getResponseMessage());
               } else {
                   Toaster.centerToaster(ProfileSettingsActivity.this , "Something went wrong while updating image, please try again later");
               }
               pd.dismiss();
            }

            @Override
            public void onFailure(Call<UploadNewProfileImageResponse> call, Throwable t) {
                Toaster.centerToaster(ProfileSettingsActivity.this, "Something went wrong while updating image, please try again later");
                pd.dismiss();
            }
        });
    }

    /**
     * Refreshes the username from the server with the fixed business id 300. The server value
     * replaces the local field, which the username dialog then prefills. A failure leaves the
     * stored value in place with no message.
     */
    public void getUserProfile(String hash , String uid) {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", hash);
        params.put("business", String.valueOf(300));

        doapApi.getCustomer(params).enqueue(new Callback<GetCustomerResponse>() {
            @Override
            public void onResponse(Call<GetCustomerResponse> call, Response<GetCustomerResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getResponseCode() == 200) {
                        username = response.body().getUsername();
                        if (!"".equals(username)) {
                            usernameText.setText(username);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCustomerResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Reads the location-sharing flag: 1 checks the switch and any other value clears it. A failed
     * request leaves the switch in its layout default.
     */
    public void getSettingsProfile(String hash , String uid) {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", hash);
        params.put("business", String.valueOf(300));

        doapApi.getCustomerSettings(params).enqueue(new Callback<ClientSettingsResponse>() {
            @Override
            public void onResponse(Call<ClientSettingsResponse> call, Response<ClientSettingsResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getResponseCode() == 200) {
                       // setChecked calls the change listener straight away on this thread when
                       // the state changes, so raising the flag around the two calls is enough to
                       // keep the listener from sending the loaded value back.
                       isLoadingSettings = true;
                       if ( response.body().getIsLocationShare() == 1){
                           locationSharingSwitch.setChecked(true);
                       } else {
                           locationSharingSwitch.setChecked(false);
                       }
                       isLoadingSettings = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<ClientSettingsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the switch's state at call time as "isLocation", "1" when checked and "0" otherwise.
     * The progress dialog closes on every outcome, and only a failure shows a message.
     */
    public void updateSettingsProfile(String hash , String uid) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", hash);
        params.put("business", String.valueOf(300));
        if ( locationSharingSwitch.isChecked()){
            params.put("isLocation" , "1");
        } else {
            params.put("isLocation" , "0");
        }

        doapApi.updateCustomerSettings(params).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                if (response.code() == 200) {
                    if ( response.body().getResponseCode() != 200)
                        Toaster.centerToaster(ProfileSettingsActivity.this, response.body().getResponseMessage());
                } else {
                    Toaster.centerToaster(ProfileSettingsActivity.this , "Something went wrong while updating image, please try again later");
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                Toaster.centerToaster(ProfileSettingsActivity.this, "Something went wrong while updating image, please try again later");
                pd.dismiss();
            }
        });
    }


    @Override
    public void onPermissionRefused() {
        Toaster.centerToaster(this, "Please accept permission to update profile picture!");
    }

    /**
     * source is PickerBuilder.SELECT_FROM_CAMERA or SELECT_FROM_GALLERY. The result comes back to
     * this activity through onImageReceived, or through onPermissionRefused if the picker's own
     * permission request is refused.
     */
    private void pickImage(int source){
        new PickerBuilder(this, source)
                .setOnImageReceivedListener(this)
                .setImageName("doapProfilePic")
                .setImageFolderName("DoapImages")
                .withTimeStamp(false)
                .setOnPermissionRefusedListener(this)
                .start();
    }

    /**
     * Updates the in-memory login record, shows the new URL with Glide and saves the record under
     * "userInfo" so later reads of that key see the new picture.
     */
    private void updateImageInfo(String profileImage) {
        userModel.setProfileimg(profileImage);
        Glide.with(this).load(profileImage).into(mProfileImageButton);
        SharedPreferencesManager.getInstance().putValue("userInfo", userModel);
    }
}
