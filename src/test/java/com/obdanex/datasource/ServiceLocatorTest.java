/*
 * Uses the test JNDI context set up by TestSupport.db() to check two things: that ServiceLocator
 * caches lookups unless told not to, and that its connection reaches the H2 schema.
 */
package com.obdanex.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.obdanex.TestSupport;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class ServiceLocatorTest {

    @Test
    public void lookupCachesUnlessAskedNotTo() throws Exception {
        TestSupport.db();
        Object first = "first", second = "second";
        ServiceLocator.getInitialContext().rebind("java:comp/env/t_locator", first);
        assertSame(first, ServiceLocator.lookup("java:comp/env/t_locator"));
        ServiceLocator.getInitialContext().rebind("java:comp/env/t_locator", second);
        // The rebind is not seen, because the first lookup's result is cached.
        assertSame(first, ServiceLocator.lookup("java:comp/env/t_locator"));
        // Passing false skips the cache and reads the value bound now.
        assertSame(second, ServiceLocator.lookup("java:comp/env/t_locator", false));
    }

    @Test
    public void getConnectionReachesTheConfiguredDataSource() throws Exception {
        TestSupport.db();
        Connection conn = ServiceLocator.getConnection();
        try {
            ResultSet rs = conn.createStatement().executeQuery("select dm from xt_dm");
            rs.next();
            // The shipped schema's first xt_dm row has the code "1".
            assertEquals("1", rs.getString(1));
        } finally {
            conn.close();
        }
    }
}
