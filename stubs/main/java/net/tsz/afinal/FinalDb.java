// Stands in for afinal's net.tsz.afinal.FinalDb (afinal is not on Maven Central): a small ORM on
// Android's SQLite.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance per database file. A bean's table is its @Table name (or its class name), its
 * columns are its own String, int, long, boolean, float and double fields, its key is the @Id field (or the field
 * named id). An int or long key is filled by SQLite on save. The table is made on first use.
 */
public class FinalDb {
    private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
    /**
     * afinal also maps java.util.Date and java.sql.Date fields; here a field of any type not
     * listed is skipped and is never saved or loaded.
     */
    private static final List<Class<?>> COLUMN_TYPES = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class);

    private final SQLiteDatabase db;
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb finalDb = DBS.get(dbName);
        if (finalDb == null) {
            finalDb = new FinalDb(context.getApplicationContext(), dbName);
            DBS.put(dbName, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        Field id = idField(entity.getClass());
        ContentValues values = toValues(entity, isAutoId(id) ? id : null);
        db.insert(checkTable(entity.getClass()), null, values);
    }

    public void update(Object entity) {
        Field id = idField(entity.getClass());
        ContentValues values = toValues(entity, id);
        // A null id becomes the text "null", which matches no row, so nothing is updated and no
        // error is raised; afinal's update throws a DbException when the id value is null.
        db.update(checkTable(entity.getClass()), values, columnOf(id) + "=?",
                new String[]{String.valueOf(get(id, entity))});
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(checkTable(clazz), null, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(checkTable(clazz), strWhere, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(checkTable(clazz), null, strWhere, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(columnOf(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private synchronized String checkTable(Class<?> clazz) {
        String table = tableOf(clazz);
        if (checkedTables.add(table)) {
            Field id = idField(clazz);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (").append(columnOf(id))
                    .append(isAutoId(id) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            for (Field field : columns(clazz)) {
                if (!field.equals(id)) {
                    sql.append(", ").append(columnOf(field));
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return table;
    }

    private static String tableOf(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null && !TextUtils.isEmpty(table.name())
                ? table.name() : clazz.getName().replace('.', '_');
    }

    private static Field idField(Class<?> clazz) {
        Field named = null;
        for (Field field : columns(clazz)) {
            if (field.getAnnotation(Id.class) != null) {
                return field;
            }
            if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                named = field;
            }
        }
        if (named == null) {
            throw new IllegalArgumentException(clazz + " has no @Id or id field");
        }
        return named;
    }

    private static boolean isAutoId(Field id) {
        Class<?> type = id.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static String columnOf(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null && !TextUtils.isEmpty(id.column()) ? id.column() : field.getName();
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)
                    || !COLUMN_TYPES.contains(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static ContentValues toValues(Object entity, Field skip) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (field.equals(skip)) {
                continue;
            }
            Object value = get(field, entity);
            String column = columnOf(field);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }
}
