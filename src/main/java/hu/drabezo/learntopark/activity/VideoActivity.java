/*
 * Plays a video in a MonoscopicView and forwards the activity's resume, pause and destroy calls to
 * it. findViews connects the view to its on-screen controls, hides the VR toggle and raises the
 * progress bar above the video. initViews keeps the screen awake, shows the root's children and
 * hands the launch intent and progress bar to loadMedia. A new intent replaces the current one and
 * recreates the activity, so the media loads again through the same path.
 */
package hu.drabezo.learntopark.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.video.vr.MonoscopicView;
import hu.drabezo.learntopark.video.vr.VideoUiView;

public class VideoActivity extends BaseActivity {

  private static final String TAG = "VideoActivity";

  private ProgressBar progressBar;
  private MonoscopicView videoView;

  @Override
  protected void findViews() {
    progressBar = findViewById(R.id.progressBar);

    videoView = findViewById(R.id.video_view);

    VideoUiView videoUiView = findViewById(R.id.video_ui_view);

    videoView.initialize(this, videoUiView);

    progressBar.bringToFront();

    findViewById(R.id.enter_exit_vr).setVisibility(View.GONE);
  }

  @Override
  protected void initViews() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    initializeActivity();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    setIntent(intent);
    recreate();
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.video_activity;
  }

  private void initializeActivity() {
    ViewGroup rootView = findViewById(R.id.activity_root);
    for (int i = 0; i < rootView.getChildCount(); ++i) {
      rootView.getChildAt(i).setVisibility(View.VISIBLE);
    }

    videoView.loadMedia(getIntent(), progressBar);
  }

  @Override
  protected void onResume() {
    super.onResume();
    videoView.onResume();
  }

  /**
   * The video view is paused before the superclass call; on destroy it is likewise released before
   * the superclass runs.
   */
  @Override
  protected void onPause() {
    videoView.onPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    videoView.destroy();
    super.onDestroy();
  }
}
