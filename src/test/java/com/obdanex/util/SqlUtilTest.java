/*
 * Tests the SqlUtil wrappers and the Sql parameter setters against t_sqlutil. rows() drops and
 * refills that table before every test, so each test starts from ids 1 to 5 with no d or bz
 * values. executeQuery hands back its rows under "result", and executeUpdate and executeBatch
 * return row counts. createTjb runs a delete and then an insert, and it refuses any other pair
 * with SysException.
 */
package com.obdanex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dareway.util.DataStore;
import com.dareway.util.SysException;
import com.obdanex.TestSupport;

import java.sql.Date;
import java.sql.Types;

import org.junit.Before;
import org.junit.Test;

public class SqlUtilTest {

    /** t_sqlutil with the rows 1..5, named n1..n5. */
    @Before
    public void rows() throws Exception {
        TestSupport.db();
        new Sql("drop table if exists t_sqlutil").update();
        new Sql("create table t_sqlutil (id int, name varchar(20), d date, bz varchar(20))").update();
        for (int i = 1; i <= 5; i++) {
            // A new Sql is made for each row, and each insert must report exactly one row changed.
            Sql insert = new Sql("insert into t_sqlutil (id, name) values (?, ?)");
            insert.setInt(1, i);
            insert.setString(2, "n" + i);
            assertEquals(1, insert.update());
        }
    }

    @Test
    public void queryWithParametersReturnsTheRowsInserted() throws Exception {
        Sql insert = new Sql("insert into t_sqlutil values (?, ?, ?, ?)");
        insert.setInt(1, 6);
        insert.setString(2, "n6");
        insert.setDate(3, Date.valueOf("2020-03-04"));
        // bz is written as SQL NULL, and the query below reads it back as null.
        insert.setNull(4, Types.VARCHAR);
        insert.update();
        Sql query = new Sql("select id, name, to_char(d, 'yyyy-mm-dd') as scrq, bz from t_sqlutil where d = ? and id > ?");
        query.setDate(1, Date.valueOf("2020-03-04"));
        // A double is compared against the int id: 5.5 leaves only id 6, which is also the one row
        // with a date.
        query.setDouble(2, 5.5);
        DataStore ds = query.query();
        assertEquals(1, ds.rowCount());
        // Id and SCRQ are written in mixed case and still match, because column look-ups ignore
        // case.
        assertEquals(6, ds.getInt(0, "Id"));
        assertEquals("n6", ds.getString(0, "name"));
        assertEquals("2020-03-04", ds.getString(0, "SCRQ"));
        assertEquals(null, ds.getObject(0, "bz"));
    }

    @Test
    public void executeQueryReturnsJustBeginRowToEndRow() throws Exception {
        // beginRow 2 and endRow 3 are counted from 1 and include both ends, so of n1 to n5 only n2
        // and n3 come back.
        DataStore ds = SqlUtil.executeQuery("select name from t_sqlutil order by id", null, 2, 3)
                .getDataStore("result");
        assertEquals(2, ds.rowCount());
        assertEquals("n2", ds.getString(0, "name"));
        assertEquals("n3", ds.getString(1, "name"));
        // With no row bounds given, all five rows come back.
        assertEquals(5, SqlUtil.executeQuery("select name from t_sqlutil", null).getDataStore("result").rowCount());
    }

    @Test
    public void executeUpdateAndExecuteBatchReturnCounts() throws Exception {
        assertEquals(2, SqlUtil.executeUpdate("update t_sqlutil set bz = 'x' where id <= 2", null));
        // This is the datasource Sql, not the com.obdanex.util.Sql used for setup.
        com.obdanex.datasource.Sql delete = new com.obdanex.datasource.Sql("delete from t_sqlutil where id >= ?");
        delete.setInt(1, 4);
        // Ids 4 and 5 are removed, so the single statement reports 2 and three rows remain.
        assertArrayEquals(new int[] {2}, SqlUtil.executeBatch(delete, null));
        assertEquals(3, SqlUtil.executeQuery("select id from t_sqlutil", null).getDataStore("result").rowCount());
    }

    @Test
    public void createTjbReturnsDeleteAndInsertCounts() throws Exception {
        // A leading space and an upper-case DELETE are still accepted as a delete.
        com.obdanex.datasource.Sql delete = new com.obdanex.datasource.Sql(" DELETE from t_sqlutil where id > ?");
        delete.setInt(1, 2);
        com.obdanex.datasource.Sql insert = new com.obdanex.datasource.Sql("insert into t_sqlutil (id) select id + 10 from t_sqlutil");
        // The delete runs first and removes ids 3, 4 and 5, giving 3. The insert then copies only
        // ids 1 and 2, as 11 and 12, giving 2.
        assertArrayEquals(new int[] {3, 2}, SqlUtil.createTjb(delete, insert, null));
    }

    @Test
    public void createTjbRefusesOtherStatements() throws Exception {
        com.obdanex.datasource.Sql update = new com.obdanex.datasource.Sql("update t_sqlutil set bz = 'x'");
        com.obdanex.datasource.Sql insert = new com.obdanex.datasource.Sql("insert into t_sqlutil (id) values (9)");
        com.obdanex.datasource.Sql delete = new com.obdanex.datasource.Sql("delete from t_sqlutil");
        // Each pair is refused: first an update in place of the delete, then an update in place of
        // the insert.
        refused(update, insert);
        refused(delete, update);
        // Still five rows, so no statement of a refused pair ran, not even its valid delete or
        // insert.
        assertEquals(5, new Sql("select id from t_sqlutil").query().rowCount());
    }

    /**
     * Passes only on SysException; any other exception propagates and fails the calling test.
     */
    private static void refused(com.obdanex.datasource.Sql delete, com.obdanex.datasource.Sql insert) throws Exception {
        try {
            SqlUtil.createTjb(delete, insert, null);
            fail();
        } catch (SysException expected) {
        }
    }
}
