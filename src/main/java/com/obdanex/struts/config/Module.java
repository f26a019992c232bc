/*
 * A node in the module tree that knows its parent and its children. The parent link drives the
 * derived values (full name, full title and inherited path), and these are rebuilt by walking up
 * the chain on every call.
 */
package com.obdanex.struts.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块配置：模块配置文件中的一个module元素<br>
 * 全名为上级模块全名加"."加本模块名，如sys.user
 */
public class Module {

    private String name; //模块名
    private String text; //模块标题
    private String display; //菜单显示内容
    private String path; //切换模块的Action路径，未配置时沿用上级模块的
    private String contentPage; //模块页面，有页面的模块才是菜单项
    private Module parent; //上级模块
    private List modules = new ArrayList(); //下级模块

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getPath() {
        // Recurses upward until some ancestor has a path. For example, sys.file.upload has no path
        // of its own and gives /main.do from an ancestor; the result is null if no module in the
        // chain has a path.
        if (path == null && parent != null) {
            return parent.getPath();
        }
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContentPage() {
        return contentPage;
    }

    public void setContentPage(String contentPage) {
        this.contentPage = contentPage;
    }

    public Module getParent() {
        return parent;
    }

    /** 返回下级模块列表，没有下级模块时为空列表 */
    public List getModules() {
        return modules;
    }

    public void addModule(Module module) {
        // The parent link is set only here. A module pushed straight into the list from getModules
        // has no parent, so it reports just its own name and cannot inherit a path.
        module.parent = this;
        modules.add(module);
    }

    /** 返回模块全名，如sys.user */
    public String getFullName() {
        // Recursion from the root, e.g. sys, then file, then upload gives sys.file.upload.
        return parent == null ? name : parent.getFullName() + "." + name;
    }

    /** 返回自顶层模块起的各级模块标题 */
    public String getFullText() {
        // Titles are joined with the entity &gt;, which renders as > in HTML, e.g.
        // 系统管理&gt;文件管理&gt;文件上传.
        return parent == null ? text : parent.getFullText() + "&gt;" + text;
    }

    public String toString() {
        return "module[" + getFullName() + "]";
    }
}
