/*
 * Drives the real ActionServlet through mock requests and checks where it redirects or forwards.
 * Covered here are sign-in, access control, module switching, the layout forwards made by
 * ModuleAction, and message collection. The session test overrides invalidate so the
 * SessionListener runs as it would in a container, and it uses the database log to confirm
 * sign-off.
 */
package com.obdanex.struts.action;

import static org.junit.Assert.*;

import com.obdanex.TestSupport;
import com.obdanex.struts.Global;
import com.obdanex.struts.listener.SessionListener;
import com.obdanex.struts.user.User;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpSessionEvent;

import login.LoginUser;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ModuleConfig;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class ActionServletTest {

    /**
     * Parameters come as name/value pairs, so params must have an even length. The result is the
     * redirect target, which is null when the servlet forwarded instead.
     */
    private static String run(String path, MockHttpSession session, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request(path, null);
        request.setSession(session);
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        return TestSupport.run(request).getRedirectedUrl();
    }

    /**
     * Counts only the sign-in log rows of this user that have a sign-off time.
     */
    private static int logRows(int userId) throws Exception {
        ResultSet rs = TestSupport.db().getConnection().createStatement()
            .executeQuery("select count(*) from xt_userlogin_log where logoff_time is not null and user_id=" + userId);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void accessControl() throws Exception {
        // A session with no user is sent to the login page.
        assertEquals("/login.html", run("/main.do", new MockHttpSession(TestSupport.context())));
        MockHttpSession session = new MockHttpSession(TestSupport.context());
        // An unknown name is refused and no user is stored.
        assertEquals("/login.html", run("/login.do", session, "name", "nobody"));
        assertNull(session.getAttribute(Global.USER_KEY));
        assertEquals("/main.do", run("/login.do", session, "name", "li"));
        // A user who signed in but lacks the rights for /main.do is sent to the security error
        // page.
        assertEquals("/securityError.html", run("/main.do", session));
    }

    @Test
    public void signInAndOutThroughTheSessionListener() throws Exception {
        // A mock session does not notify listeners, so invalidate calls the SessionListener itself
        // before marking the session invalid.
        MockHttpSession session = new MockHttpSession(TestSupport.context()) {
            public void invalidate() { // as the container does
                new SessionListener().sessionDestroyed(new HttpSessionEvent(this));
                super.invalidate();
            }
        };
        assertEquals("/main.do", run("/login.do", session, "name", "zhang"));
        User user = (User) session.getAttribute(Global.USER_KEY);
        assertEquals(new HashSet(Arrays.asList("query", "dw")), user.getUserRights());
        assertEquals("jn", user.getDeptCode());
        Set names = (Set) TestSupport.context().getAttribute(Global.LOGIN_USERS);
        assertTrue(names.contains("zhang"));
        int rows = logRows(2);
        // Requesting /home.do ends the session. The name leaves the context's set of signed-in
        // names, and exactly one more log row gets a sign-off time (rows + 1).
        assertEquals("/login.html", run("/home.do", session));
        assertTrue(session.isInvalid());
        assertFalse(names.contains("zhang"));
        assertEquals(rows + 1, logRows(2));
    }

    @Test
    public void mainSwitchesModuleAndShowsTheLayout() throws Exception {
        LoginUser admin = TestSupport.user(1, "9");
        MockHttpServletRequest request = TestSupport.request("/main.do", admin);
        request.addParameter("module", "query.dw");
        assertEquals("/layout.jsp", TestSupport.run(request).getForwardedUrl());
        assertEquals("query.dw", admin.getCurrentModule().getFullName());
        assertEquals("/dwtree.jsp", admin.getCurrentPage());
        // Without a module parameter the user moves to the default module, sys.welcome for an
        // admin.
        TestSupport.run(TestSupport.request("/main.do", admin));
        assertEquals("sys.welcome", admin.getCurrentModule().getFullName());
    }

    @Test
    public void putInnerPutOuterAndAddError() throws Exception {
        ActionMapping mapping = new ActionMapping();
        mapping.setModuleConfig((ModuleConfig) TestSupport.context().getAttribute(Globals.MODULE_KEY));
        mapping.addForwardConfig(new ActionForward("jsp", "/x/list.JSP", false));
        mapping.addForwardConfig(new ActionForward("do", "/x/list.do", false));
        ModuleAction action = new ModuleAction();
        LoginUser user = TestSupport.user(1, "9");
        MockHttpServletRequest request = TestSupport.request("/x.do", user);
        // putOuter returns the named forward unchanged and records nothing on the user.
        assertEquals("/x/list.JSP", action.putOuter(mapping, "jsp", request).getPath());
        // A forward to a .do path is returned as is, and no current page is recorded.
        assertEquals("/x/list.do", action.putInner(mapping, "do", request).getPath());
        assertNull(user.getCurrentPage());
        // A forward to a page, matched regardless of case as .JSP, is stored as the user's current
        // page, and the layout forward is returned in its place.
        assertEquals("/layout.jsp", action.putInner(mapping, "jsp", request).getPath());
        assertEquals("/x/list.JSP", user.getCurrentPage());

        request = new MockHttpServletRequest();
        // A blank text adds no message.
        action.addError(request, " ");
        assertNull(request.getAttribute(Globals.ERROR_KEY));
        action.addError(request, "one");
        action.addMessage(request, "other.key", "two");
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        // Both messages share the global message property. addError uses the key info.prompt and
        // passes its text as the first value.
        assertEquals(2, errors.size("org.apache.struts.action.MESSAGE"));
        ActionMessage first = (ActionMessage) errors.get().next();
        assertEquals("info.prompt", first.getKey());
        assertEquals("one", first.getValues()[0]);
    }
}
