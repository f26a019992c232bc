/*
 * Both checks pass straight to the User's own isAuthorized methods, and the request argument is
 * not used.
 */
package com.obdanex.struts.user;

import com.obdanex.struts.config.Module;

import javax.servlet.http.HttpServletRequest;

/**
 * 默认的安全检查工厂，由用户自己判断权限
 */
public class SecurityFactoryDefaultImpl extends SecurityFactory {

    public boolean check(User user, HttpServletRequest request, Module config) {
        return user.isAuthorized(config);
    }

    public boolean check(User user, HttpServletRequest request) {
        return user.isAuthorized();
    }
}
