/*
 * Full-screen activity that plays a video packaged in the app's own resources, named by the "Url"
 * extra, with standard playback controls. Playback starts as soon as the view is set up. Reaching
 * the end records an OK result carrying completed=1, and the close button finishes the activity.
 * Closing before the end leaves no result set, which the calling plugin reads as 0.
 */
package info.androidvideo.plugins.custom.videoplayerplugin;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import org.prireria.student.navigator.R;

public class VideoPlayer extends AppCompatActivity {

    private ImageButton closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);


        VideoView videoView = findViewById(R.id.vdVw);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        String fileName = getIntent().getStringExtra("Url");
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" +fileName);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.requestFocus();
        videoView.start();

        // Setting the result does not close the screen; the result is delivered only when the user
        // later taps close.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent();
                intent.putExtra("completed", 1);
                setResult(RESULT_OK, intent);
            }
        });

        closeButton = findViewById(R.id.imageButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
