// Stand-in for ActiveAndroid's Model: a row of the subclass's table, keyed by the "Id" column.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public abstract class Model implements Serializable {
    /** Row id; null until the first save. Set by TableInfo when a row is read back. */
    Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row the first time, updates it afterwards; returns the row id. */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insert(table.getName(), null, table.toValues(this));
        } else {
            db.update(table.getName(), table.toValues(this), "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).getName(), "Id = ?",
                    new String[]{mId.toString()});
            mId = null;
        }
    }
}
