/*
 * Stand-in for Firebase Storage, which the registry does not serve: the bucket is a local folder,
 * the system property firebase.storage.dir, else "firebase-storage" under java.io.tmpdir.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The reference to the bucket's root. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
