/*
 * Adds one settable module string to ModuleForm for request binding.
 */
package com.obdanex.struts.action;

/**
 * 模块切换的ActionForm，module为要切换到的模块全名
 */
public class SelectModuleForm extends ModuleForm {

    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
