/*
 * Builds, on every call, a tree of people to send to. Under one root it adds a node for the user's
 * own unit and for each unit whose parent number equals that unit's number. Each unit node is
 * followed by that unit's users who have no off date and no role. The requesting user is left out.
 * Only user nodes carry a url, which holds the user id, and only they are flagged as users.
 */
package com.obdanex.struts.taglib.tree;

import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;
import com.obdanex.util.Sql;
import com.dareway.util.DataStore;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * @方法功能说明:表示树结构的一个节点，供树标签的内部实现使用
 */
public class RyTreeNode extends TreeNode {
    /**
     * 每次调用都会重新构建发送人员树。
     *
     * @param request
     * @return ArrayList 树结构的所有节点
     * @throws Exception
     */
    public static ArrayList getTreeList(HttpServletRequest request)
        throws Exception {
        ArrayList treeList = buildTree(request);

        return treeList;
    }

    protected static ArrayList buildTree(HttpServletRequest request)
        throws Exception {
        // Ids follow insertion order: the root is 0, then each unit comes before its users, so a
        // unit with two users takes ids 1 to 3 and the next unit gets 4.
        int startId = 0;
        RyTreeNode root = new RyTreeNode(startId++, -1, "发送人员", "发送人员", null,
                null);
        ArrayList treeList = new ArrayList();
        treeList.add(root);

        User user = UserUtil.getUser(request);
        Sql sqlDw = new Sql(" select dw_id,dwmc from base_xt_dwxx where  " +
                " dw_id=? or " +
                " sjdwbh= " +
                " (select dwbh from base_xt_dwxx where " +
                " dw_id=?) order by dwbh");
        sqlDw.setString(1, String.valueOf(user.getDeptId()));
        sqlDw.setString(2, String.valueOf(user.getDeptId()));
        DataStore dsdw = sqlDw.query();
        for (int i = 0; i < dsdw.rowCount(); i++) {
            String dwmc = dsdw.getString(i, "dwmc");
            String dwbh = String.valueOf(dsdw.getInt(i, "dw_id"));
            RyTreeNode nodedw = new RyTreeNode(startId++, root.getId(), dwmc, dwmc,
                    null, root);
            treeList.add(nodedw);
            // Each unit's users are read with a separate query, so the number of queries grows
            // with the number of units.
            Sql sqlRy = new Sql(" select user_id,user_name from yxjk_user where  " +
                    " dept_id='" + dsdw.getInt(i, "dw_id") + "' and " +
                    " user_id<>? and nvl(role,'0')='0' " +
                        " and off_date is null ");
            sqlRy.setString(1, String.valueOf(user.getId()));
            DataStore dsry = sqlRy.query();
            for (int j = 0; j < dsry.rowCount(); j++) {
                String user_id = String.valueOf(dsry.getInt(j, "user_id"));
                String user_name = dsry.getString(j, "user_name");
                RyTreeNode nodery = new RyTreeNode(startId++, nodedw.getId(),
                                                   user_name, user_name, user_id,
                                                   nodedw);
                nodery.setIcon("/img/user.gif");
                // RyTreeTag reads this flag to decide which nodes always get a link.
                nodery.setUser(true);
                treeList.add(nodery);

            }
        }
        return treeList;
    }

    public RyTreeNode(int id, int pid, String name, String fullName, String url, RyTreeNode parent) {
        super(id, pid, name, fullName, url, parent);
    }

    /**
     * This is false by default, so the root and unit nodes count as non-users.
     */
    private boolean isUser;

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean isUser) {
        this.isUser = isUser;
    }
}
