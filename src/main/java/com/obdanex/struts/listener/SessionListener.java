/*
 * When a session is destroyed, the User stored under Global.USER_KEY is removed by user name from
 * the context-wide set under Global.LOGIN_USERS, logged off, and then removed from the session.
 */
package com.obdanex.struts.listener;

import com.obdanex.struts.Global;
import com.obdanex.struts.user.User;

import java.util.Set;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * <p>注销自动完成的监听器，在session销毁时启动，完成整个注销过程</p>
 *
 */
public class SessionListener implements HttpSessionListener{
    public void sessionCreated(HttpSessionEvent se) {

    }
    public void sessionDestroyed(HttpSessionEvent se) {
        User user = (User)se.getSession().getAttribute(Global.USER_KEY);
        Set users = (Set) se.getSession().getServletContext().getAttribute(Global.LOGIN_USERS);
        if(user != null) {
            users.remove(user.getUserName());
            user.logOff();
        }
        se.getSession().removeAttribute(Global.USER_KEY);
    }
}
