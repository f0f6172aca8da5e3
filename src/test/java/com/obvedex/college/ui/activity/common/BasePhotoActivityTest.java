/*
 * Tests the photo flow of both photo base activities through small subclasses that keep the
 * original path of each image delivered to takeSuccess. The camera test picks the camera from the
 * dialog, answers the permission request and lets the camera return; the delivered file must be
 * the one whose FileProvider URI was handed to the camera. The album test returns a content URI,
 * and the delivered file must hold the bytes registered for it.
 */
package com.obvedex.college.ui.activity.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.obvedex.college.R;
import com.obvedex.college.core.AppConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePhotoActivityTest {

  public static class PhotoHost extends BasePhotoActivity {
    /**
     * Set after the base class has handled the result; null until a picture is delivered.
     */
    String path;
    @Override public void takeSuccess(TResult result) { super.takeSuccess(result); path = result.getImage().getOriginalPath(); }
  }

  public static class FragmentPhotoHost extends BasePhotoFragmentActivity {
    String path;
    @Override public void takeSuccess(TResult result) { super.takeSuccess(result); path = result.getImage().getOriginalPath(); }
  }

  @Test
  public void cameraAsksPermissionThenDeliversTheFileItAskedTheCameraToWrite() {
    // StoragePaths is fixed when first loaded, while Robolectric gives each test a new external dir
    ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.StoragePaths.rootDir).getParent());
    ActivityController<PhotoHost> screen = Robolectric.buildActivity(PhotoHost.class).setup();
    PhotoHost host = screen.get();
    shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    host.showPhotoOrAlbumDialog();
    // Item 0 of the dialog list is the camera.
    shadowOf((ListView) host.photoDialog.findViewById(R.id.seting_dialog_listview)).performItemClick(0);
    ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
    assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
    shadowOf(host).clearNextStartedActivities(); // the permission screen, not the camera

    shadowOf(host.getApplication()).grantPermissions(asked.requestedPermissions);
    // One result for each of the two permissions requested.
    host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // No data intent comes back, so the image has to be found where EXTRA_OUTPUT pointed.
    shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);

    // The URI handed to the camera equals the provider URI of the delivered path, so the file
    // delivered is the one the camera was told to write.
    assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
        FileProvider.getUriForFile(host, "com.obvedex.college.fileprovider", new File(host.path)));
    screen.destroy(); // App keeps every live activity in ActivityStack
  }

  @Test
  public void albumContentBecomesAReadableFile() throws Exception {
    byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
    ActivityController<FragmentPhotoHost> screen = Robolectric.buildActivity(FragmentPhotoHost.class).setup();
    FragmentPhotoHost host = screen.get();
    shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    host.showPhotoOrAlbumDialog();
    // Item 1 of the dialog list is the album.
    shadowOf((ListView) host.photoDialog.findViewById(R.id.seting_dialog_listview)).performItemClick(1);
    Intent album = shadowOf(host).getNextStartedActivityForResult().intent;

    Uri picked = Uri.parse("content://com.example.gallery/photos/7");
    shadowOf(host.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
    shadowOf(host).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));

    // The delivered path is a real file whose bytes equal the content behind the URI, so the
    // content was copied out to disk.
    assertArrayEquals(photo, Files.readAllBytes(Paths.get(host.path)));
    screen.destroy();
  }
}
