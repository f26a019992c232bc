package com.obdanex.struts.user;

import com.obdanex.struts.config.Module;

import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface User {

    /**
     * 获取用户标识
     *
     * @return int
     */
    public abstract int getId();

    /**
     * 获取用户名字
     *
     * @return String
     */
    public abstract String getName();

    /**
     * 获取用户登录名
     *
     * @return String
     */
    public abstract String getUserName();

    /**
     * 获取部门标识
     *
     * @return int
     */
    public abstract int getDeptId();

    /**
     * 获取部门名字
     *
     * @return String
     */
    public abstract String getDeptName();

    /**
     * 获取部门编号
     *
     * @return String
     */
    public abstract String getDeptCode();

    /**
     * 获取用户权限角色
     *
     * @return String
     */
    public abstract String getRole();

    /**
     * 获取用户当前模块配置
     *
     * @return Module
     */
    public abstract Module getCurrentModule();

    /**
     * 设置当前模块
     *
     * @param config Module
     */
    public abstract void setCurrentModule(Module config);

    /**
     * 获取用户当前访问的页面路径
     *
     * @return String
     */
    public abstract String getCurrentPage();

    /**
     * 设置当前访问页面路径
     *
     * @param currentPage String
     */
    public abstract void setCurrentPage(String currentPage);

    /**
     * 获取用户是否有操作权限
     *
     * @param config Module
     * @return boolean
     */
    public abstract boolean isAuthorized(Module config);

    /**
     * 判断是否有权限
     *
     * @return boolean
     */
    public abstract boolean isAuthorized();

    /**
     * 获取菜单树
     *
     * @param request HttpServletRequest
     * @return List
     */
    public abstract List getMenuTree(HttpServletRequest request);

    /**
     * 获取用户权限列表
     *
     * @return HashSet
     */
    public abstract HashSet getUserRights();

    /**
     * 用户初始化
     *
     * @param request HttpServletRequest
     */
    public abstract void init(HttpServletRequest request);

    /**
     * 判断用户是否被锁定
     *
     * @return boolean
     */
    public abstract boolean isLocked();

    /**
     * 用户锁定
     *
     * @param b boolean
     */
    public abstract void setLocked(boolean b);

    /**
     * 判断是否是管理员
     *
     * @return boolean
     */
    public abstract boolean isAdmin();

    /**
     * 刷新用户菜单
     *
     * @param request HttpServletRequest
     */
    public abstract void resetMenu(HttpServletRequest request);

    /**
     * 用户登出操作
     */
    public abstract void logOff();

}
