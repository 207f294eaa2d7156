// Stand-in for ActiveAndroid's From: collects where clauses (joined with AND, values bound as SQL
// parameters) and runs the Select or Delete it was started from.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<String>();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    /** The matching rows for a Select; for a Delete removes them and returns null. */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> run(String limit) {
        TableInfo table = TableInfo.of(type);
        String selection = where.length() > 0 ? where.toString() : null;
        String[] args = arguments.toArray(new String[0]);
        if (delete) {
            ActiveAndroid.getDatabase().delete(table.getName(), selection, args);
            return null;
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table.getName(), null, selection, args,
                null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) table.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
