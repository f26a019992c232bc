/*
 * Thin facade over com.obdanex.datasource.Sql, where each instance owns one delegate statement
 * built from the SQL text. Parameter setters, toString, query and update are all forwarded to that
 * delegate. The static naming and credential fields are process-wide settings with getters and
 * setters; nothing in this class reads them itself. Callers bind parameters by index before
 * calling query or update.
 */
package com.obdanex.util;

import com.dareway.util.DataStore;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Sql {
    /**
     * Static, so a value set here is shared by all instances and all threads in the class loader.
     */
    private static String namingFactory;
    private static String namingURL;
    private static String datasource;
    private static String principal;
    private static String credentials;

    /**
     * Each wrapper holds its own delegate statement, created in the constructor.
     */
    private com.obdanex.datasource.Sql sql;

    public Sql(String name) {
        sql = new com.obdanex.datasource.Sql(name);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        sql.setString(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        sql.setInt(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        sql.setDouble(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        sql.setDate(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x)
            throws SQLException {
        sql.setTimestamp(parameterIndex, x);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        sql.setNull(parameterIndex, sqlType);
    }

    public String toString() {
        return sql.toString();
    }

    /**
     * query returns the delegate's result as a DataStore, and update returns the delegate's
     * affected-row count.
     */
    public DataStore query() throws Exception {
        return sql.executeQuery();
    }

    public int update() throws Exception {
        return sql.executeUpdate();
    }

    public static String getNamingFactory() {
        return namingFactory;
    }

    public static void setNamingFactory(String namingFactory) {
        Sql.namingFactory = namingFactory;
    }

    public static String getNamingURL() {
        return namingURL;
    }

    public static void setNamingURL(String namingURL) {
        Sql.namingURL = namingURL;
    }

    public static String getDatasource() {
        return datasource;
    }

    public static void setDatasource(String datasource) {
        Sql.datasource = datasource;
    }

    public static String getCredentials() {
        return credentials;
    }

    public static void setCredentials(String credentials) {
        Sql.credentials = credentials;
    }

    public static String getPrincipal() {
        return principal;
    }

    public static void setPrincipal(String principal) {
        Sql.principal = principal;
    }

}
