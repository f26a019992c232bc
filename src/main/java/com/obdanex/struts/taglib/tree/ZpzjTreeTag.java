/*
 * Overrides getTreeList so this tag takes its tree list from ZpzjTreeNode.getTreeList, the
 * single-department tree built from tydb_dwxx.
 */
package com.obdanex.struts.taglib.tree;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ZpzjTreeTag extends TreeTag {
    /**
     * 重写父类中的返回模块树方法。
     *
     * @param request HttpServletRequest
     * @return ArrayList
     * @throws Exception
     */
    protected ArrayList getTreeList(HttpServletRequest request) throws
            Exception {
        return ZpzjTreeNode.getTreeList(request);
    }

}
