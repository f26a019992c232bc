package com.obdanex.struts.taglib.tree;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ZpzjTreeNode extends TreeNode {
    /**
     * 获取当前用户的模块树
     *
     * @param request HttpServletRequest
     * @return ArrayList
     * @throws Exception
     */
    public static ArrayList getTreeList(HttpServletRequest request) throws
            Exception {

        return buildTree(request);
    }

    /**
     * 构造模块树；此实现总是抛出 Error。
     *
     * @param request HttpServletRequest
     * @return ArrayList
     * @throws Exception
     */
    protected static ArrayList buildTree(HttpServletRequest
                                         request) throws
            Exception {
        throw new Error("\u65e0\u6cd5\u89e3\u6790\u7684\u7f16\u8bd1\u95ee\u9898\uff1a\n\t\u6ca1\u6709\u4e3a\u7c7b\u578b User \u5b9a\u4e49\u65b9\u6cd5 getDwbh\uff08\uff09\n\t\u6ca1\u6709\u4e3a\u7c7b\u578b User \u5b9a\u4e49\u65b9\u6cd5 getDwbh\uff08\uff09\n");
    }

    /**
     * 构造函数
     *
     * @param id       int
     * @param pid      int
     * @param name     String
     * @param fullName String
     * @param url      String
     * @param parent   ZpzjTreeNode
     */
    public ZpzjTreeNode(int id, int pid, String name, String fullName,
                        String url,
                        ZpzjTreeNode parent) {
        super(id, pid, name, fullName, url, parent);
    }

}
