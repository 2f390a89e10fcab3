/*
 * Sets up file logging through XLog and sends finished log files to Firebase Storage. The static
 * fields resolve the log folder under the app's external files directory, and the storage root,
 * once when the class loads. On a new thread, initXlogs builds a printer that writes one file per
 * day, named by DateFileNameGenerator. It then uploads earlier days' files, initialises XLog and
 * logs device details; uploadXlogs repeats only the upload step. Today's file is found by
 * generating the same date-based name, so the upload-and-delete pass skips the file still being
 * written.
 */
package tech.veldenix.app.utils;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.Calendar;

import tech.veldenix.app.GlobalApplication;
import tech.veldenix.app.R;

public class XlogUtils {

    private static final String TAG = XlogUtils.class.getSimpleName();
    /**
     * Evaluated when the class loads, so the application context must already be available before
     * the class is first used.
     */
    private static String xlogFolder = GlobalApplication.getContextOfApplication().getExternalFilesDir(null)+ File.separator+"xlog";
    private static StorageReference storageReference = FirebaseStorage.getInstance().getReference();




    public static void initXlogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Printer filePrinter = new FilePrinter
                        .Builder(getXlogFolder())
                        // Specify the log file name generator to decide how to name
                        // log files.
                        .fileNameGenerator(new DateFileNameGenerator())
                        // Specify the backup strategy to decide how to back up log files.
                        .backupStrategy(new NeverBackupStrategy())
                        .build();
                // Runs before XLog.init, so the folder is listed before this session writes to it.
                // The listing is synchronous, but each upload completes later in the background.
                uploadPreviousLogsAndDelete();
                // Integer.MIN_VALUE as the level lets messages of every level through to the file
                // printer.
                XLog.init(Integer.MIN_VALUE, filePrinter);
                logUserDeviceData();
            }
        }).start();

    }

    private static void logUserDeviceData() {
        XLog.d(
                TAG + "|" +
                        Calendar.getInstance().getTime()+
                        "| Device info : "+
                        "Brand:"+ Build.BRAND+
                        "| Board:"+ Build.BOARD +
                        "| Device:" + Build.DEVICE+
                        "|Display:" + Build.DISPLAY+
                        "|Model:" + Build.MODEL+
                        "| Android Version:"+ Build.VERSION.RELEASE
        );
    }

    /**
     * Hands every log file except today's to uploadLogToFirebaseAndDelete.
     */
    private static void uploadPreviousLogsAndDelete() {

        String todaysLogFilename = getTodaysDateString();
        File todaysLogFile = new File(xlogFolder , todaysLogFilename);
        File xlogDirectory = new File(getXlogFolder());
        if(xlogDirectory==null || !xlogDirectory.isDirectory()) return;
        File[] allLogFiles = xlogDirectory.listFiles();
        if(allLogFiles==null || allLogFiles.length<=0) return;
        for (int iterator = 0; iterator<allLogFiles.length; iterator++){
            // Names are compared, not paths. The entry matching today's date-based name is kept,
            // and every other entry in the folder is passed on.
            if (allLogFiles[iterator].getName().equals(todaysLogFile.getName())){
                continue;
            }else {
                uploadLogToFirebaseAndDelete(allLogFiles[iterator]);
            }
        }


    }

    /**
     * Uploads the file under "<app_name>_Logs/<file name>" and deletes it once the upload has
     * succeeded; a failed upload keeps it for the next pass.
     */
    private static void uploadLogToFirebaseAndDelete(final File logFile)  {
        Uri fileUri = Uri.fromFile(logFile);
        storageReference.child(GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name)+"_Logs/"+logFile.getName()).putFile(fileUri)
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        logFile.delete();
                    }
                });
    }

    /**
     * Uploads today's log file to <app_name>_Logs/<today>/<logFileName>. logFileName only names
     * the remote object, while the local file is always today's, and it is not deleted.
     */
    private static void uploadLogToFirebase(String logFileName){
        String logFilename = getTodaysDateString();
        File file = new File(xlogFolder , logFilename);
        Uri fileUri = Uri.fromFile(file);
        Log.d("SEX_UPLOAD","Upload started at");

        storageReference.child("/"+GlobalApplication.getContextOfApplication().getResources().getString(R.string.app_name)+"_Logs/"+logFilename+"/"+logFileName).putFile(fileUri);
        return;
    }


    private static String getTodaysDateString() {
        // Uses the same generator as the FilePrinter with the current time, so the result equals
        // the name of the file being written today.
        return new DateFileNameGenerator().generateFileName (Integer.MIN_VALUE, System.currentTimeMillis());
    }

    /**
     * Joins the two parts with an underscore: "a" and "b" give "a_b".
     */
    private static String generateLogFileNameForUser(String userMobileNumber, String logFileName) {
        return userMobileNumber +"_"+logFileName;
    }




    /**
     * Each call starts a thread of its own.
     */
    public static void uploadXlogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPreviousLogsAndDelete();
            }
        }).start();

    }

    private static String getXlogFolder() {
        return xlogFolder;
    }
}
