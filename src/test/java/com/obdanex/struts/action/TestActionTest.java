package com.obdanex.struts.action;

import static org.junit.Assert.assertEquals;

import com.obdanex.TestSupport;

import login.LoginUser;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class TestActionTest {

    @Test
    public void testAnswersThroughTheLayoutWithTheTestPage() throws Exception {
        LoginUser user = TestSupport.user(1, "9");
        MockHttpServletRequest request = TestSupport.request("/test.do", user);
        request.addParameter("name", "x");
        assertEquals("/layout.jsp", TestSupport.run(request).getForwardedUrl());
        assertEquals("/test.jsp", user.getCurrentPage());
        assertEquals("x", ((TestForm) request.getAttribute("testForm")).getName());
    }
}
