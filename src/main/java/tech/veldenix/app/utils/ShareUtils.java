/*
 * Saves remote media to external storage and hands files or text to other apps through share
 * intents. The download methods stream a URL into a file named by timestamp, register it with the
 * media scanner and post the outcome on the event bus under TYPE_DOWNLOAD_VIDEO. The returned
 * File, or null on failure, is what shareVideoWhatsApp expects. Message text comes from string
 * resources plus the flavor's remote link, read through RemoteConfigUtils. getBitmapFromView and
 * convertBitmapToFile turn a view into a PNG, which sendFileToGenericWhatsapp shares through a
 * FileProvider URI. The downloads block on network I/O, so they must run off the main thread.
 */
package tech.veldenix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.elvishew.xlog.XLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import okio.Okio;

import tech.veldenix.app.BuildConfig;
import tech.veldenix.app.GlobalApplication;
import tech.veldenix.app.R;

import static tech.veldenix.app.constants.Constants.EVENTBUS_FAILURE;
import static tech.veldenix.app.constants.Constants.EVENTBUS_SUCCESS;
import static tech.veldenix.app.constants.ProcessType.TYPE_DOWNLOAD_VIDEO;
import static tech.veldenix.app.constants.RemoteConfigConstants.REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_;

public class ShareUtils {

    private static final String TAG = ShareUtils.class.getSimpleName();


