// Stand-in for ActiveAndroid's Delete: new Delete().from(X.class).where(...).execute() removes the rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
