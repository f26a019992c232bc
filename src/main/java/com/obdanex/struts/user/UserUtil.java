package com.obdanex.struts.user;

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
       User u = (User)request.getAttribute("com.obdanex.struts.user");
       if(u == null) u =
               (User)request.getSession().getAttribute("com.obdanex.struts.user");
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
