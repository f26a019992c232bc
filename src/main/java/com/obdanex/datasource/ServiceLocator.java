/*
 * Looks up objects by JNDI name through one lazily created Context shared by the whole class,
 * keeping found objects in a static Hashtable when caching is requested. The static initializer
 * reads the data source, mail session and JMS connection factory names from PropertyManager and
 * falls back to fixed defaults; the setters can replace them at any time. getConnection goes
 * through the caching lookup, so the first call creates the context and later calls reuse the
 * cached DataSource until clearCache empties the table.
 */
package com.obdanex.datasource;

import com.dareway.util.PropertyManager;

import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 数据库连接分配器<br>
 * DAO使用ServiceLocator类申请数据库连接。数据源通过JNDI查找获得，查找结果可以进行缓冲。<br>
 * DAO不得保存获取的数据库连接，使用完毕后必须关闭连接。
 */
public class ServiceLocator {
    /**
     * Volatile so that the double-checked creation in getInitialContext publishes a fully built
     * context to other threads; setInitialContext can overwrite it at any time.
     */
    private static volatile Context ctx;// JNDI
    /**
     * Keyed by JNDI name; entries stay until clearCache, so replacing the context through
     * setInitialContext still returns objects found through the earlier context.
     */
    private static Hashtable cache;
    private static String dataSourceName, mailSessionName, jmsConnectionFactoryName;
    static {
        cache = new Hashtable();
        ctx = null;
        dataSourceName = PropertyManager.getProperty("DataSource");
        if (dataSourceName == null) dataSourceName = "MyDataSource";
        mailSessionName = PropertyManager.getProperty("MailSession");
        if (mailSessionName == null) mailSessionName = "MyMailSession";
        jmsConnectionFactoryName = PropertyManager.getProperty("JMSConnectionFactory");
        if (jmsConnectionFactoryName == null) jmsConnectionFactoryName = "MyJMSConnectionFactory";
    }

    private ServiceLocator() {
    }

    private static void createContext() throws NamingException, Exception {
        InputStream in = null; // 暂时不用这块功能了
        if (in == null) ctx = new InitialContext();
        else {
            Properties p = new Properties();
            p.load(in);
            ctx = new InitialContext(p);
        }
    }

    /**
     * 设置要联接的DataSource数据源名称。该方法完全由业务程序员控制用户使用。<br>
     * 
     * @param dsName
     *            数据源名称
     */
    public static void setDataSourceName(String dsName) {
        dataSourceName = dsName;
    }

    /**
     * 设置要联接的MailSession对象名称。该方法完全由业务程序员控制用户使用。<br>
     * 
     * @param msName
     *            邮件会话对象
     */
    public static void setMailSessionName(String msName) {
        mailSessionName = msName;
    }

    /**
     * 设置要联接的JMSConnectionFactory对象名称。该方法完全由业务程序员控制用户使用。<br>
     * 
     * @param jmscfName
     *            消息连接工厂名称
     */
    public static void setJMSConnectionFactoryName(String jmscfName) {
        jmsConnectionFactoryName = jmscfName;
    }

    /**
     * 获得InitialContext对象，首次调用时创建，创建过程以ServiceLocator类对象同步
     * 
     */
    public static Context getInitialContext() throws NamingException, Exception {
        // The outer test skips locking once a context exists; the inner test stops a thread that
        // waited on the lock from building a second context after another thread already did.
        if (ctx == null) {
            synchronized (ServiceLocator.class) {
                if (ctx == null) createContext();
            }
        }
        return ctx;
    }

    /**
     * 根据已有的InitialContext对象，设置ServiceLocator的初始化Context
     * 
     * @param c
     *            Context实例
     */
    public static void setInitialContext(Context c) {
        ctx = c;
    }

    /**
     * 使用查找服务，查询服务器端的处理接口。所有联接请求都通过ServiceLocator从JNDI中获取<br>
     * ServiceLocator提供了cache对象，用于保存查询过的对象。<br>
     * 也提供不进行缓冲的查找功能。
     * 
     * @param name
     *            Context下的对象名
     * @param useLocalCache
     *            是否采用缓冲技术
     * @return 用户服务器端的对象
     */
    public static Object lookup(String name, boolean useLocalCache) throws NamingException, Exception {
        Object o = null;
        if (useLocalCache) {
            o = cache.get(name);
            if (o != null) return o;
        }
        try {
            o = getInitialContext().lookup(name);
        } catch (NoSuchObjectException ex) {
            o = getInitialContext().lookup(name);
        }
        if (useLocalCache) cache.put(name, o);
        return o;
    }

    /**
     * 使用JNDI查找服务器端的处理接口，对于已经查询过的对象，采用Cache进行缓冲管理<br>
     * 
     * @param name
     *            Context下的对象名
     * @return 用户服务器端的对象
     */
    public static Object lookup(String name) throws NamingException, Exception {
        return lookup(name, true); // 默认就进行cache。
    }

    /**
     * 获得JDBC数据库连接池的链接<br>
     * 通过JNDI查找DataSource对象，然后调用getConnection方法获得Connection对象。<br>
     * 使用完毕后必须关闭连接。
     * 
     * @return 一个JDBC会话对象java.sql.Connection
     * @throws Exception
     */
    public static Connection getConnection() throws Exception {
        // Uses the cached lookup under the current dataSourceName; the cast throws
        // ClassCastException if the bound object is not a DataSource, and the caller owns the
        // returned connection and must close it.
        DataSource ds = (DataSource) lookup(dataSourceName);
        Connection conn = ds.getConnection();
        return conn;
    }

    /**
     * 清空缓冲数据
     */
    public static void clearCache() {
        cache.clear();
    }
}
