// Stand-in for Firebase Realtime Database's Query (com.google.firebase.database): selects and
// orders the children of a top-level node of the JSON tree that FirebaseDatabase reads.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Query {
    /** The database's key order: keys that are integers first, by value, then the others as strings. */
    private static final Comparator<DataSnapshot> KEY_ORDER = new Comparator<DataSnapshot>() {
        @Override
        public int compare(DataSnapshot a, DataSnapshot b) {
            Long x = integerKey(a.getKey());
            Long y = integerKey(b.getKey());
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.getKey().compareTo(b.getKey());
        }
    };

    private final String node;
    private final String orderBy;
    private final Double start;
    private final Double equal;

    Query(String node, String orderBy, Double start, Double equal) {
        this.node = node;
        this.orderBy = orderBy;
        this.start = start;
        this.equal = equal;
    }

    public Query orderByChild(String child) {
        // A second call simply replaces the first here, whereas Firebase throws when orderBy is
        // called twice.
        return new Query(node, child, start, equal);
    }

    public Query startAt(double value) {
        return new Query(node, orderBy, value, equal);
    }

    public Query equalTo(double value) {
        // Combining this with startAt is accepted here and both filters apply, whereas Firebase
        // rejects equalTo after startAt.
        return new Query(node, orderBy, start, value);
    }

    /** Answers once, on the main thread, after this call has returned. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<DataSnapshot> children;
                try {
                    children = select(FirebaseDatabase.getInstance().readTree().opt(node));
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e));
                    return;
                }
                listener.onDataChange(new DataSnapshot(node, null, children));
            }
        });
    }

    private List<DataSnapshot> select(Object value) {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    children.add(new DataSnapshot(String.valueOf(i), array.opt(i), null));
                }
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                children.add(new DataSnapshot(key, object.opt(key), null));
            }
        }
        Collections.sort(children, KEY_ORDER);
        if (orderBy == null) {
            return children;
        }
        List<DataSnapshot> selected = new ArrayList<DataSnapshot>();
        for (DataSnapshot child : children) {
            Double v = childValue(child);
            // Children whose value under orderBy is not a number are dropped here. Firebase keeps
            // children that lack the value, listing them first, and also orders strings and
            // booleans.
            if (v != null && (start == null || v >= start) && (equal == null || v.equals(equal))) {
                selected.add(child);
            }
        }
        // The sort is stable, so children with equal values stay in key order.
        Collections.sort(selected, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                return childValue(a).compareTo(childValue(b));
            }
        });
        return selected;
    }

    /** The number under orderBy in this child, or null when it holds none. */
    private Double childValue(DataSnapshot child) {
        Object value = child.value instanceof JSONObject ? ((JSONObject) child.value).opt(orderBy) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    private static Long integerKey(String key) {
        try {
            return Long.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
