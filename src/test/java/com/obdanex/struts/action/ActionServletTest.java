package com.obdanex.struts.action;

import static org.junit.Assert.assertEquals;

import com.obdanex.TestSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class ActionServletTest {

    @Test
    public void mainShowsTheLayoutWithTheDefaultModule() throws Exception {
        MockHttpServletResponse response = TestSupport.run(TestSupport.request("/main.do", TestSupport.user(1, "9")));
        assertEquals("/layout.jsp", response.getForwardedUrl());
    }
}
