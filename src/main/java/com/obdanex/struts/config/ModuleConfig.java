/*
 * Holds the top-level modules read from the module configuration and works out which module a user
 * lands on. Both public lookups rely on find, a depth-first search that tests each module before
 * its children, in configuration order.
 */
package com.obdanex.struts.config;

import com.obdanex.struts.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的模块配置，由ModuleDigester从模块配置文件读入
 */
public class ModuleConfig {

    private String name;
    private List modules = new ArrayList(); //顶层模块

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 返回顶层模块列表 */
    public List getModules() {
        return modules;
    }

    public void addModule(Module module) {
        modules.add(module);
    }

    /**
     * 返回全名为fullName的模块；fullName为null时返回默认模块，
     * 即按配置顺序第一个用户有权限且有页面的模块；
     * 没有页面的模块（如菜单栏的顶层模块）取其下的默认模块
     */
    public Module getSelectedModule(User user, String fullName) {
        Module module = find(modules, user, fullName);
        // A named module without a page is replaced by the first authorized page module below it,
        // so "sys" gives "sys.welcome". If nothing below qualifies, page stays null and the named
        // module itself is returned.
        Module page = (module == null || module.getContentPage() != null) ? null : find(module.getModules(), user, null);
        return page == null ? module : page;
    }

    /** 返回用户当前模块所在的顶层模块，用户尚无当前模块时取默认模块的 */
    public Module getCurrentModule(User user) {
        Module module = user.getCurrentModule();
        if (module == null) {
            module = getSelectedModule(user, null);
        }
        // Climbs to the root. The result is null only when the user has no current module and no
        // default module exists.
        while (module != null && module.getParent() != null) {
            module = module.getParent();
        }
        return module;
    }

    private Module find(List list, User user, String fullName) {
        for (int i = 0; i < list.size(); i++) {
            Module module = (Module) list.get(i);
            // A lookup by name ignores rights and returns the first match. A null name instead
            // asks for the first module that has a page and that the user is authorized for.
            if (fullName == null ? module.getContentPage() != null && user.isAuthorized(module)
                                 : fullName.equals(module.getFullName())) {
                return module;
            }
            Module found = find(module.getModules(), user, fullName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public String toString() {
        return "ModuleConfig[" + name + "]" + modules;
    }
}
