/*
 * Drives the voice-answer challenge screen end to end under Robolectric against a local backend. A
 * dialogue clip counts down as it plays, a recording starts once the microphone permission is
 * granted, and the recording is played back, uploaded and posted as the answer; a failed upload
 * posts nothing. The helpers open, text, lastStore and fetch come from
 * ChallDetailUpPicActivityTest. Before each test the temp directory is emptied, the shadowed
 * microphone is given a fixed amount of input, and every shadowed player reports a fixed length.
 */
package com.obvedex.college.ui.activity.challenge;

import static com.obvedex.college.ui.activity.challenge.ChallDetailUpPicActivityTest.fetch;
import static com.obvedex.college.ui.activity.challenge.ChallDetailUpPicActivityTest.lastStore;
import static com.obvedex.college.ui.activity.challenge.ChallDetailUpPicActivityTest.open;
import static com.obvedex.college.ui.activity.challenge.ChallDetailUpPicActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvedex.college.Backend;
import com.obvedex.college.R;
import com.obvedex.college.core.AppConstants;
import com.obvedex.college.tool.qiniu.QiniuUploader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localbackend.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChallDetailAudioActivityTest {

  /**
   * Holds the shadow of each MediaPlayer the screen creates, in creation order, so a test can take
   * the newest one as the player of its own recording.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Before
  public void microphoneAndPlayer() {
    File[] old = new File(AppConstants.StoragePaths.tempDir).listFiles();
    // Leftover files are deleted so the .wav lookup in the first test finds only this run's
    // recording.
    for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    // The microphone hands over a quarter second of sound, then nothing more.
    int[] left = {8000};
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        // Each read returns at most what remains, so once 8000 bytes have gone out every later
        // read returns 0.
        int n = Math.min(size, left[0]);
        left[0] -= n;
        return n;
      }
    });
    // Every clip plays for 10 s.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  private static void idle(int ms) {
    // Moves the main looper's clock forward by ms and runs everything posted or delayed within
    // that span; the countdowns and the recording timer advance only through this.
    shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
  }

  @Test
  public void aRecordedAnswerPlaysUploadsAndIsStored() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13700137006");
    ActivityController<ChallDetailAudioActivity> screen = open(ChallDetailAudioActivity.class, 11, 201);
    ChallDetailAudioActivity audio = screen.get();

    TextView clip = audio.contentLayout.findViewById(R.id.tv_time); // the dialogue's voice item
    assertEquals("00:07", clip.getText().toString());
    ((View) clip.getParent()).performClick();
    idle(2500); // two seconds played, whenever in this frame the player started
    // Seven seconds less the two that have passed leaves 00:05 on the label.
    assertEquals("00:05", clip.getText().toString());

    View record = audio.findViewById(R.id.iv_status);
    record.performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(audio).getLastRequestedPermission();
    assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
    shadowOf(audio.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // Hands the grant to the screen the way the system would, which starts the recording.
    audio.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    idle(3000);
    // Three seconds of looper time show as 00:00:03, even though the microphone stopped giving
    // data after 8000 bytes.
    assertEquals("00:00:03", text(audio, R.id.tv_content));
    record.performClick(); // stop
    assertEquals("当前录音", text(audio, R.id.tv_content));
    record.performClick(); // play it back
    idle(10);
    // The newest shadow in players belongs to the player made for this playback.
    ShadowMediaPlayer playing = players.get(players.size() - 1);
    File recorded = new File(AppConstants.StoragePaths.tempDir).listFiles((dir, name) -> name.endsWith(".wav"))[0];
    // The player was given the path of the recorded .wav, so what plays back is the file just
    // written.
    assertEquals(DataSource.toDataSource(recorded.getAbsolutePath()), playing.getDataSource());
    assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
    idle(2500); // my recording plays on past its first second, counted on no dialogue bubble
    assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
    // The clip label, which read 00:05 before, shows its full length again.
    assertEquals("00:07", clip.getText().toString());

    audio.findViewById(R.id.tv_audio_update).performClick();
    // The record button leaves the view tree when the screen reloads after a successful submit, so
    // its absence marks the end of both the upload and the post.
    Backend.idleUntil(() -> audio.findViewById(R.id.iv_status) == null);
    String stored = lastStore(server);
    // The posted body carries a 3 second duration and the URL-encoded key of a .wav under
    // exampleclass/audios.
    assertTrue(stored, stored.matches("duration=3&qiniu_key=exampleclass%2Faudios%2F\\w+\\.wav"));
    // Builds the file URL from the stored key: the API path becomes /files/ and each %2F becomes a
    // slash, so a key such as exampleclass%2Faudios%2Fa.wav is served at
    // /files/exampleclass/audios/a.wav.
    String url = server.apiUrl().replace(LocalBackend.API, "/files/") + stored.replaceAll(".*qiniu_key=", "").replace("%2F", "/");
    // The uploaded file matches the local recording byte for byte.
    assertArrayEquals(Files.readAllBytes(recorded.toPath()), fetch(url));
    // reloaded: submitted, with my recording
    assertEquals("00:03", text((View) audio.contentLayout.findViewWithTag(url), R.id.tv_time));
    screen.destroy();
  }

  @Test
  public void aFailedUploadPostsNoAnswer() throws Exception {
    LocalBackend server = Backend.start();
    Backend.login("13800138000");
    ActivityController<ChallDetailAudioActivity> screen = open(ChallDetailAudioActivity.class, 11, 201);
    ChallDetailAudioActivity audio = screen.get();
    shadowOf(audio.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    audio.findViewById(R.id.iv_status).performClick();
    idle(1000);
    // Stops the one second recording so that the upload button can be used.
    audio.findViewById(R.id.iv_status).performClick();
    QiniuUploader.upHost = "127.0.0.1:1"; // the upload host can't be reached
    // Read before submitting, so the later comparison shows whether a new answer was posted.
    String posted = lastStore(server);
    audio.findViewById(R.id.tv_audio_update).performClick();
    // Waits until the upload task gives up on the unreachable host.
    Backend.idleUntil(() -> !audio.uploadTask.getUploading());
    // The short extra idle lets callbacks posted after the failure run before the checks.
    idle(100);

    assertEquals(posted, lastStore(server));
    assertEquals(View.VISIBLE, audio.findViewById(R.id.tv_audio_update).getVisibility()); // to try again
    // upHost is static, so it is restored for the tests that follow.
    QiniuUploader.upHost = server.uploadHost();
    screen.destroy();
  }
}
