package com.obdanex.struts.filter;

import static org.junit.Assert.*;

import com.obdanex.TestSupport;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class JspFilterTest {

    /** The page the filter redirects to, or null when it lets the request through. */
    private static String filter(MockHttpServletRequest request, String path) throws Exception {
        JspFilter filter = new JspFilter();
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("error-page", "/visitError.html");
        filter.init(config);
        request.setServletPath(path);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // The filter either redirects or passes the same request down the chain, never both.
        assertEquals(response.getRedirectedUrl() == null, chain.getRequest() == request);
        return response.getRedirectedUrl();
    }

    @Test
    public void directJspGoesToTheErrorPageWhatTheServletForwardsPasses() throws Exception {
        assertEquals("/visitError.html", filter(new MockHttpServletRequest(), "/x.jsp"));
        // The .jsp match ignores case.
        assertEquals("/visitError.html", filter(new MockHttpServletRequest(), "/X.JSP"));
        assertNull(filter(new MockHttpServletRequest(), "/errorPage.jsp"));
        assertNull(filter(new MockHttpServletRequest(), "/login.html"));
        MockHttpServletRequest byAction = TestSupport.request("/main.do", TestSupport.user(1, "9"));
        assertEquals("/layout.jsp", TestSupport.run(byAction).getForwardedUrl());
        // The same request object, once handled by the servlet, passes the filter for /layout.jsp.
        assertNull(filter(byAction, "/layout.jsp"));
    }
}
