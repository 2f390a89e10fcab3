/*
 * Turns server feed payloads into capped lists of Video objects, keyed by feed type, and records
 * which video ids the user has already seen. setThumbnailsFromPayload reads the payload's
 * "videoList" array and drops entries that have no id or were already seen. It trims the rest to
 * the remote-config maximum, stores the list in the static videoList object under the URL's
 * "feedType" query parameter, and then posts an event carrying that feed type. getVideoList reads
 * the stored list back. Seen ids are kept in shared preferences as a JSON array string:
 * addToSeenVideos appends to it and getSeenVideos reads it.
 */
package tech.veldenix.app.utils;

import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.veldenix.app.models.Video;

import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_FEED_MAX_THUMBNAILS;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_VIDEOS_SEEN_JSON;

public class FeedUtils {

    private static final String TAG = FeedUtils.class.getSimpleName();


    /**
     * setThumbnailsFromPayload writes to this object and getVideoList reads from it; its values
     * are Java List<Video> objects, not JSON arrays.
     */
    private static JSONObject videoList = new JSONObject();

    public static List<Video> getVideoList(String feedType) {

        List<Video> feedList;
        try {
            // The cast holds because only List<Video> values are ever put here; a feed type with
            // no stored list throws JSONException, which becomes a null result.
            feedList = (List<Video>) videoList.get(feedType);
        } catch (JSONException e) {
            feedList = null;
        }
        return feedList;

    }

    public static void setThumbnailsFromPayload(final JSONObject payload, String eventBusType, String url) throws JSONException {
        Uri uri = Uri.parse(url);
        // The list is stored before the event is sent, so a listener reacting to the event can
        // already fetch it with getVideoList.
        videoList.put(uri.getQueryParameter("feedType"), onlyShowFiniteVideos(getThumbnailsFromPayload(payload)));
        EventBusUtils.sendEventBusMessage(eventBusType, uri.getQueryParameter("feedType"));
    }

    private static List<Video> onlyShowFiniteVideos(List<Video> videos) {

        final int FEED_MAX_THUMBNAILS = RemoteConfigUtils.getRemoteConfigInt(REMOTECONFIG_FEED_MAX_THUMBNAILS);
        // subList returns a view of the first items; for example, 25 videos with a maximum of 20
        // keep indices 0 to 19.
        if (videos.size() > FEED_MAX_THUMBNAILS) {
            videos = videos.subList(0, FEED_MAX_THUMBNAILS);
        }
        return videos;
    }

    private static List<Video> getThumbnailsFromPayload(final JSONObject payload) throws JSONException {
        XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
        }.getClass().getEnclosingMethod().getName());
        List<Video> thumbnailList = new ArrayList<>();
        JSONObject videoJSON;
        JSONArray videoList = payload.getJSONArray("videoList");
        // The seen list is read once per payload, and each entry is then checked against it with a
        // linear contains.
        List<String> seenVideosList = getSeenVideos();
        for (int index = 0; index < videoList.length(); index++) {
            videoJSON = videoList.getJSONObject(index);
            // For example, ids "a", "" and "b" with "b" already seen leave only "a".
            if (!videoJSON.has("id") || videoJSON.getString("id").length() == 0 ||  seenVideosList.contains(videoJSON.getString("id"))) {
                continue;
            }

            thumbnailList.add(decodeIndividualPayload(videoJSON));
        }
        return thumbnailList;
    }

    /**
     * Only keys that are present are copied, and the key names are case-sensitive, so a missing
     * key leaves that Video field at its default.
     */
    private static Video decodeIndividualPayload(JSONObject payload) throws JSONException {

        Video video = new Video();
        if (payload.has("id")) {
            video.setId(payload.getString("id"));
        }
        if (payload.has("videoURL")) {
            video.setVideoUrl(payload.getString("videoURL"));
        }
        if (payload.has("VideoTitle")) {
            video.setVideoTitle(payload.getString("VideoTitle"));
        }
        if (payload.has("thumbnailURL")) {
            video.setImageUrl(payload.getString("thumbnailURL"));
        }
        if (payload.has("internalTag")) {
            video.setInternalTag(payload.getString("internalTag"));
        }

       return video;
    }

    public static List<String> getSeenVideos() {
        try {
            List<String> videosSeen = new ArrayList<>();
            String videosSeenJSONString = SharedPrefUtils.getStringFromSharedPref(USERPREF_VIDEOS_SEEN_JSON, "");
            // An empty stored string means nothing has been seen yet.
            if (videosSeenJSONString.length() == 0) {
                return new ArrayList<>();
            }
            JSONArray videosSeenJSONArray = new JSONArray(videosSeenJSONString);
            for (int index = 0; index < videosSeenJSONArray.length(); index++) {
                videosSeen.add(videosSeenJSONArray.getString(index));
            }
            Log.d("SEX_SEEN", videosSeen.toString());
            return videosSeen;
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Appends without checking for duplicates, so the same id can be stored more than once; a null
     * id is ignored, and unparsable stored data is logged and left unchanged.
     */
    public static void addToSeenVideos(String id) {
        if(id == null)
            return;
        try{
            String videosSeenJSONString = SharedPrefUtils.getStringFromSharedPref(USERPREF_VIDEOS_SEEN_JSON, "");
            JSONArray videosSeenJSONArray;
            if (videosSeenJSONString.length() == 0) {
                videosSeenJSONArray = new JSONArray();
            } else {
                videosSeenJSONArray = new JSONArray(videosSeenJSONString);
            }
            videosSeenJSONArray.put(id);
            SharedPrefUtils.updateStringToSharedPref(USERPREF_VIDEOS_SEEN_JSON, videosSeenJSONArray.toString());
        } catch (JSONException ex) {
            Crashlytics.logException(ex);
        }
    }


}
