/*
 * Checks DataStoreUtil.splitByColumn on the four-row table t_split, which rows() rebuilds once for
 * the whole class. The rows come back as one DataStore per distinct grp value, in ascending order
 * of that value. An empty input comes back as the very same object.
 */
package com.obdanex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dareway.util.DataStore;
import com.obdanex.TestSupport;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataStoreUtilTest {

    @BeforeClass
    public static void rows() throws Exception {
        TestSupport.db();
        new Sql("drop table if exists t_split").update();
        new Sql("create table t_split (grp varchar(10), v int)").update();
        new Sql("insert into t_split values ('b', 1), ('a', 2), ('c', 3), ('b', 4)").update();
    }

    @Test
    public void splitByColumnGroupsTheRowsOfEachValue() throws Exception {
        // Ordered by v, the rows are b1, a2, c3 and b4. The column is asked for as GRP, and it
        // still matches grp because column keys ignore case.
        ArrayList list = DataStoreUtil.splitByColumn(new Sql("select grp, v from t_split order by v").query(), "GRP");
        assertEquals(3, list.size());
        String[] groups = {"a", "b", "c"};
        int[] sizes = {1, 2, 1};
        for (int i = 0; i < 3; i++) {
            DataStore part = (DataStore) list.get(i);
            assertEquals(sizes[i], part.rowCount());
            // Row sizes[i] - 1 is the last row of each group, so this checks that the group's
            // value is carried on its final row.
            assertEquals(groups[i], part.getString(sizes[i] - 1, "grp"));
        }
        // Group b keeps the input order, so its second row is the one with v = 4.
        assertEquals(4, ((DataStore) list.get(1)).getInt(1, "v"));
        // rows without a value form a group of their own
        list = DataStoreUtil.splitByColumn(new Sql("select grp, v from t_split union all select null, 5").query(), "grp");
        // The NULL row forms a fourth group, and that group is expected ahead of a, b and c.
        assertEquals(4, list.size());
        assertEquals(5, ((DataStore) list.get(0)).getInt(0, "v"));
    }

    @Test
    public void emptyDataStoreComesBackAlone() throws Exception {
        DataStore empty = new Sql("select grp from t_split where 1 = 0").query();
        ArrayList list = DataStoreUtil.splitByColumn(empty, "grp");
        // The empty input is not split: it is handed back as the one element of the list.
        assertEquals(1, list.size());
        assertSame(empty, list.get(0));
    }
}
