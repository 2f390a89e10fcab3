package tech.veldenix.app.models;

import android.net.Uri;

/**
 * One feed item as the backend sends it; internalTag names the kind of screen that opens it.
 */
public class Video {

    private String id;
    private String videoUrl;
    private String videoTitle;
    private String imageUrl;
    private String internalTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getInternalTag() {
        return internalTag;
    }

    public void setInternalTag(String internalTag) {
        this.internalTag = internalTag;
    }

    /**
     * The YouTube video id that the item's address carries: its v parameter
     * (youtube.com/watch?v=ID), or else its last path segment (youtu.be/ID).
     */
    public String getVideoID() {
        // With no address there is no id, and Uri.parse is never reached with null.
        if (videoUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(videoUrl);
        String videoId = uri.getQueryParameter("v");
        // getQueryParameter gives null when v is absent, so ".../watch" with no v yields "watch",
        // and an address with no path yields null.
        return videoId != null ? videoId : uri.getLastPathSegment();
    }
}
