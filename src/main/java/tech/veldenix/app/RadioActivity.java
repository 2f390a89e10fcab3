/*
 * Plays an audio stream for one feed item, picked by the launching intent's "position" and
 * "feedTypeArgument" extras. onCreate applies the saved language (Hindi by default), wires the
 * play and pause image buttons, looks up the item, builds a MediaPlayer and starts preparing it.
 * startPlaying greys and disables both buttons until preparation ends, then enables only pause.
 * stopPlaying swaps in a new player and enables only play, so the two buttons take turns. The
 * player field is the state they share, and each stop replaces it.
 */
package tech.veldenix.app;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.FeedUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.MediaPlayerUtils;
import tech.veldenix.app.utils.ProgressBarUtils;
import tech.veldenix.app.utils.SharedPrefUtils;

import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;

public class RadioActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Index into the feed's video list, from the "position" extra; 0 when the extra is absent.
	 */
	private int position;

	private MediaPlayer player;
	private ProgressBar playSeekBar;

	private Button buttonPlay;
	private Button buttonStopPlay;
	ProgressDialog progressDialog;
	private ImageView thumbnail;
	private Video video;
	private String feedTypeArgument;

	private ImageView playButton;
	private ImageView pauseButton;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale is set before setContentView, so the inflated layout's strings are resolved
		// after the language change.
		LanguageUtils.updateLocaleLanguage(SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE,LANGUAGE_HINDI),this.getBaseContext());
		setContentView(R.layout.activity_radio);

		initUI();

		initVariables();

		// The player is built after initVariables because it needs the video's tag, id and URL. An
		// item or a stream that can't be had backs out, and nothing is played.
		if (!isFinishing()) {
			initializeMediaPlayer();
		}
		if (!isFinishing()) {
			startPlaying();
		}

	}

	private void initVariables() {
		position = getIntent().getIntExtra("position", 0);
		feedTypeArgument = getIntent().getStringExtra("feedTypeArgument");
		try {
			video = FeedUtils.getVideoList(feedTypeArgument).get(position);
		}
		catch (Exception e){
			// Position and size both go into the logged exception, so an empty list (Size= 0) can
			// be told apart from an index past the end, such as Position= 5 with Size= 3.
			int size = FeedUtils.getVideoList(feedTypeArgument).size();
			Crashlytics.logException(new Exception("Radio Activity unable to get Video List. Position= "+ position +". Size= "+size));
			// A blank Video keeps the Glide load and title below off a null reference, while
			// super.onBackPressed starts finishing the screen, which the isFinishing checks in
			// onCreate then see.
			video = new Video();
			super.onBackPressed();
		}

		Glide.with(this).load(video.getImageUrl()).into(thumbnail);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setTitle(video.getVideoTitle());
	}

	private void initUI()  {

		playButton = findViewById(R.id.radioactivity_playbutton);
		pauseButton = findViewById(R.id.radioactivity_pausebutton);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);

		// Play starts disabled because onCreate begins playback at once; only stopPlaying enables
		// it.
		playButton.setEnabled(false);
		thumbnail = findViewById(R.id.radioactivity_thumbnail);

	}

	@Override
	public void onClick(View v) {

		// Views are compared by reference against the two image views registered in initUI.
		if (v == playButton) {
			startPlaying();
		}
		else if (v == pauseButton) {
			stopPlaying();
		}
	}

	private void startPlaying() {

		// Both buttons stay disabled while the stream prepares, so no second tap can call
		// prepareAsync on a player that is already preparing.
		pauseButton.setEnabled(false);
		playButton.setEnabled(false);
		Glide.with(this).load(R.drawable.video_logo_grey).into(playButton);
		Glide.with(this).load(R.drawable.pause_logo_grey).into(pauseButton);

		progressDialog = ProgressBarUtils.startProgressDialog(getString(R.string.radio_activity_getting_video),this);


		// prepareAsync returns at once; the listener set next runs when the stream is ready.
		player.prepareAsync();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();

				ProgressBarUtils.cancelProgressBar(progressDialog);

				// The player starts and the dialog closes either way, but the pause button is
				// touched only if the screen is still open.
				if (!isDestroyed() && !isFinishing()){
					Glide.with(RadioActivity.this).load(R.drawable.pause_logo).into(pauseButton);
					pauseButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Stopping replaces the player, playing or at the end of its stream, with a fresh, unprepared
	 * one. That keeps the play button's next startPlaying valid.
	 */
	private void stopPlaying() {
		initializeMediaPlayer();

		Glide.with(this).load(R.drawable.pause_logo_grey).into(pauseButton);
		Glide.with(this).load(R.drawable.video_logo).into(playButton);
		playButton.setEnabled(true);
		pauseButton.setEnabled(false);


	}

	private void initializeMediaPlayer() {

		// The new player gets the video's tag, id and feed type; setDataSource then gives it a
		// source without preparing it.
		player = MediaPlayerUtils.createNewPlayer(video.getInternalTag(), video.getId(), feedTypeArgument);

		try {
			player.setDataSource(video.getVideoUrl());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			super.onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			super.onBackPressed();
		} catch (IOException e) {
			e.printStackTrace();
			super.onBackPressed();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player.isPlaying()) {
		}

	}

	@Override
	public boolean onSupportNavigateUp(){
		// Returning true marks the action bar's up arrow as handled after finish closes the
		// screen.
		finish();
		return true;
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
