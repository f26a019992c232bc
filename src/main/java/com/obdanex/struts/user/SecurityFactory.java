package com.obdanex.struts.user;

import com.obdanex.struts.config.Module;

import javax.servlet.http.HttpServletRequest;

public abstract class SecurityFactory {

    /**
     * 权限检查
     *
     * @param user    用户
     * @param request HttpServletRequest
     * @param config  Module
     * @return boolean
     */
    public abstract boolean check(User user, HttpServletRequest request,
                                  Module config);

    /**
     * 权限检查
     *
     * @param user    用户
     * @param request HttpServletRequest
     * @return boolean
     */
    public abstract boolean check(User user, HttpServletRequest request);

    /**
     * 构造函数
     */
    public SecurityFactory() {
    }
}
