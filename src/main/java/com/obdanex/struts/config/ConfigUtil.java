/*
 * Both lookups read the same servlet-context attribute stored under Global.MODULE_CONFIG_KEY and
 * give null if it is absent. The request variant reaches the context through getSession(), which
 * creates a session when the request has none.
 */
package com.obdanex.struts.config;

import com.obdanex.struts.Global;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * 取得ActionServlet保存在应用上下文中的模块配置
 */
public class ConfigUtil {

    public static ModuleConfig getConfig(HttpServletRequest request) {
        return (ModuleConfig) request.getSession().getServletContext().getAttribute(Global.MODULE_CONFIG_KEY);
    }

    public static ModuleConfig getConfig(PageContext pageContext) {
        return (ModuleConfig) pageContext.getServletContext().getAttribute(Global.MODULE_CONFIG_KEY);
    }
}
