// Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
// serves: a small in-memory database for this process. Values live in one tree keyed by path;
// every write swaps in a new tree (maps along the written path are copied), so a snapshot handed
// to a listener never changes afterwards. Listener callbacks are posted to the main looper, as the
// real client delivers them on the main thread. Nothing is sent over the network or kept across
// runs.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Shown by DatabaseReference.toString(); there is no server behind it. */
    static final String URL = "memory://firebase-local";

    private static FirebaseDatabase instance;

    /** The whole tree: null (empty) or an unmodifiable map sorted by ValueMapper.KEY_ORDER. */
    private Object root;

    private final List<ChildRegistration> childListeners = new ArrayList<>();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private final SecureRandom random = new SecureRandom();
    private long lastPushTime = -1;
    private final int[] lastRandom = new int[12];

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, parsePath(path));
    }

    static List<String> parsePath(String path) {
        List<String> segments = new ArrayList<>();
        if (path != null) {
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    segments.add(s);
                }
            }
        }
        return segments;
    }

    synchronized Object read(List<String> path) {
        return valueAt(root, path);
    }

    /** Replaces the value at path (null removes it) and tells the child listeners what changed. */
    void write(List<String> path, Object storeValue) {
        final List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            Object oldRoot = root;
            root = replace(root, path, 0, storeValue);
            for (ChildRegistration reg : childListeners) {
                Runnable r = reg.diff(valueAt(oldRoot, reg.path), valueAt(root, reg.path));
                if (r != null) {
                    events.add(r);
                }
            }
        }
        for (Runnable r : events) {
            post(r);
        }
    }

    void addChildListener(List<String> path, final ChildEventListener listener) {
        final ChildRegistration reg = new ChildRegistration(path, listener);
        Runnable initial;
        synchronized (this) {
            childListeners.add(reg);
            initial = reg.diff(null, valueAt(root, path));
        }
        if (initial != null) {
            post(initial);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Unique keys that sort in creation order: 8 characters of time, then 12 of randomness. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        } else {
            // Same millisecond: count up so the new key still sorts after the previous one.
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    static Object valueAt(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    private static Object replace(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(ValueMapper.KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        String key = path.get(index);
        Object child = replace(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : Collections.unmodifiableMap(copy);
    }

    private static final class ChildRegistration {
        final List<String> path;
        final ChildEventListener listener;

        ChildRegistration(List<String> path, ChildEventListener listener) {
            this.path = new ArrayList<>(path);
            this.listener = listener;
        }

        /** The callbacks for going from oldValue to newValue at path, or null when nothing changed. */
        Runnable diff(Object oldValue, Object newValue) {
            if (oldValue == null ? newValue == null : oldValue.equals(newValue)) {
                return null;
            }
            final Map<?, ?> oldChildren = oldValue instanceof Map ? (Map<?, ?>) oldValue : Collections.emptyMap();
            final Map<?, ?> newChildren = newValue instanceof Map ? (Map<?, ?>) newValue : Collections.emptyMap();
            return new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<?, ?> e : oldChildren.entrySet()) {
                        if (!newChildren.containsKey(e.getKey())) {
                            listener.onChildRemoved(new DataSnapshot((String) e.getKey(), e.getValue(), null));
                        }
                    }
                    String previous = null;
                    for (Map.Entry<?, ?> e : newChildren.entrySet()) {
                        String key = (String) e.getKey();
                        Object before = oldChildren.get(key);
                        DataSnapshot snapshot = new DataSnapshot(key, e.getValue(), null);
                        if (before == null) {
                            listener.onChildAdded(snapshot, previous);
                        } else if (!before.equals(e.getValue())) {
                            listener.onChildChanged(snapshot, previous);
                        }
                        previous = key;
                    }
                }
            };
        }
    }
}
