// Stand-in for ActiveAndroid's TableInfo: reads a Model subclass's @Table and @Column fields, creates
// its table on first use, and moves field values to and from SQLite rows by reflection.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<Field>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name
                + "\" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    fields.add(field);
                    sql.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
                }
            }
        }
        // Each table is created here, the first time its class is used; ActiveAndroid itself
        // creates the tables of all its models when the database is first made.
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
    }

    /** The table of a model class, created in the database the first time it is asked for. */
    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
        }
        return info;
    }

    /** Drops what is known of the tables (a newly opened database has none yet). */
    static synchronized void forget() {
        TABLES.clear();
    }

    public String getName() {
        return name;
    }

    private static String sqlType(Class<?> t) {
        if (t == long.class || t == int.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        // Any other field type stops with an exception; ActiveAndroid also stores boxed numbers,
        // enums, dates and references to other models.
        throw new IllegalArgumentException("unsupported column type " + t);
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                String column = field.getAnnotation(Column.class).name();
                Class<?> t = field.getType();
                if (t == long.class) {
                    values.put(column, field.getLong(model));
                } else if (t == int.class) {
                    values.put(column, field.getInt(model));
                } else if (t == boolean.class) {
                    values.put(column, field.getBoolean(model) ? 1 : 0);
                } else if (t == double.class) {
                    values.put(column, field.getDouble(model));
                } else if (t == float.class) {
                    values.put(column, field.getFloat(model));
                } else {
                    values.put(column, (String) field.get(model));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a model from the cursor's current row. */
    public Model load(Cursor cursor) {
        try {
            Model model = type.getDeclaredConstructor().newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : fields) {
                int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                if (cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == long.class) {
                    field.setLong(model, cursor.getLong(i));
                } else if (t == int.class) {
                    field.setInt(model, cursor.getInt(i));
                } else if (t == boolean.class) {
                    field.setBoolean(model, cursor.getInt(i) != 0);
                } else if (t == double.class) {
                    field.setDouble(model, cursor.getDouble(i));
                } else if (t == float.class) {
                    field.setFloat(model, cursor.getFloat(i));
                } else {
                    field.set(model, cursor.getString(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
