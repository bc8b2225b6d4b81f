// Stand-in for Firebase Realtime Database's ValueEventListener (not served by any registry here),
// part of the small in-memory database in stubs/.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
