/*
 * Builds a two-level tree from table tydb_dwxx for the current user. The root is the row whose
 * dwbh equals the user's department code, and its children are the rows whose sjdwbh equals that
 * code. Nodes go into one flat list, root first, with ids counted from 0. Each node uses dwmc as
 * both name and full name and passes dwbh in the constructor's url slot.
 */
package com.obdanex.struts.taglib.tree;

import com.dareway.util.DataStore;
import com.obdanex.struts.user.UserUtil;
import com.obdanex.util.Sql;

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
     * 构造当前用户的单位树：用户所在单位为根，其下级单位为子节点。
     *
     * @param request HttpServletRequest
     * @return ArrayList
     * @throws Exception
     */
    protected static ArrayList buildTree(HttpServletRequest
                                         request) throws
            Exception {
        int startId = 0;
        String dwicon = "/img/dwicon.gif";
        ArrayList treeList = new ArrayList();
        String dwbh = UserUtil.getUser(request).getDeptCode();
        Sql sql = new Sql("select dwbh,dwmc from tydb_dwxx where dwbh=?");
        sql.setString(1, dwbh);
        DataStore ds = sql.query();
        // No row for the user's code gives an empty list, with no root and no children.
        if (ds.rowCount() == 0) {
            return treeList;
        }
        String dwmc = ds.getString(0, "dwmc");
        ZpzjTreeNode root = new ZpzjTreeNode(startId++, -1, dwmc, dwmc, dwbh, null);
        root.setIcon(dwicon);
        treeList.add(root);

        // Only rows with sfzx null or '0' become children, ordered by dwbh, so ids 1, 2, ...
        // follow that order.
        sql = new Sql("select dwbh,dwmc from tydb_dwxx where nvl(sfzx,'0')='0' and sjdwbh=? order by dwbh");
        sql.setString(1, dwbh);
        ds = sql.query();
        for (int i = 0; i < ds.rowCount(); i++) {
            dwmc = ds.getString(i, "dwmc");
            // Each child points to the root as parent and takes the root's id 0 as pid.
            ZpzjTreeNode node = new ZpzjTreeNode(startId++, root.getId(), dwmc, dwmc, ds.getString(i, "dwbh"), root);
            node.setIcon(dwicon);
            treeList.add(node);
        }
        return treeList;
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
