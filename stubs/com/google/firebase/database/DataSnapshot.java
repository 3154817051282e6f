// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database): one child
// of the JSON tree, or the children that a query selected, in the query's order.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class DataSnapshot {
    private final String key;
    final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    public String getKey() {
        return key;
    }

    public long getChildrenCount() {
        // Children built by a query hold null children, so this throws on them here, whereas
        // Firebase gives 0.
        return children.size();
    }

    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    /**
     * A new instance made by the class's no-argument constructor, its public fields set from the
     * keys of the same name; keys without a field are ignored.
     */
    public <T> T getValue(Class<T> valueType) {
        // Only object values can be read here: a scalar fails this cast, whereas Firebase converts
        // scalars and returns null for absent data.
        JSONObject json = (JSONObject) value;
        try {
            T item = valueType.newInstance();
            for (Field field : valueType.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) {
                    continue;
                }
                Object fieldValue = json.get(field.getName());
                if (field.getType() == int.class) {
                    field.setInt(item, ((Number) fieldValue).intValue());
                } else {
                    field.set(item, fieldValue);
                }
            }
            return item;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read " + key + " as " + valueType.getName(), e);
        }
    }
}
