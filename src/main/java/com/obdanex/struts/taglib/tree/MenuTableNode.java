package com.obdanex.struts.taglib.tree;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * @方法功能说明:表示树结构的一个节点，供树标签的内部实现使用
 */
public class MenuTableNode extends TreeNode {
    /**
     * MenuTableTag casts each entry of the selected module list to MenuTableNode and reads its
     * full name, icon and url to render menu cells.
     */
    public static ArrayList getTreeList(HttpServletRequest request) {
        throw new Error("无法解析的编译问题：\n");
    }

    protected static ArrayList buildTree(HttpServletRequest request) {
        throw new Error("无法解析的编译问题：\n\tSubject 无法解析为类型\n\t没有为类型 ModuleConfig 定义方法 getCurrentSubject（User）\n\t没有为类型 User 定义方法 getUnauthorizedType（）\n\t无法解析 User.DEAL_DISABLE\n\t无法解析 ModuleConfig.SUBJECT_KEY\n\t无法解析 ModuleConfig.SUBJECT_KEY\n\t无法解析 ModuleConfig.SUBMODULE_KEY\n\t没有为类型 User 定义方法 getUnauthorizedType（）\n\t无法解析 User.DEAL_DISABLE\n");
    }

    public MenuTableNode(int id, int pid, String name, String fullName, String url, MenuTableNode parent) {
        super(0, 0, null, null, null, null);
        throw new Error("无法解析的编译问题：\n\t无法解析导入 com.obdanex.struts.config.Subject\n");
    }
}
