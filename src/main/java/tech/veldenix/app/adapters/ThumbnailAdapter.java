/*
 * Shows a list of Video items as cards, each with a thumbnail, a title and a small icon for its
 * content type, and opens a screen matching that type when a card is tapped. The content type is
 * decided by substring tests on the video's internal tag, run in a fixed order in three places:
 * the thumbnail source, the icon and the click target. Each bind reports an impression and each
 * tap reports a click through CleverTapUtils, both tagged with the feed type given at
 * construction. A launched activity receives only the list position and that feed type, not the
 * Video itself.
 */
package tech.veldenix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.veldenix.app.AstroHoroscopeActivity;
import tech.veldenix.app.AstroTableActivity;
import tech.veldenix.app.ImageActivity;
import tech.veldenix.app.R;
import tech.veldenix.app.RadioActivity;
import tech.veldenix.app.VideoActivity;
import tech.veldenix.app.YoutubeActivity;
import tech.veldenix.app.constants.Constants;
import tech.veldenix.app.models.Video;
import tech.veldenix.app.utils.CleverTapUtils;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    // Class variables
    private Context context;
    /**
     * Items are read by index from this list exactly as passed in, and getItemCount reports its
     * size.
     */
    private List<Video> videoList;
    /**
     * Passed unchanged to every analytics call and to every launched activity under the
     * "feedTypeArgument" extra.
     */
    private String feedTypeArgument;

    // Constructor
    public ThumbnailAdapter(Context context, List<Video> videoList, String feedTypeArgument) {
        this.context = context;
        this.videoList = videoList;
        this.feedTypeArgument = feedTypeArgument;
    }

    // Class to hold the reference to the UI elements
    class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        TextView videoTitleTextView;
        CardView thumbnailCardView;
        ImageView thumbnailImageView;
        ImageView thumbnailContentTypeIcon; // 1indiaXYZ type icon


        /**
         * Looks up the four child views once per inflated card, so later binds reuse these
         * references instead of searching the view tree again.
         */
        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            videoTitleTextView = itemView.findViewById(R.id.thumbnail_card_video_title);
            thumbnailCardView = itemView.findViewById(R.id.thumbnail_cardview);
            thumbnailImageView = itemView.findViewById(R.id.thumbnail_card_image);
            thumbnailContentTypeIcon = itemView.findViewById(R.id.thumbnail_card_contenttype_icon);
        }
    }

    @Override
    @NonNull
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the root's layout parameters from the XML, so the
        // next line sets full width and content height explicitly; without it the card would not
        // stretch across the list.
        View cardView = LayoutInflater.from(context).inflate(R.layout.video_thumbnail_card, null);
        cardView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ThumbnailViewHolder(cardView);
    }

    /**
     * Runs every time a row is shown, so the impression event fires again whenever a card is
     * rebound after scrolling back into view, not once per video. Each check calls contains on the
     * internal tag, so a null tag throws NullPointerException here.
     */
    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, final int position) {

        // Get the video at current position
        final Video video = videoList.get(position);

        // Set the thumbnail url
        setThumbnailUrl(context, video, holder.thumbnailImageView);

        // Set the video title
        holder.videoTitleTextView.setText(video.getVideoTitle());

        // Set the icon type based on content type.
        if(video.getInternalTag().contains(Constants.CONTENT_TYPE_IMAGE)) {

            // Image type
            Glide.with(context)
                    .load(R.drawable.picture_logo)
                    .into(holder.thumbnailContentTypeIcon);

        }
        else if(video.getInternalTag().contains(Constants.CONTENT_TYPE_RADIO)) {

            // Radio type
            Glide.with(context)
                    .load(R.drawable.radio_logo)
                    .into(holder.thumbnailContentTypeIcon);

        }
        else if(video.getInternalTag().contains(Constants.CONTENT_TYPE_WEEKLY_ASTRO) ||
                video.getInternalTag().contains(Constants.CONTENT_TYPE_DAILY_ASTRO) ||
                    video.getInternalTag().contains(Constants.CONTENT_TYPE_QUALITIES_ASTRO)) {

            // Astro type
            Glide.with(context)
                    .load(R.drawable.astrology_logo)
                    .into(holder.thumbnailContentTypeIcon);

        }
        else {

            // Default - Video type
            Glide.with(context)
                    .load(R.drawable.video_logo)
                    .into(holder.thumbnailContentTypeIcon);
        }

        // Send event to CleverTap about the thumbnails being impressioned
        CleverTapUtils.videoImpression(video.getId(), video.getInternalTag(), feedTypeArgument);

        // Start the next video activity on thumbnail click
        holder.thumbnailCardView.setOnClickListener(new View.OnClickListener() {
            // The listener keeps the position from this bind, and that value is sent both with the
            // click event and to the next activity.
            @Override
            public void onClick(View view) {

                Log.d("SEX_CLICK", video.getVideoUrl());

                // Send event to CleverTap when the thumbnail is clicked along with the
                // position of the element in the list.
                CleverTapUtils.thumbnailClicked(position, video.getId(), video.getInternalTag(), feedTypeArgument);

                // Order decides overlaps: "Image" and "Radio" are tested before the YouTube and
                // astro tags, so a tag containing both "Image" and "1indiaYoutube" opens
                // ImageActivity. For example, the tag "1indiaHoroscopeWeekly" fails the "Image",
                // "Radio", "1indiaYoutube" and "1indiaHoroscopeDaily" tests, then matches the
                // weekly test. A tag matching none of the six values falls through to
                // VideoActivity.
                if (video.getInternalTag().contains(Constants.CONTENT_TYPE_IMAGE)) {

                    // Image
                    Intent imageIntent = new Intent(context, ImageActivity.class);
                    imageIntent.putExtra("position", position);
                    imageIntent.putExtra("feedTypeArgument", feedTypeArgument);
                    context.startActivity(imageIntent);
                } else if (video.getInternalTag().contains(Constants.CONTENT_TYPE_RADIO)) {

                    // Radio
                    Intent radioIntent = new Intent(context, RadioActivity.class);
                    radioIntent.putExtra("position", position);
                    radioIntent.putExtra("feedTypeArgument", feedTypeArgument);
                    context.startActivity(radioIntent);
                } else if (video.getInternalTag().contains(Constants.CONTENT_TYPE_YOUTUBE)) {

                    // Youtube
                    Intent youtubeIntent = new Intent(context, YoutubeActivity.class);
                    youtubeIntent.putExtra("position", position);
                    youtubeIntent.putExtra("feedTypeArgument", feedTypeArgument);
                    context.startActivity(youtubeIntent);
                } else if (video.getInternalTag().contains(Constants.CONTENT_TYPE_DAILY_ASTRO)) {

                    // Daily Astro
                    Intent astroIntent = new Intent(context, AstroHoroscopeActivity.class);
                    astroIntent.putExtra("position", position);
                    astroIntent.putExtra("feedTypeArgument", feedTypeArgument);
                    context.startActivity(astroIntent);
                }else if (video.getInternalTag().contains(Constants.CONTENT_TYPE_WEEKLY_ASTRO)) {

                    // Weekly Astro
                    Intent astroIntent = new Intent(context, AstroTableActivity.class);
                    astroIntent.putExtra("position", position);
                    astroIntent.putExtra("feedTypeArgument", feedTypeArgument);
                    // Weekly and qualities items share AstroTableActivity, and only this
                    // "activityType" extra tells them apart; daily items go to
                    // AstroHoroscopeActivity without it.
                    astroIntent.putExtra("activityType", Constants.ACTIVITY_WEEKLY_HOROSCOPE);
                    context.startActivity(astroIntent);
                }
                else if (video.getInternalTag().contains(Constants.CONTENT_TYPE_QUALITIES_ASTRO)) {

                    // Qualities Astro
                    Intent astroIntent = new Intent(context, AstroTableActivity.class);
                    astroIntent.putExtra("position", position);
                    astroIntent.putExtra("feedTypeArgument", feedTypeArgument);
                    astroIntent.putExtra("activityType", Constants.ACTIVITY_QUALITIES);
                    context.startActivity(astroIntent);
                } else {

                    // Video
                    Intent videoIntent = new Intent(context, VideoActivity.class);
                    videoIntent.putExtra("position", position);
                    videoIntent.putExtra("feedTypeArgument", feedTypeArgument);
                    context.startActivity(videoIntent);
                }
            }
        });
    }

    /**
     * Uses the same tag-based test as the click handler, but only the YouTube case differs.
     * YouTube items match none of the icon tests in onBindViewHolder, so they show the video icon
     * while opening YoutubeActivity.
     */
    private void setThumbnailUrl(Context context, Video video, ImageView imageView) {

        // For YouTube items, the video ID replaces the "!VIDEOID!" placeholder in
        // YOUTUBE_THUMBNAIL_URL to build the thumbnail address. All other types load the image URL
        // stored on the Video.
        if(video.getInternalTag().contains(Constants.CONTENT_TYPE_YOUTUBE)) {

            // Youtube video
            // Thumbnail is loaded separately
            String urlForThumbnail = Constants.YOUTUBE_THUMBNAIL_URL.replace("!VIDEOID!", video.getVideoID());

            // Load the image
            Glide.with(context)
                    .load(urlForThumbnail)
                    .into(imageView);
        }
        else {

            // Normal video / image / radio
            Glide.with(context)
                    .load(video.getImageUrl())
                    .into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same card layout, so all positions return view type 0 and holders are
        // recycled across all content types; onBindViewHolder must therefore reset the icon, image
        // and listener on each bind.
        return 0;
    }
}
