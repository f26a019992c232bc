/*
 * Extends the Struts DynaActionForm with an empty init hook that subclasses override, an inited
 * flag starting false, an initOnce flag starting true and an action string. The class itself never
 * reads the flags or calls init; they are plain properties that only their setters change.
 */
package com.obdanex.struts.action;

import com.obdanex.struts.user.User;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.DynaActionForm;

/**
 * 动态的ActionForm定义的ActionForm，采用处理框架规范的ActionForm的动态实现<br>
 * 实际使用过程中，可以通过DynaModuleForm作为DynaActionForm的直接扩展。<br>
 * 其支持和功能与ModuleForm一样，都可以支持初始化参数的处理动作。<br>
 */
public class DynaModuleForm extends DynaActionForm {
    private boolean inited = false;

    private boolean initOnce = true;

    /**
     * Plain string property with no default; it stays null until setAction is called.
     */
    private String action;

    /**
     * 框架中，ActionForm的初始化入口方法，用户通过重载该方法完成初始化过程<br>
     * 由父类调用<br>
     * 业务程序员定义自己的ActionForm，必须继承本类，否则使用定制的框架服务？<br>
     * 
     * @param request HttpServletRequest
     * @param user User对象（可能），反映登陆用户权限
     */
    public void init(HttpServletRequest request, User user) throws Exception {}

    public DynaModuleForm() {
        super();
    }

    /** 设置initOnce */
    public void setInitOnce(boolean initOnce) {
        this.initOnce = initOnce;
    }

    /** 设置inited */
    public void setInited(boolean inited) {
        this.inited = inited;
    }

    /** 返回initOnce */
    public boolean isInitOnce() {
        return initOnce;
    }

    /** 返回inited */
    public boolean isInited() {
        return inited;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
