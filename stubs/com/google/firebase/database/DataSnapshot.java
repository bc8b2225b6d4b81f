// Stand-in for Firebase Realtime Database's DataSnapshot (not served by any registry here), part
// of the small in-memory database in stubs/: an unchanging copy of one node. getValue(Class) maps
// it back into a model class through setters and public fields (see ValueMapper).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderByChild;

    DataSnapshot(String key, Object value, String orderByChild) {
        this.key = key;
        this.value = value;
        this.orderByChild = orderByChild;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** Plain values: String, Boolean, Long, Double, Map, or List for nodes keyed 0, 1, 2 … */
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(ValueMapper.convert(value, valueType));
    }

    /** The children in key order, or ordered by the query's child value (ties by key). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue(), null));
            }
        }
        if (orderByChild != null) {
            final List<String> childPath = FirebaseDatabase.parsePath(orderByChild);
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    int c = ValueMapper.compareValues(FirebaseDatabase.valueAt(a.value, childPath),
                            FirebaseDatabase.valueAt(b.value, childPath));
                    return c != 0 ? c : ValueMapper.KEY_ORDER.compare(a.key, b.key);
                }
            });
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
