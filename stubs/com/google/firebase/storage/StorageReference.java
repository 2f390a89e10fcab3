/*
 * Stand-in for Firebase Storage, which the registry does not serve: a path in the bucket, which
 * here is a local folder (see FirebaseStorage); an upload copies the file there.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private static final String TAG = "StorageReference";

    /** Slash-separated path from the bucket's root, without leading or trailing slashes. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * The reference at this path plus the given one; empty segments ("//", leading or trailing
     * slashes) are dropped.
     */
    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append('/');
                }
                joined.append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    /**
     * Copies the local file named by a file: Uri to this path in the bucket folder, replacing an
     * earlier copy. Returns a task already completed, with the stored copy's Uri or the
     * IOException.
     */
    public Task<Uri> putFile(Uri uri) {
        try {
            Path target = bucketFolder().resolve(path);
            Files.createDirectories(target.getParent());
            Files.copy(Paths.get(uri.getPath()), target, StandardCopyOption.REPLACE_EXISTING);
            Log.d(TAG, "uploaded " + uri + " to " + target);
            return Tasks.forResult(Uri.fromFile(target.toFile()));
        } catch (IOException e) {
            Log.w(TAG, "upload of " + uri + " to " + path + " failed", e);
            return Tasks.forException(e);
        }
    }

    private static Path bucketFolder() {
        String dir = System.getProperty("firebase.storage.dir");
        if (dir != null) {
            return Paths.get(dir);
        }
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage").toPath();
    }
}
