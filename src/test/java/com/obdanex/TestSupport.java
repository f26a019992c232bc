package com.obdanex;

import com.obdanex.struts.Global;
import com.obdanex.struts.action.ActionServlet;
import com.obdanex.struts.user.User;

import javax.sql.DataSource;

import login.LoginUser;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The webapp as the container runs it: an H2 database in memory with the shipped schema, bound
 * under the JNDI name of dareway.jndi.properties, and the real ActionServlet started on
 * src/main/webapp with the init params of web.xml.
 */
public class TestSupport {

    private static DataSource db;
    private static MockServletContext context;
    private static ActionServlet servlet;

    public static synchronized DataSource db() throws Exception {
        if (db == null) {
            JdbcDataSource ds = new JdbcDataSource();
            ds.setURL("jdbc:h2:mem:yxjk;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
            SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/jdbc/yxjk", ds);
            com.obdanex.util.Sql.setDatasource("java:comp/env/jdbc/yxjk");
            db = ds;
        }
        return db;
    }

    public static synchronized ActionServlet servlet() throws Exception {
        if (servlet == null) {
            db();
            context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
            MockServletConfig config = new MockServletConfig(context, "action");
            config.addInitParameter("module-config", "/WEB-INF/module-config.xml");
            config.addInitParameter("checkless-actions", "/login.do");
            config.addInitParameter("convertNull", "true");
            servlet = new ActionServlet();
            servlet.init(config);
        }
        return servlet;
    }

    public static MockServletContext context() throws Exception {
        servlet();
        return context;
    }

    /** A user as the sign-in stand-in makes it, with the given role and module rights. */
    public static LoginUser user(int id, String role, String... rights) {
        LoginUser user = new LoginUser();
        user.setId(id);
        user.setName("user" + id);
        user.setUserName("user" + id);
        user.setRole(role);
        user.setDeptId(1);
        user.setDeptCode("sh");
        for (int i = 0; i < rights.length; i++) {
            user.getUserRights().add(rights[i]);
        }
        return user;
    }

    /** A request to the servlet path, in a session that holds the user (none for null). */
    public static MockHttpServletRequest request(String servletPath, User user) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context(), "GET", servletPath);
        request.setServletPath(servletPath);
        MockHttpSession session = new MockHttpSession(context());
        if (user != null) {
            session.setAttribute(Global.USER_KEY, user);
        }
        request.setSession(session);
        return request;
    }

    public static MockHttpServletResponse run(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet().service(request, response);
        return response;
    }
}
