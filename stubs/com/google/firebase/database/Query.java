// Stand-in for Firebase Realtime Database's Query (not served by any registry here), part of the
// small in-memory database in stubs/: a path plus an optional child to order the children by.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final String orderByChild;

    Query(FirebaseDatabase database, List<String> path, String orderByChild) {
        this.database = database;
        this.path = new ArrayList<>(path);
        this.orderByChild = orderByChild;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    /** Reads the value now and hands it to the listener on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, database.read(path), orderByChild);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Reports the present children as added, then every later change under this path. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }
}
