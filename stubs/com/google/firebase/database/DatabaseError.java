// Stand-in for Firebase Realtime Database's DatabaseError (not served by any registry here). The
// in-memory database in stubs/ never cancels a listener, so nothing creates one yet; it is the
// parameter type of the listeners' onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
