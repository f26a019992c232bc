/*
 * Checks that a request to /test.do goes through the layout with /test.jsp as the user's page and
 * binds the name parameter into testForm. It also checks that two requests handled by one
 * TestAction instance, one nested inside the other, each record the page on their own user.
 */
package com.obdanex.struts.action;

import static org.junit.Assert.assertEquals;

import com.obdanex.TestSupport;
import com.obdanex.struts.Global;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import login.LoginUser;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ModuleConfig;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class TestActionTest {

    @Test
    public void testAnswersThroughTheLayoutWithTheTestPage() throws Exception {
        LoginUser user = TestSupport.user(1, "9");
        MockHttpServletRequest request = TestSupport.request("/test.do", user);
        request.addParameter("name", "x");
        assertEquals("/layout.jsp", TestSupport.run(request).getForwardedUrl());
        assertEquals("/test.jsp", user.getCurrentPage());
        // The servlet leaves the bound form in the request under testForm.
        assertEquals("x", ((TestForm) request.getAttribute("testForm")).getName());
    }

    @Test
    public void eachRequestKeepsItsOwnUserOnTheSharedActionInstance() throws Exception {
        LoginUser first = TestSupport.user(1, "9"), second = TestSupport.user(2, "9");
        final MockHttpServletRequest other = TestSupport.request("/test.do", second);
        ModuleConfig config = (ModuleConfig) TestSupport.context().getAttribute(Globals.MODULE_KEY);
        TestAction action = new TestAction() {
            public ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                    HttpServletResponse response) throws Exception {
                // the second user's request runs on the same instance meanwhile
                if (other.getAttribute(Global.ORIGIN_REQUEST_KEY) == null) {
                    // The nested execute runs this perform again for other. The check stops any
                    // further nesting once other carries ORIGIN_REQUEST_KEY.
                    execute(mapping, form, other, response);
                }
                return super.perform(mapping, form, request, response);
            }
        };
        // The outer call runs for the first user; the inner call for the second happens during its
        // perform.
        action.execute((ActionMapping) config.findActionConfig("/test"), new TestForm(),
                TestSupport.request("/test.do", first), new MockHttpServletResponse());
        assertEquals("/test.jsp", first.getCurrentPage());
        // Both users get the page, so neither call overwrote the other's user.
        assertEquals("/test.jsp", second.getCurrentPage());
    }
}
