/*
 * Base implementation of User that keeps profile fields in memory, caches menu trees and writes a
 * logout record. The profile setters throw UnsupportedOperationException once the object is
 * locked, and locking cannot be undone, so all profile data must be set before setLocked(true).
 * Subclasses supply getUserRights, which isAuthorized and hasSomeRights consult unless the role is
 * "9", which counts as admin and passes those checks. Menu trees are cached per full name of the
 * current module, built by TreeUtil on first request and dropped by resetMenu.
 */
package com.obdanex.struts.user;

import com.obdanex.struts.config.ConfigUtil;
import com.obdanex.struts.config.Module;
import com.obdanex.struts.taglib.tree.TreeUtil;
import com.obdanex.util.Sql;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Description:用户接口默认实现类，
 */
public abstract class UserDefaultImpl implements
        User {
    private boolean locked = false;

    private int id; //用户标识
    private String name; //用户姓名
    private String userName; //用户登录名
    private String role; //用户权限角色
    private int deptId; //部门标识
    private String deptName; //部门名字
    private String deptCode; //部门编号
    private String currentPage; //当前打开的页面
    private Module currentModule; //当前最后一个模块配置
    private Timestamp loginTime;  //用户登陆时间

    /**
     * Maps a module full name to the menu list built for it; filled by getMenuTree and cleared per
     * key by resetMenu.
     */
    private Map menuTree = new HashMap(); //用户的模块树

    //获取用户权限列表
    public abstract HashSet getUserRights();

    /**
     * 判断用户是否被锁定，如果锁定，为了用户安全，用户对象的所有成员对象不能修改
     *
     * @return boolean
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * 用户锁定
     *
     * @param locked boolean
     */
    public void setLocked(boolean locked) {
        // Once locked is true this guard ignores every later call, so setLocked(false) cannot
        // unlock.
        if (!this.locked)
            this.locked = locked;
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getRole() {
        return role;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setId(int id) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        this.id = id;
    }

    public void setRole(String role) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        this.role = role;
    }

    public void setName(String name) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        this.name = name;
    }

    public void setUserName(String userName) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        this.userName = userName;
    }

    public void setDeptCode(String deptCode) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        // The stored code is trimmed, so " sh " becomes "sh" and matches in isSuperAdmin.
        this.deptCode = deptCode.trim();
    }

    public void setDeptId(int deptId) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        this.deptName = deptName;
    }

    public Module getCurrentModule() {
        return currentModule;
    }

    /**
     * Unlike the profile setters, this and setCurrentPage are not blocked by the lock.
     */
    public void setCurrentModule(Module config) {
        currentModule = config;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }
    /**
     * 判断是否是超级管理员
     * @return boolean
     */
    public boolean isSuperAdmin(){
        // Both conditions must hold; the department code is compared ignoring case, and a null
        // role or code gives false.
        if("9".equals(role) &&
          "sh".equalsIgnoreCase(deptCode)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断是否是管理员
     *
     * @return boolean
     */
    public boolean isAdmin() {
        return "9".equals(role);
    }

    /**
     * 是否有操作权限
     *
     * @param config Module
     * @return boolean
     */
    public boolean isAuthorized(Module config) {
        // Non-admin users pass only if their rights set contains the module's name, so rights are
        // keyed by name, not full name.
        if (isAdmin())
            return true;
        else
            return getUserRights().
                    contains(config.getName());
    }

    /**
     * 获取是否有操作权限
     *
     * @return boolean
     */
    public boolean isAuthorized() {
        return hasSomeRights();
    }

    /**
     * 刷新用户菜单
     * @param request HttpServletRequest
     */
    public void resetMenu(HttpServletRequest request) {
        // Only the entry for the current module's full name is removed; trees cached for other
        // modules stay.
        String fullName = ConfigUtil.getConfig(request).getCurrentModule(this).
                      getFullName();
        menuTree.remove(fullName);
    }

    /**
     * 获取用户菜单
     *
     * @param request HttpServletRequest
     * @return List
     */
    public List getMenuTree(HttpServletRequest request) {
        String fullName = ConfigUtil.getConfig(request).getCurrentModule(this).
                      getFullName();
        List rt = (List) menuTree.get(fullName);
        // On a cache miss the tree is built once and stored, so later calls for the same module
        // return the same list until resetMenu.
        if (rt == null) {

            rt = TreeUtil.buildMenuTree(request);
            menuTree.put(fullName, rt);
        }
        return rt;
    }

    // 用户初始化
    public void init(HttpServletRequest request) {
    }

    public Timestamp getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Timestamp loginTime) {
        if (this.locked) {
            throw new UnsupportedOperationException("user is locked");
        }
        this.loginTime = loginTime;
    }

    /**
     * 在用户退出时调用，将登录时间和退出时间写入日志表
     */
    public void logOff() {
        try {
            // login_time takes the stored loginTime, which is null if setLoginTime was never
            // called; logoff_time comes from the database clock.
            Sql log = new Sql("insert into xt_userlogin_log(user_id,login_time,logoff_time)" +
                          "values(?,?,current_timestamp)");
            log.setInt(1, getId());
            log.setTimestamp(2, loginTime);
            log.update();

        } catch (Exception ex1) {
             
        }
    }

    /**
     * Override
     *
     * @return String
     */
    public String toString() {
        // Gives for example user[id=7,userName=abc,role=9,name=x].
        return new StringBuffer().append("user").
                append("[id=").append(this.getId()).
                append(",userName=").append(this.getUserName()).
                append(",role=").append(this.getRole()).
                append(",name=").append(this.getName()).
                append("]").
                toString();
    }

    /**
     * Override
     *
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        if (this == obj)return true;
        if (obj == null) return false;
        // Equality accepts any User implementation and compares only ids, so two objects with the
        // same id are equal whatever their other fields.
        if (obj instanceof User){
          User o = (User)obj;
          if (this.getId() == o.getId())
            return true;
          else
            return false;
        }else
            return false;
    }

    /**
     * Equal users, by id, have equal hash codes.
     *
     * @return int
     */
    public int hashCode() {
        return this.getId();
    }

    /**
     * 判断是否有权限
     *
     * @return boolean
     */
    protected boolean hasSomeRights() {
        // Admins count as having rights even when getUserRights is empty; others need at least one
        // entry.
        if(isAdmin()) return true;

        HashSet rights = getUserRights();
        return rights.size() > 0;
    }


}