    /**
     * Downloads url into a sub-folder of the public Pictures directory, creating the folder first.
     * The file name is the current time in milliseconds plus .mp4; for example, 12345 gives
     * 12345.mp4. Download errors are only logged inside downloadFile, and the caller is not told
     * about them.
     */
    public static void saveVideoToSD(String url, Context context) {

        //set up image path to sdcard

        File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Friend.ly");

        //create directory if it doesn't exist
        if (!imageDir.exists()) {
            // Only a directory that can't be created stops the download, with a toast.
            if (!imageDir.mkdirs()) {
                // The anonymous class exists only so that its enclosing method's name can be read
                // for the log line.
                XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
                }.getClass().getEnclosingMethod().getName() + "|Can't create directory to save the image");
                Toast.makeText(context, "Can't create directory to save the image", Toast.LENGTH_LONG).show();
                return;
            }
        }

        String imagePath = imageDir.getPath() + File.separator + System.currentTimeMillis() + ".mp4";
        downloadFile(url, new File(imagePath));


    }


    /**
     * Reads the whole response into memory before writing anything, so the file size is limited by
     * available heap. The content length comes from a connection of its own, separate from the
     * stream opened below.
     */
    private static void downloadFile(String fileURL, File targetFile) {
        try {
            URL url = new URL(fileURL);

            int lengthOfFile = url.openConnection().getContentLength();

            byte[] buffer;
            try (DataInputStream videoFile = new DataInputStream(url.openStream())) {
                // When the server sends no Content-Length, getContentLength returns -1 and the
                // body is read to its end instead.
                if (lengthOfFile < 0) {
                    buffer = Okio.buffer(Okio.source(videoFile)).readByteArray();
                } else {
                    // With a known length, exactly that many bytes are read. A body shorter than
                    // the declared length makes readFully throw EOFException; the outer
                    // IOException handler logs it, and nothing is written.
                    buffer = new byte[lengthOfFile];
                    videoFile.readFully(buffer);
                }
            }

            // createNewFile leaves an existing file alone, and the FileOutputStream then truncates
            // and overwrites it either way.
            try {
                //creates a new file on sdcard within my drectory
                targetFile.createNewFile();
                //opens the file system
                FileOutputStream fos = new FileOutputStream(targetFile);
                fos.write(buffer);

                fos.flush();
                fos.close();
                Log.d("SEX_SAVE", "DOne1" + targetFile.getAbsolutePath());
            } catch (Exception e) {
                //incase of exceptions
                Log.d("SEX_SAVE", e.getMessage().toString());
                e.printStackTrace();
                // After any failure of the first write, the same bytes are written once more
                // through a DataOutputStream. An IOException here goes to the outer handlers.
                DataOutputStream os = new DataOutputStream(new FileOutputStream(targetFile));
                os.write(buffer);
                os.flush();
                os.close();

                Log.d("SEX_SAVE", "DOne" + targetFile.getAbsolutePath());
            }

        } catch (FileNotFoundException f) {
            Log.d("SEX_SAVE", f.getMessage().toString());
        } catch (IOException i) {
            Log.d("SEX_SAVE", i.getMessage().toString());
        }


    }

    /**
     * Streams the response in 8000-byte chunks to <external storage>/<app_name>/<millis>.mp4, so
     * the whole file is never held in memory. On success it scans the file into the media store,
     * posts EVENTBUS_SUCCESS and returns the file. On any IOException it posts EVENTBUS_FAILURE
     * and returns null. A partly written file stays on disk after a failure.
     */
    public static File downloadVideo(String url, Activity activity) {

        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            String PATH = Environment.getExternalStorageDirectory().toString() + "/" + GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name);
            Log.v("LOG_TAG", "PATH: " + PATH);

            File file = new File(PATH);
            // The mkdirs result is ignored. If the folder can't be created, opening the output
            // stream throws FileNotFoundException, which is an IOException, and the failure path
            // runs.
            file.mkdirs();

            File imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name));
            String fileCompletePath = imageDir.getPath() + File.separator + System.currentTimeMillis() + ".mp4";
            File outputFile = new File(fileCompletePath);
            // Try-with-resources closes both streams before the scan, so the scanner sees the
            // complete file.
            try (FileOutputStream fos = new FileOutputStream(outputFile);
                 InputStream is = c.getInputStream()) {
                byte[] buffer = new byte[8000];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
            }

            // The scan is asynchronous; the success event and the return happen without waiting
            // for it to finish.
            scanGallery(activity, outputFile.getAbsolutePath());
            Log.d("SEX_SAVE", "DOne" + outputFile.getAbsolutePath());
            EventBusUtils.sendEventBusMessage(TYPE_DOWNLOAD_VIDEO, EVENTBUS_SUCCESS);
            return outputFile;


        } catch (IOException e) {
            //Read exception if something went wrong
            Log.d("SEX_SAVE", "Failed");
            EventBusUtils.sendEventBusMessage(TYPE_DOWNLOAD_VIDEO, EVENTBUS_FAILURE);
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Same as downloadVideo but with a .jpg name. It also posts the TYPE_DOWNLOAD_VIDEO event, so
     * listeners cannot tell image results from video results.
     */
    public static File downloadImage(String url, Activity activity) {

        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            String PATH = Environment.getExternalStorageDirectory().toString() + "/" + GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name);
            Log.v("LOG_TAG", "PATH: " + PATH);

            File file = new File(PATH);
            file.mkdirs();

            File imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name));
            // Only the extension differs from downloadVideo; the bytes are written as received,
            // whatever their real format.
            String fileCompletePath = imageDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
            File outputFile = new File(fileCompletePath);
            try (FileOutputStream fos = new FileOutputStream(outputFile);
                 InputStream is = c.getInputStream()) {
                byte[] buffer = new byte[8000];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
            }

            scanGallery(activity, outputFile.getAbsolutePath());
            Log.d("SEX_SAVE", "DOne" + outputFile.getAbsolutePath());
            EventBusUtils.sendEventBusMessage(TYPE_DOWNLOAD_VIDEO, EVENTBUS_SUCCESS);
            return outputFile;


        } catch (IOException e) {
            //Read exception if something went wrong

            EventBusUtils.sendEventBusMessage(TYPE_DOWNLOAD_VIDEO, EVENTBUS_FAILURE);
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Fills the !APP_NAME! and !APP_LINK! placeholders. The link is the remote key for this
     * build's flavor.
     */
    public static String createShareWhatsappMessage() {
        return GlobalApplication.getContextOfApplication().getResources().getString(R.string.share_whatsapp_message)
                .replace("!APP_NAME!", GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name))
                .replace("!APP_LINK!", RemoteConfigUtils.getRemoteConfigString(REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_ + BuildConfig.FLAVOR));
    }

    public static String createShareWhatsappHoroscopeMessage() {
        return GlobalApplication.getContextOfApplication().getResources().getString(R.string.share_whatsapp_horoscope)
                .replace("!APP_NAME!", GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name))
                .replace("!APP_LINK!", RemoteConfigUtils.getRemoteConfigString(REMOTECONFIG_APP_LINK_SHARE_WHATSAPP_ + BuildConfig.FLAVOR));

    }


    /**
     * Asks the media scanner to index one file so that gallery apps list it; the completion
     * callback only logs. Exceptions thrown while starting the scan are logged and swallowed.
     */
    private static void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        /*
                         * (non-Javadoc)
                         * @see
                         * android.media.MediaScannerConnection.OnScanCompletedListener#onScanCompleted(java.lang.String,
                         * android.net.Uri)
                         */
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("DOG", "Entered scan complete");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            XLog.d(Calendar.getInstance().getTime() + "|" + TAG + "|" + new Object() {
            }.getClass().getEnclosingMethod().getName() + "|There was an issue scanning gallery");
        }
    }


    public static void shareVideoWhatsApp(File outputFile, Activity activity) {
        // A failed download gives null; a file that is missing is not shared either.
        if (outputFile == null || !outputFile.exists()) {
            Crashlytics.logException(new Exception("File null while sharing"));
            return;
        }
        try {

            Uri videoURI = Uri.fromFile(outputFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // setPackage limits delivery to that one app. If it is not installed, startActivity
            // throws ActivityNotFoundException, which the catch logs to Crashlytics.
            shareIntent.setPackage("com.whatsapp");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareUtils.createShareWhatsappMessage());

            Log.d("SEXY", "I reached here");
            // The activity is checked only after the intent is built. A null, destroyed or
            // finishing activity makes the method return silently without sharing.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            activity.startActivity(shareIntent);
        } catch (Exception e1) {
            Crashlytics.logException(e1);
        }
    }


    /**
     * No target package is set, so the system offers any app that handles text/plain. The text is
     * the caller's string, a space, then the flavor share message; for "Hi" it begins "Hi ". Any
     * exception, including one from a null context, is logged to Crashlytics.
     */
    public static void shareTextWhatsapp(Activity context, String strToShow){


        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, strToShow + " " + ShareUtils.createShareWhatsappMessage());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            Crashlytics.logException(e);
        }




    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already be
     * laid out; a zero width or height makes createBitmap throw IllegalArgumentException. The
     * background, or white when there is none, is painted first so that transparent areas come out
     * opaque.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }   else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }


    /**
     * Always writes to the same name, sample.png, in the external cache, so each call overwrites
     * the previous image. PNG is lossless, so the quality value of 100 has no effect. The file is
     * made readable by every user before it is returned.
     */
    public static File convertBitmapToFile(Context context, Bitmap bitmapImage) throws IOException {
        File f = new File(context.getExternalCacheDir(), "sample.png");
        FileOutputStream fileOutPutStream = new FileOutputStream(f);
        bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutPutStream /* Where to write */);
        fileOutPutStream.flush();
        fileOutPutStream.close();
        f.setReadable(true, false);
        return f;
    }


    /**
     * The stream URI comes from the FileProvider whose authority is the package name plus
     * ".fileprovider"; it must match the provider declared for the app and cover the file's
     * folder. The first attempt targets one package through a chooser. On any exception the intent
     * is rebuilt without the package, the chooser or FLAG_ACTIVITY_NEW_TASK, and is started
     * directly. An exception in that second attempt propagates to the caller.
     */
    public static void sendFileToGenericWhatsapp(File fileTosend, Context context, String messageToBeSentWithImage){

        Intent share;
        try{
            share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_TEXT, messageToBeSentWithImage);
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                            .getPackageName() + ".fileprovider", fileTosend));
            share.setType("image/png");
            context.startActivity(Intent.createChooser(share, "Share via"));
        }catch (Exception e){
            share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                            context,
                            context
                                    .getApplicationContext()
                                    .getPackageName() + ".fileprovider", fileTosend));
            share.putExtra(Intent.EXTRA_TEXT, messageToBeSentWithImage);
            share.setType("image/png");
            context.startActivity(share);
        }
    }
}
