/*
 * Keeps one process-wide MediaPlayer together with the id, tag and feed type of what it plays, and
 * reports listening time through CleverTapUtils.radioDone. A timer started when the class loads
 * saves the playing position to the "LAST_RADIO_DATA" preference every 5 seconds.
 * fireCleverTapForPendingRadio can then report a session that ended without a direct report.
 * createNewPlayer and stopPlayer report directly and reset the preference to the "test" marker, so
 * the same session is not reported twice.
 */
package tech.veldenix.app.utils;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerUtils{

    public static MediaPlayer mediaPlayer;
    public static String playerInternalTag;
    public static String playerId;
    public static CountDownTimer timer;
    public static String feedTypeArgument;
    static {
        // Runs for 86,400,000 ms, which is 24 hours, and ticks every 5,000 ms; because it is
        // started in the static initializer, it begins the first time the class is used.
        timer= new CountDownTimer(86400000, 5000) {

            public void onTick(long millisUntilFinished) {
                try {
                    logCurrentRunningTime();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {

            }
        }.start();
    }

    public static void logCurrentRunningTime() throws JSONException {
        // The position is saved in milliseconds together with the tag fields that createNewPlayer
        // set.
        if(mediaPlayer!=null && mediaPlayer.isPlaying()) {
            JSONObject radioJSON = new JSONObject();
            radioJSON.put("internalTag", playerInternalTag);
            radioJSON.put("id", playerId);
            radioJSON.put("currentPosition", mediaPlayer.getCurrentPosition());
            radioJSON.put("feedTypeArgument", feedTypeArgument);
            SharedPrefUtils.updateStringToSharedPref("LAST_RADIO_DATA", radioJSON.toString());
        }
        else {
            // "test" is the marker for no pending session, so any earlier snapshot is dropped
            // while nothing is playing.
            SharedPrefUtils.updateStringToSharedPref("LAST_RADIO_DATA", "test");
        }
    }

    public static void fireCleverTapForPendingRadio() throws JSONException {
        String radioData = SharedPrefUtils.getStringFromSharedPref("LAST_RADIO_DATA","test");
        // The marker means there is nothing left to report.
        if(radioData.equals("test")){
            return;
        }
        JSONObject radioJSON = new JSONObject(radioData);
        // The position is stored in milliseconds and sent in seconds; for example, 65,432 becomes
        // 65.
        CleverTapUtils.radioDone(radioJSON.getString("id"),
                radioJSON.getInt("currentPosition")/1000,
                radioJSON.getString("internalTag"),
                radioJSON.getString("feedTypeArgument"));
        // Reset after reporting, so a second call reports nothing.
        SharedPrefUtils.updateStringToSharedPref("LAST_RADIO_DATA", "test");
        Log.d("SEX_RADIO","Logged " + radioData);
    }


    public static MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    /**
     * The old player is stopped and reported before the tag fields take the new video's id and tag.
     */
    public static MediaPlayer createNewPlayer(String selectedVideoInternalTag, String selectedVideoId,String selectedFeedTypeArgument){

        if(mediaPlayer==null){

            mediaPlayer = new MediaPlayer();
        }else{
            // Only a playing player is reported and stopped; any player that exists is released.
            if(mediaPlayer.isPlaying()) {
                CleverTapUtils.radioDone(MediaPlayerUtils.playerId,mediaPlayer.getCurrentPosition()/1000, MediaPlayerUtils.playerInternalTag,MediaPlayerUtils.feedTypeArgument);
                SharedPrefUtils.updateStringToSharedPref("LAST_RADIO_DATA", "test");
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        MediaPlayerUtils.playerInternalTag = selectedVideoInternalTag;
        MediaPlayerUtils.playerId = selectedVideoId;
        MediaPlayerUtils.feedTypeArgument = selectedFeedTypeArgument;
        return mediaPlayer;
    }

    /**
     * Replaces the reference only; the old player is not released and the tag fields are not
     * changed.
     */
    public static void setMediaPlayer(MediaPlayer mediaPlayerInstance){
        MediaPlayerUtils.mediaPlayer = mediaPlayerInstance;
    }

    public static void play() {
        // Throws NullPointerException if no player has been created, or after stopPlayer has
        // cleared it.
        if(!mediaPlayer.isPlaying())
            mediaPlayer.start();
    }
    public static void stopPlayer() {
        if(mediaPlayer==null)
            return ;
        // A paused player is neither reported nor released, and the reference is kept.
        if(mediaPlayer.isPlaying()) {
            SharedPrefUtils.updateStringToSharedPref("LAST_RADIO_DATA", "test");
            CleverTapUtils.radioDone(playerId,mediaPlayer.getCurrentPosition()/1000, playerInternalTag,feedTypeArgument);
            Log.d("SEX", "STOPEDDD ===============");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
