// Stand-in for Firebase Realtime Database's DatabaseReference (not served by any registry here),
// part of the small in-memory database in stubs/. setValue maps objects the way the callers'
// model classes expect (see ValueMapper); a null value or removeValue() deletes the node.
package com.google.firebase.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.parsePath(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A new child under a unique, time-ordered key; nothing is written until setValue. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        database.write(path, ValueMapper.toStore(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(FirebaseDatabase.URL);
        try {
            for (String segment : path) {
                sb.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
