/*
 * Shows the signed-in user's details from the session, loads the rounded profile photo, and opens
 * edit-profile, change-password or a toast from its buttons and popup menu. Changing the photo
 * runs the system picker; onActivityResult passes the chosen URI to uploadProfilePhoto, which
 * copies its bytes to the cache, sends a multipart request, and on success saves the returned user
 * to the session and redraws both the drawer header photo and this screen's photo.
 * RoundedTransform is the Picasso transformation used for every photo load here.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import com.androidnetworking.error.ANError;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.model.User2;
import com.telvonor.ub.zebracomics.session.SessionManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

  /**
   * Read from the session user in onCreateView and written straight into the views.
   */
  private String userFullName, userEmail, userPhone, userAddress, profilePicUrl;
  private ImageView profilePhotoView, changePhotoButton, editProfileButton, settingsButton;
  private SessionManager sessionManager;
  private View rootView;
  private Context context;

  /**
   * Request code passed to the picker and matched in onActivityResult to recognise its result.
   */
  int imageRequestCode = 111;
  Uri imageUri;
  /**
   * Dismissed after a successful upload when one has been assigned.
   */
  ProgressDialog progressDialog;


  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only the picker's request code with RESULT_OK is handled; a cancelled pick or an intent
    // without a data URI returns silently.
    if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK) {
      if (intent == null || intent.getData() == null) {
        return;
      }

      imageUri = intent.getData();

      if (imageUri == null) {
        Toast.makeText(getActivity(), "Please choose an Image", Toast.LENGTH_SHORT).show();
      } else {
        // The upload starts straight from the picker result, with no confirmation step.
        uploadProfilePhoto(imageUri);
      }

    }
  }

  private void showUserMenu(View v) {
    // The popup is anchored to the tapped settings view and its items go to
    // ProfileMenuItemListener.
    PopupMenu popupMenu = new PopupMenu(getContext(), v);
    popupMenu.getMenuInflater().inflate(R.menu.menu_user_action, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(new ProfileMenuItemListener());
    popupMenu.show();
  }

  /**
   * Multipart upload with the file under "image" and a fixed "key" field. The File is built from
   * a cache copy of the picked content.
   */
  private void uploadProfilePhoto(Uri imageUri) {

    // The copy runs on the calling thread before the request is built.
    File file = copyToCache(imageUri);

    // The bearer token comes from the session at call time; the "uploadTest" tag lets
    // AndroidNetworking find or cancel the request by tag.
    ANRequest.MultiPartBuilder uploadBuilder = AndroidNetworking.upload("https://publisher.example/api/v2/YOUR_API_PATH/users/simulate/update-profile")
      .addMultipartFile("image", file)
      .addMultipartParameter("key", "value")
      .addHeaders("Authorization", "Bearer " + sessionManager.getUser().getApiToken())
      .setTag("uploadTest")
      .setPriority(Priority.HIGH);


    ANRequest uploadRequest = uploadBuilder.build();

    uploadRequest.setUploadProgressListener(new UploadProgressListener() {
      @Override
      public void onProgress(long bytesUploaded, long totalBytes) {
        // Progress is only logged; nothing is shown to the user.
        timber.log.Timber.d("Upload progress is %s", bytesUploaded);

      }
    });

    uploadRequest.getAsJSONObject(new JSONObjectRequestListener() {
      @Override
      public void onResponse(JSONObject response) {
        // The response carries the user's API token, so it is not logged in full
        timber.log.Timber.d("Profile update response received");

        // Each getX throws JSONException on a missing key or wrong type, so any absent field,
        // including message and orders whose values are not kept, sends the response to the dialog
        // in the catch before the session is touched.
        try {
          response.getString("message");
          JSONObject userData = response.getJSONObject("data");
          userData.getJSONArray("orders");
          int id = userData.getInt("id");
          String fullName = userData.getString("full_name");
          String userName = userData.getString("username");
          String email = userData.getString("email");
          String phone = userData.getString("phone");
          String deviceId = userData.getString("device_id");
          String profilePic = userData.getString("profile_pic");
          String apiToken = userData.getString("api_token");
          String addressOne = userData.getString("address_one");
          String addressTwo = userData.getString("address_two");
          String city = userData.getString("city");
          String createdAt = userData.getString("created_at");
          String updatedAt = userData.getString("updated_at");

          // Fields absent from the response keep the stored user's values (the balance and sign
          // that are passed as constants are not stored).
          User2 stored = sessionManager.getUser();
          User2 updatedUser = new User2(id, fullName, userName, email, phone, deviceId, profilePic, stored.getStatus(), stored.getEmailVerified(), apiToken, addressOne, addressTwo, city, 36, null, createdAt, updatedAt);
          sessionManager.saveUser(updatedUser);
          // The photo is stored in the session; an upload that ends after the screen is left
          // shows nothing.
          if (!isAdded()) {
            return;
          }
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          // Header view 0 of the activity's navigation drawer holds the user photo, so the new
          // picture shows there as well as on this screen.
          NavigationView navigationView = requireActivity().findViewById(R.id.nav_view);
          View headerView = navigationView.getHeaderView(0);

          ImageView photo = headerView.findViewById(R.id.user_profile_image);
          // Both loads use a 100-pixel corner radius and no margin, as onCreateView does.
          Picasso.with(context).load(profilePic).transform(new RoundedTransform(100, 0)).into(photo);
          Picasso.with(context).load(profilePic).transform(new RoundedTransform(100, 0)).into(profilePhotoView);

          Toast.makeText(getContext(),"Updated Successfully",Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
          timber.log.Timber.e(e);
          if (!isAdded()) {
            return;
          }
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle(getString(R.string.oops_error));
          // The dialog shows the exception's own text as its message.
          builder.setMessage(e.toString());
          builder.setCancelable(true);
          builder.show();
        }

      }

      @Override
      public void onError(ANError error) {
        // Upload errors are logged, and the user is told the photo was not changed.
        timber.log.Timber.e(error);
        if (isAdded()) {
          Toast.makeText(getContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
        }
      }
    });


  }

  /**
   * A picked image comes as a content:// URI, which has no file path, so its bytes are copied to
   * a file in the cache directory for the multipart upload.
   */
  private File copyToCache(Uri uri) {
    File file = new File(context.getCacheDir(), "profile_upload.jpg");
    // try-with-resources closes both streams even on failure; the fixed name means each pick
    // overwrites the previous copy.
    try (InputStream in = context.getContentResolver().openInputStream(uri);
         OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      int read;
      // read returns -1 at end of stream and otherwise the count filled, e.g. a 20000-byte image
      // is written as 8192, 8192 and 3616 bytes.
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } catch (IOException e) {
      timber.log.Timber.e(e);
    }
    return file;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.zebra_profile, container, false);

    FirebaseAuth.getInstance();
    settingsButton = rootView.findViewById(R.id.personal_settings);
    editProfileButton = rootView.findViewById(R.id.edit_user_profile);
    changePhotoButton = rootView.findViewById(R.id.change_profile_image);

    context = getContext();

    sessionManager = SessionManager.getInstance(context);
    User2 user = sessionManager.getUser();

    userFullName = user.getFullName();
    // The bio view shows the email too, so the bio view and the email view show the same text.
    userEmail = user.getEmail();
    userPhone = user.getPhone();
    userAddress = user.getAddress();
    profilePicUrl = user.getProfilePic();

    TextView fullNameView, userBioView, phoneView, addressView, emailView;
    fullNameView = rootView.findViewById(R.id.user_profile_name);
    userBioView = rootView.findViewById(R.id.user_profile_short_bio);
    phoneView = rootView.findViewById(R.id.profilePhone);
    addressView = rootView.findViewById(R.id.profileAddress);
    emailView = rootView.findViewById(R.id.profileEmail);

    fullNameView.setText(userFullName);
    userBioView.setText(userEmail);
    phoneView.setText(userPhone);
    addressView.setText(userAddress);
    emailView.setText(userEmail);

    // set the title
    requireActivity().setTitle(userFullName);

    profilePhotoView = rootView.findViewById(R.id.user_profile_photo);

    // Picasso loads the stored photo URL asynchronously; fit() scales it to the view's measured
    // size before the rounded transform draws it.
    RequestCreator creator = Picasso.with(getActivity())
      .load(profilePicUrl);

    creator.transform(new RoundedTransform(100, 0));
    creator.fit();
    creator.into(profilePhotoView);

    editProfileButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Edit profile replaces the shared container and goes on the back stack, so Back returns
        // to this screen.
        Fragment editFragment = new EditProfileFragment();
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, editFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
      }
    });

    changePhotoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), imageRequestCode);
      }
    });

    settingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showUserMenu(v);
      }
    });

    return rootView;

  }

  /**
   * Picasso transformation that clips a bitmap to a rounded rectangle inset by margin on every
   * side, with the given corner radius.
   */
  public static class RoundedTransform implements Transformation {
    private final int margin;
    private final int cornerRadius;

    public RoundedTransform(final int cornerRadius, final int margin) {
      this.cornerRadius = cornerRadius;
      this.margin = margin;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
      final Paint paint = new Paint();
      paint.setAntiAlias(true);
      // CLAMP shaders paint the source's own pixels inside the rectangle; outside it the fresh
      // ARGB_8888 bitmap stays transparent, which gives the rounded corners.
      paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
      Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);
      // Example: a 300×200 source with radius 100 and margin 0 fills RectF(0,0,300,200) with
      // 100-pixel corners, so the two short sides become half circles; margin 10 gives
      // RectF(10,10,290,190).
      canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), cornerRadius, cornerRadius, paint);
      // Picasso's contract is that a transformation returning a new bitmap recycles the source.
      if (source != output) {
        source.recycle();
      }
      return output;
    }

    @Override
    public String key() {
      // Picasso adds this string to its cache key for the transformed image.
      return "rounded";
    }
  }

  /**
   * Handles the settings popup: change email only shows the soon_coming string, change password
   * opens ChangePasswordFragment on the back stack, and any other item returns false as not
   * handled.
   */
  class ProfileMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
      switch (menuItem.getItemId()) {
        case R.id.action_change_email:
          Toast.makeText(getContext(), getResources().getString(R.string.soon_coming), Toast.LENGTH_SHORT).show();
          return true;
        case R.id.action_change_password:
          Fragment passwordFragment = new ChangePasswordFragment();
          FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
          fragmentTransaction.replace(R.id.fragment_container, passwordFragment);
          fragmentTransaction.addToBackStack(null);
          fragmentTransaction.commit();
          return true;
        default:
          break;
      }
      return false;
    }

    /**
     * Private constructor; the enclosing fragment creates it in showUserMenu.
     */
    private ProfileMenuItemListener() {}
  }

}
