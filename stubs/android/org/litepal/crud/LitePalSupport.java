// Stand-in for LitePal 2.x (org.litepal): small replacement of the API this project calls.
package org.litepal.crud;

/**
 * Base of model classes: each non-static, non-transient field of a simple type (numbers, boolean,
 * String) is a column of the table named after the class; rows also get an "id" key.
 */
public class LitePalSupport {
    transient long baseObjId;

    /**
     * Without conditions: inserts this object, or updates its row if it was saved or found before.
     * With conditions (where clause, then arguments): updates the matching rows, or inserts if none match.
     */
    public boolean saveOrUpdate(String... conditions) {
        return LitePalStore.saveOrUpdate(this, conditions);
    }
}
