/*
 * Builds the menu tree for a request as a flat list of MenuTreeNode objects, walking the current
 * module and its sub-modules depth first and keeping only those the user may see. Ids are handed
 * out in preorder from a counter on a fresh instance, and each node records its parent's id and
 * reference. A servlet context flag tells callers whether to rebuild the tree on each request.
 */
package com.obdanex.struts.taglib.tree;

import com.obdanex.struts.Global;
import com.obdanex.struts.config.ConfigUtil;
import com.obdanex.struts.config.Module;
import com.obdanex.struts.config.ModuleConfig;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class TreeUtil {
    /**
     * 根据请求与用户信息创建模块树
     *
     * @param request HttpServletRequest
     * @return List
     */
    public static List buildMenuTree(HttpServletRequest
                                     request) {
        // A new instance per call restarts the id counter at 0.
        return new TreeUtil().buildTree(request);
    }

    /**
     * 是否每次构造树
     *
     * @param request HttpServletRequest
     * @return boolean
     */
    public static boolean isRebuildEveryTime(HttpServletRequest request) {
        Boolean rt = (Boolean) request.getSession().getServletContext().
                getAttribute(Global.BUILD_TREE_EVERYTIME);
        // A missing attribute means false.
        if (rt != null) {
            return rt.booleanValue();
        } else {
            return false;
        }
    }


    /**
     * Next node id; incremented once per created node.
     */
    private int startId = 0;

    private TreeUtil() {
    }

    private ArrayList buildTree(HttpServletRequest request) {
        //获取当前用户
    	User user = UserUtil.getUser(request);
    	
        //获取当前模块配置
        ModuleConfig config = ConfigUtil.getConfig(request);
        
        //获取根模块
        Module module = config.getCurrentModule(user);

        ArrayList treeList = new ArrayList();

        //创建树根
        createNode(treeList, user,	request.getContextPath(), module, null);

        return treeList;
    }

    private void createNode(List list, User user,
                            String contextPath, Module module,
                            MenuTreeNode parent) {
        /**
         * 用户有权限的模块，或全名中含 "tdxxgl" 的模块，才创建节点
         */
        boolean authorized = user.isAuthorized(module);
        boolean fullMenu = isFullMenu(module);
        // Returning here skips all descendants too, so a hidden module hides its whole subtree.
        if (!authorized && !fullMenu) {
            return;
        }
        /**
         * 创建节点
         */
        String url = (module.getContentPage() == null) ? null : contextPath + module.getPath() +

                     "?" + "module" + "=" +
                     module.getFullName();
        // With context path /app, path /m.do and full name a.b the url is /app/m.do?module=a.b; a
        // module without a content page gets a null url.
        MenuTreeNode node = new MenuTreeNode(startId++,
        		parent == null ? -1 : parent.getId(),
                        module.getFullName(),
                        module.getName(),
                        module.getText(),
                        url, parent);
        list.add(node);
        List childList = module.getModules();
        if (childList.size() != 0) {
            node.setIcon("/img/folder.gif");
            for (int i = 0; i < childList.size(); i++) {
                Module child = (Module) childList.get(i);
                createNode(list, user, contextPath, child, node);
            }
        } else {
            node.setIcon("/img/menuicon.gif");
        }
        // Checked after the folder and leaf icons are set, so the root always ends with the home
        // icon.
        if (parent == null) {
            node.setIcon("/img/home.gif");
        }
    }
    
    private boolean isFullMenu(Module module)
    {
    	boolean isFullMenu = false;
    	if(module.getFullName().contains("tdxxgl"))
    	{
    		isFullMenu = true;
    	}
    	
    	return isFullMenu;
    }
}
