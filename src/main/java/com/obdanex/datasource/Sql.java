/*
 * Holds a SQL text with numbered parameters and runs it on a connection fetched from a JNDI data
 * source for each execute call. The setters only record values in params. Each execute method
 * opens a connection, lets prepare copy the recorded values into a new PreparedStatement on it,
 * and closes the connection in a finally block whether the statement succeeds or throws. The
 * naming settings and the data source name are read from com.obdanex.util.Sql on every call, so a
 * change there applies to the next execution.
 */
package com.obdanex.datasource;

import com.dareway.util.DataStore;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

/**
 * SQL语句及其参数。执行时从com.obdanex.util.Sql配置的数据源取连接，以PreparedStatement执行，
 * 执行完毕即关闭连接。
 */
public class Sql {
    private String sqlString;
    /** 参数序号(Integer) -> 参数值，setNull 的值为 NullValue */
    private Map params = new TreeMap();

    public Sql(String sqlString) {
        this.sqlString = sqlString;
    }

    public void setString(int parameterIndex, String x) {
        params.put(Integer.valueOf(parameterIndex), x);
    }

    public void setInt(int parameterIndex, int x) {
        params.put(Integer.valueOf(parameterIndex), Integer.valueOf(x));
    }

    public void setDouble(int parameterIndex, double x) {
        params.put(Integer.valueOf(parameterIndex), Double.valueOf(x));
    }

    public void setDate(int parameterIndex, Date x) {
        params.put(Integer.valueOf(parameterIndex), x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) {
        params.put(Integer.valueOf(parameterIndex), x);
    }

    public void setNull(int parameterIndex, int sqlType) {
        params.put(Integer.valueOf(parameterIndex), new NullValue(sqlType));
    }

    public String getSqlString() {
        return sqlString;
    }

    /**
     * @return SQL文本及参数值，如 "select * from t where a=? {1=x}"
     */
    public String toString() {
        // A parameter set by setNull prints through NullValue.toString. For example, setString(1,
        // "x") followed by setNull(2, Types.DATE) gives "... {1=x, 2=null}".
        return sqlString + " " + params;
    }

    public DataStore executeQuery() throws Exception {
        Connection conn = getConnection();
        try {
            // The ResultSet is wrapped in a DataStore inside the try, before the finally closes
            // the connection.
            return new DataStore(prepare(conn).executeQuery());
        } finally {
            conn.close();
        }
    }

    public int executeUpdate() throws Exception {
        Connection conn = getConnection();
        try {
            return prepare(conn).executeUpdate();
        } finally {
            conn.close();
        }
    }

    /**
     * 以当前这一组参数作为一个批次执行。
     *
     * @return 每组参数影响的记录行数
     */
    public int[] executeBatch() throws Exception {
        Connection conn = getConnection();
        try {
            PreparedStatement ps = prepare(conn);
            // Only the one current parameter set is added, so the returned array holds a single
            // update count.
            ps.addBatch();
            return ps.executeBatch();
        } finally {
            conn.close();
        }
    }

    private PreparedStatement prepare(Connection conn) throws Exception {
        PreparedStatement ps = conn.prepareStatement(sqlString);
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            int index = ((Integer) entry.getKey()).intValue();
            // NullValue entries hand their recorded SQL type to setNull. Every other value goes
            // through setObject, which maps it by its Java type.
            if (entry.getValue() instanceof NullValue) {
                ps.setNull(index, ((NullValue) entry.getValue()).sqlType);
            } else {
                ps.setObject(index, entry.getValue());
            }
        }
        return ps;
    }

    /**
     * 在com.obdanex.util.Sql给出的命名环境中查找数据源（未设置的环境项不放入），取一个连接。
     */
    private static Connection getConnection() throws Exception {
        Hashtable env = new Hashtable();
        putIfSet(env, Context.INITIAL_CONTEXT_FACTORY, com.obdanex.util.Sql.getNamingFactory());
        putIfSet(env, Context.PROVIDER_URL, com.obdanex.util.Sql.getNamingURL());
        putIfSet(env, Context.SECURITY_PRINCIPAL, com.obdanex.util.Sql.getPrincipal());
        putIfSet(env, Context.SECURITY_CREDENTIALS, com.obdanex.util.Sql.getCredentials());
        Context ctx = new InitialContext(env);
        try {
            DataSource ds = (DataSource) ctx.lookup(com.obdanex.util.Sql.getDatasource());
            return ds.getConnection();
        } finally {
            // The naming context is closed right after the lookup. The connection obtained through
            // it stays open and belongs to the caller.
            ctx.close();
        }
    }

    private static void putIfSet(Hashtable env, String key, String value) {
        // isNotEmpty is false for both null and "", so an unset setting leaves its key out and
        // InitialContext uses its own default for that key.
        if (StringUtils.isNotEmpty(value)) {
            env.put(key, value);
        }
    }

    private static class NullValue {
        private int sqlType;

        NullValue(int sqlType) {
            this.sqlType = sqlType;
        }

        public String toString() {
            return "null";
        }
    }
}
