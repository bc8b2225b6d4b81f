// Part of the in-memory stand-in for Firebase Realtime Database in stubs/ (no registry here serves
// the real one). Turns the callers' objects into stored values and back:
// - stored values are String, Boolean, Long, Double and unmodifiable maps (sorted by KEY_ORDER);
//   whole-number doubles are kept as Long, lists and arrays become maps keyed "0", "1", …, enums
//   their name, and null entries or empty maps are left out;
// - any other object is stored as a map of its properties: public getters (getX / isX, named x)
//   and public fields (named as declared);
// - reading into a class uses its no-argument constructor, then setters and public fields, matching
//   stored keys to property names without regard to case; generic List and Map property types
//   are filled element by element.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ValueMapper {

    private static final String TAG = "FirebaseDatabase";

    private ValueMapper() {
    }

    /** Keys that read as 32-bit integers come first, in numeric order; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a);
            Integer ib = asIndex(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asIndex(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Order of child values for orderByChild: missing, false, true, numbers, strings, maps. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    // ---- writing ----

    static Object toStore(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + e.getKey());
                }
                putStored(map, (String) e.getKey(), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object element : (Collection<?>) value) {
                putStored(map, String.valueOf(i++), element);
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                putStored(map, String.valueOf(i), Array.get(value, i));
            }
        } else {
            for (Map.Entry<String, Object> e : readProperties(value).entrySet()) {
                putStored(map, e.getKey(), e.getValue());
            }
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    private static void putStored(Map<String, Object> map, String key, Object value) {
        Object stored = toStore(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }

    private static Map<String, Object> readProperties(Object bean) {
        Map<String, Object> properties = new HashMap<>();
        Class<?> cls = bean.getClass();
        try {
            // Every public getter counts as a property here, with no regard for @Exclude or
            // @PropertyName, which the Firebase client honours to skip or rename a property;
            // toBean likewise matches setters and fields by name alone.
            for (Method m : cls.getMethods()) {
                String name = getterProperty(m);
                if (name != null) {
                    m.setAccessible(true);
                    properties.put(name, m.invoke(bean));
                }
            }
            for (Field f : cls.getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !properties.containsKey(f.getName())) {
                    properties.put(f.getName(), f.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read " + cls.getName(), e);
        }
        return properties;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---- reading ----

    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<?, ?> map = (Map<?, ?>) stored;
        int maxIndex = -1;
        for (Object key : map.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null || index < 0) {
                maxIndex = -1;
                break;
            }
            maxIndex = Math.max(maxIndex, index);
        }
        if (maxIndex >= 0 && maxIndex < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxIndex; i++) {
                list.add(toPlain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            plain.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return plain;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object stored, Type type) {
        if (stored == null) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return toPlain(stored);
        }
        if (raw == String.class) {
            return expect(stored, String.class, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return expect(stored, Boolean.class, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            Number n = expect(stored, Number.class, raw);
            // Numbers are narrowed without a range check, so a stored Long of 4294967297 (2^32 +
            // 1) reads as the int 1; the Firebase client instead throws when the target is int and
            // the value lies outside the 32-bit range.
            if (raw == int.class || raw == Integer.class) {
                return n.intValue();
            }
            if (raw == long.class || raw == Long.class) {
                return n.longValue();
            }
            if (raw == double.class || raw == Double.class) {
                return n.doubleValue();
            }
            if (raw == float.class || raw == Float.class) {
                return n.floatValue();
            }
            if (raw == short.class || raw == Short.class) {
                return n.shortValue();
            }
            if (raw == byte.class || raw == Byte.class) {
                return n.byteValue();
            }
            throw new IllegalArgumentException("Unsupported number type " + raw.getName());
        }
        if (raw.isEnum()) {
            return Enum.valueOf((Class<Enum>) raw, expect(stored, String.class, raw));
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) expect(stored, Map.class, raw)).entrySet()) {
                result.put((String) e.getKey(), convert(e.getValue(), valueType));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Type elementType = typeArgument(type, 0);
            Collection<Object> result = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
            for (Object element : ((Map<?, ?>) expect(stored, Map.class, raw)).values()) {
                result.add(convert(element, elementType));
            }
            return result;
        }
        return toBean(expect(stored, Map.class, raw), raw);
    }

    private static <T> T expect(Object stored, Class<T> storedType, Class<?> target) {
        if (!storedType.isInstance(stored)) {
            throw new IllegalArgumentException("Failed to convert a value of type "
                    + stored.getClass().getName() + " to " + target.getName());
        }
        return storedType.cast(stored);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    private static Object toBean(Map<?, ?> stored, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method m : cls.getMethods()) {
                String name = m.getName();
                if (name.startsWith("set") && name.length() > 3 && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    setters.put(name.substring(3).toLowerCase(Locale.US), m);
                }
            }
            Map<String, Field> fields = new HashMap<>();
            for (Field f : cls.getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !Modifier.isTransient(mod)) {
                    fields.put(f.getName().toLowerCase(Locale.US), f);
                }
            }
            for (Map.Entry<?, ?> e : stored.entrySet()) {
                String property = ((String) e.getKey()).toLowerCase(Locale.US);
                Method setter = setters.get(property);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = fields.get(property);
                if (field != null) {
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                } else if (!cls.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w(TAG, "No setter/field for " + e.getKey() + " found on class " + cls.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + cls.getName() + " needs a constructor with no arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not fill " + cls.getName(), e);
        }
    }
}
