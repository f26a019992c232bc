/*
 * Gives a Struts DynaValidatorForm, so validation rules apply to its dynamic properties, the same
 * empty init hook that subclasses override and the same properties as the non-validating dynamic
 * form: inited starting false, initOnce starting true and an action string. The class never reads
 * the flags or calls init itself.
 */
package com.obdanex.struts.action;

import com.obdanex.struts.user.User;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.validator.DynaValidatorForm;

/**
 * request范围，需要文件校验功能的动态表单定义对象，业务程序员必须继承本类，才能使用框架功能？
 */
public class DynaModuleValidatorForm extends DynaValidatorForm {
    private boolean inited = false;

    private boolean initOnce = true;
    
    private String action;
    

    public DynaModuleValidatorForm() {
        super();
    }

    /**
     * 框架中，ActionForm的初始化入口方法，用户通过重载次方创立完成初始化过程<br>
     * 由父类调用<br>
     * 业务程序员定义自己的ActionForm，必须继承本类，否则使用定制的框架服务？<br>
     * 
     * @param request HttpServletRequest
     * @param user User对象（可能），反映登陆用户权限
     */
    public void init(HttpServletRequest request, User user) throws Exception {}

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
