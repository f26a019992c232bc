/*
 * Runs DbDelegate over a fresh Delegate. A query goes through to the database, and its rows come
 * back under the name that was asked for. A failing query reaches the caller as a plain Exception.
 * doCatch maps the innermost cause of a wrapped error to one of four exception classes and cuts
 * its text off from "Start server" on.
 */
package com.obdanex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dareway.util.AppException;
import com.dareway.util.DataObject;
import com.dareway.util.Delegate;
import com.dareway.util.ObjectNotFoundException;
import com.dareway.util.SysException;
import com.obdanex.TestSupport;

import org.junit.Test;

public class DbDelegateTest {

    /**
     * These are the parameters of Sqlquery.execSql: sqlstr holds the statement, and name is the
     * key the result DataStore is stored under. No beginRow or endRow is given, so every row comes
     * back.
     */
    private static DataObject query(String sql) {
        DataObject paramIn = new DataObject();
        paramIn.put("sqlstr", sql);
        paramIn.put("name", "rows");
        return paramIn;
    }

    @Test
    public void runReturnsTheRowsUnderTheName() throws Exception {
        TestSupport.db();
        // This relies on TestSupport.db() giving xt_dm a first row whose dm reads "1".
        DataObject out = new DbDelegate(new Delegate()).run("Sqlquery", "execSql", null, query("select dm from xt_dm"));
        assertEquals("1", out.getDataStore("rows").getString(0, "dm"));
    }

    @Test
    public void queryOnAMissingTableReachesTheCallerAsPlainException() throws Exception {
        TestSupport.db();
        try {
            new DbDelegate(new Delegate()).run("Sqlquery", "execSql", null, query("select * from t_missing"));
            fail();
        } catch (Exception e) {
            // The class is compared exactly, so a subclass such as SysException would fail this
            // check.
            assertEquals(Exception.class, e.getClass());
            assertTrue(e.getMessage(), e.getMessage().contains("T_MISSING"));
        }
    }

    @Test
    public void doCatchMapsTheInnermostCauseAndCutsTheServerPart() throws Exception {
        // Each cause sits two levels down, inside an Exception and then a RuntimeException, so
        // only a walk to the innermost cause reaches it.
        Exception[] causes = {new ObjectNotFoundException("a Start server x"), new AppException("b Start server x"),
                new SysException("c Start server x"), new IllegalStateException("d Start server x")};
        // A cause of any type other than the three library exceptions, here IllegalStateException,
        // comes out as plain Exception.
        Class[] mapped = {ObjectNotFoundException.class, AppException.class, SysException.class, Exception.class};
        String[] messages = {"a ", "b ", "c ", "d "};
        DbDelegate delegate = new DbDelegate(new Delegate());
        for (int i = 0; i < causes.length; i++) {
            try {
                // For example, "a Start server x" must come out as "a ", keeping the space before
                // the cut.
                delegate.doCatch("Ejb", "m", null, null, new Exception("outer", new RuntimeException(causes[i])));
                fail();
            } catch (Exception e) {
                assertEquals(mapped[i], e.getClass());
                assertEquals(messages[i], e.getMessage());
            }
        }
    }
}
