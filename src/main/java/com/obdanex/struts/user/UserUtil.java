/*
 * Looks up the current user under Global.USER_KEY, first as a request attribute and then in the
 * session, and returns null if neither holds one.
 */
package com.obdanex.struts.user;

import com.obdanex.struts.Global;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Description: 获取系统当前用户的工具类
 */
public class UserUtil {
    /**
     * 在request中获取系统当前用户，如果request中没有，则从session中获取
     * @param request HttpServletRequest
     * @return User
     */
    public static User getUser(HttpServletRequest request){
       User u = (User)request.getAttribute(Global.USER_KEY);
       // The request attribute takes precedence; getSession() here creates a session if the
       // request has none.
       if(u == null) u =
               (User)request.getSession().getAttribute(Global.USER_KEY);
       return u;
    }

    /**
     * 在PageContext中获取系统当前用户
     * @param pageContext PageContext
     * @return User
     */
    public static User getUser(PageContext pageContext) {
        HttpServletRequest request = (HttpServletRequest)pageContext.
                                     getRequest();
        return getUser(request);
    }
}
