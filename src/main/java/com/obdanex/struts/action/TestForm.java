/*
 * A ModuleForm with one settable name property.
 */
package com.obdanex.struts.action;

public class TestForm extends ModuleForm {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
