package com.dareway.util;

import com.obdanex.datasource.Sql;

/**
 * Stand-in for the outside library's EJB client (com.dareway.util.Delegate). The remote server
 * can't be had, so the few operations the project calls are done here on the database itself,
 * through com.obdanex.datasource.Sql. Subclasses hook into each call by runBegin, runEnd and
 * doCatch.
 */
public class Delegate {
    private static Delegate instance;

    public static synchronized Delegate getInstance() {
        if (instance == null) {
            instance = new Delegate();
        }
        return instance;
    }

    /**
     * @return 本对象是否就是 getInstance() 交出的那个单例
     */
    public boolean hasInstance() {
        return this == instance;
    }

    /**
     * 调用 ejbName.methodName：先 runBegin，成功后 runEnd；失败时先交给 doCatch，
     * doCatch 正常返回则抛出原异常。
     */
    public DataObject run(String ejbName, String methodName, DataObject sysInfo,
            DataObject paramIn) throws Exception {
        runBegin(ejbName, methodName, sysInfo, paramIn);
        DataObject result;
        try {
            result = perform(ejbName + "." + methodName, paramIn);
        } catch (Exception e) {
            doCatch(ejbName, methodName, sysInfo, paramIn, e);
            throw e;
        }
        runEnd(ejbName, methodName, sysInfo, paramIn, result);
        return result;
    }

    protected void runBegin(String ejbName, String methodName,
            DataObject sysInfo, DataObject paramIn) {
    }

    protected void runEnd(String ejbName, String methodName,
            DataObject sysInfo, DataObject paramIn, DataObject result) {
    }

    protected void doCatch(String ejbName, String methodName,
            DataObject sysInfo, DataObject paramIn, Exception e)
            throws Exception {
    }

    private DataObject perform(String operation, DataObject paramIn) throws Exception {
        DataObject result = new DataObject();
        if ("Sqlquery.execSql".equals(operation)) {
            // beginRow..endRow: 从 1 起算、含两端的行号，未给出时不限
            DataStore ds = new Sql((String) paramIn.getObject("sqlstr")).executeQuery();
            int to = ds.rowCount();
            if (paramIn.containsKey("endRow")) {
                to = Math.min(to, paramIn.getInt("endRow"));
            }
            int from = paramIn.containsKey("beginRow") ? paramIn.getInt("beginRow") - 1 : 0;
            from = Math.max(0, Math.min(from, to));
            result.put((String) paramIn.getObject("name"), ds.subDataStore(from, to));
        } else if ("Sqlquery.updateSqlObject".equals(operation)) {
            Sql sql = (Sql) paramIn.getObject("sqlObject");
            result.put("result", Integer.valueOf(sql.executeUpdate()));
        } else if ("Sqlquery.batchSqlObject".equals(operation)) {
            Sql sql = (Sql) paramIn.getObject("sqlObject");
            result.put("result", sql.executeBatch());
        } else if ("Zwssgl.createTjlsb".equals(operation)) {
            Sql deleteSql = (Sql) paramIn.getObject("deleteSql");
            Sql insertSql = (Sql) paramIn.getObject("insertSql");
            result.put("delete", Integer.valueOf(deleteSql.executeUpdate()));
            result.put("insert", Integer.valueOf(insertSql.executeUpdate()));
        } else {
            throw new Exception("unknown operation: " + operation);
        }
        return result;
    }
}
