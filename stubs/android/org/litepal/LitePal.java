// Stand-in for LitePal 2.x (org.litepal): small replacement of the API this project calls.
package org.litepal;

import org.litepal.crud.LitePalStore;

/** Entry point for queries and deletes on model classes (subclasses of LitePalSupport). */
public class LitePal {
    private LitePal() {
    }

    /** conditions[0] is the SQL where clause with ? placeholders; the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    /** Deletes the rows of modelClass's table that match the conditions (all rows if none). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }
}
