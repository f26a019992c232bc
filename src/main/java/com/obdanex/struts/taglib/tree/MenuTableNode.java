/*
 * Builds, for each request, the menu data that MenuTableTag draws as a table. It makes one list
 * per second-level module under the user's current top module. Each list starts with a heading
 * node, followed by nodes for the sub-modules the user is authorized to open. Nothing is cached,
 * so every call reads the configuration and the user's rights again.
 */
package com.obdanex.struts.taglib.tree;

import com.obdanex.struts.config.ConfigUtil;
import com.obdanex.struts.config.Module;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * @方法功能说明:表示树结构的一个节点，供树标签的内部实现使用
 */
public class MenuTableNode extends TreeNode {
    public static ArrayList getTreeList(HttpServletRequest request) {
        return buildTree(request);
    }

    /**
     * 当前顶层模块下每个二级模块一个列表：首个节点为二级模块标题，其后为用户有权限的下级模块
     */
    protected static ArrayList buildTree(HttpServletRequest request) {
        // Ids keep counting across all lists, so they stay unique over the whole result; with two
        // subjects of two permitted modules each, the ids are 0,1,2 and then 3,4,5.
        int startId = 0;
        User user = UserUtil.getUser(request);
        List subjects = ConfigUtil.getConfig(request).getCurrentModule(user).getModules();
        ArrayList tree = new ArrayList();
        for (int i = 0; i < subjects.size(); i++) {
            Module subject = (Module) subjects.get(i);
            ArrayList list = new ArrayList();
            MenuTableNode head = new MenuTableNode(startId++, -1, subject.getName(), subject.getText(), null, null);
            list.add(head);
            for (int j = 0; j < subject.getModules().size(); j++) {
                Module module = (Module) subject.getModules().get(j);
                // A skipped module takes no id, so the ids within a list stay consecutive.
                if (!user.isAuthorized(module)) {
                    continue;
                }
                String url = request.getContextPath() + module.getPath() + "?" + "module" + "=" + module.getFullName();
                MenuTableNode node = new MenuTableNode(startId++, head.getId(), module.getName(), module.getText(),
                                                       url, head);
                // A module that has sub-modules of its own gets the folder icon, and a leaf gets
                // the menu icon.
                node.setIcon(module.getModules().size() != 0 ? "/img/folder.gif" : "/img/menuicon.gif");
                list.add(node);
            }
            tree.add(list);
        }
        return tree;
    }

    public MenuTableNode(int id, int pid, String name, String fullName, String url, MenuTableNode parent) {
        super(id, pid, name, fullName, url, parent);
    }
}
