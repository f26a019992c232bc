package com.obdanex.struts.taglib.tree;

import com.obdanex.util.Sql;
import com.dareway.util.DataStore;
import com.dareway.util.Log4j;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @方法功能说明:表示树结构的一个节点，供树标签的内部实现使用
 */
public class DwTreeNode
	extends TreeNode
{
	/**
	 * Shared by every request: built once on first access and reused until rebuildTree() clears
	 * it.
	 */
	private static DwTreeNode root = null;
	private static ArrayList treeList = null;
	private static boolean firstTime;

	/**
	 * 一般情况下，由该方法来获得树结构的根节点，内部会自动调用buildTree()来构建树结构，
	 * 以后全部请求都会引用到这个树中。
	 * @return TreeNode 树结构的根节点
	 * @throws Exception
	 */
	public static synchronized DwTreeNode getRoot() throws Exception
	{
		if (root == null)
		{
			buildTree();
		}
		return root;
	}

	/**
	 * 一般情况下，由该方法来获得树结构，内部会自动调用buildTree()来构建树结构，
	 * 以后全部请求都会引用到这个树中。
	 * @return ArrayList 树结构的所有节点
	 * @throws Exception
	 */
	public static synchronized ArrayList getTreeList() throws Exception
	{
		if (treeList == null)
		{
			buildTree();
		}
		return treeList;
	}

	/**
	 * 清除已构建的树并重新构建。
	 * @return ArrayList 重新构建的树结构中所有节点
	 * @throws Exception
	 */
	public static synchronized ArrayList rebuildTree() throws Exception
	{
		root = null;
		treeList = null;
		return getTreeList();
	}

	/**
	 * Ids run from 0 in insertion order: root 0, top unit 1, group node 2, child units 3 onward.
	 * Only direct children of the top unit are loaded. The shared fields are set only once the
	 * tree is complete, so a failed build leaves them empty and the next call builds again.
	 */
	protected static void buildTree() throws Exception
	{
		int startId = 0;
		String dwicon="/img/dwicon.gif";
		DwTreeNode root = new DwTreeNode(startId++, -1, "所有单位", "所有单位", "all", null);
		ArrayList treeList = new ArrayList();
		treeList.add(root);
		Sql sql = new Sql("select dwbh,dwmc from tydb_dwxx where nvl(sfzx,'0')='0' and sjdwbh is null");
		DataStore ds = sql.query();

		// Exactly one active unit without a parent (sjdwbh null) is required; none or several
		// raises an exception.
		if (ds.rowCount() == 0 ||ds.rowCount()>1)
		{
			Log4j.error(DwTreeNode.class, "retrieve dw info error: tydb_dwxx table is incorrect!");
			throw new Exception("retrieve dw info error: tydb_dwxx table is incorrect!");
		}

		String dwbh = ds.getString(0, "dwbh");
		String dwmc=ds.getString(0, "dwmc");
		DwTreeNode node=new DwTreeNode(startId++, root.getId(), dwmc, dwmc,dwbh, root);
		node.setIcon(dwicon);
		treeList.add(node);

		node=new DwTreeNode(startId++, root.getId(), "下级供电企业", "下级供电企业","allsub", root);
		treeList.add(node);

		// Child units hang under the group node, not under the top unit.
		DwTreeNode parent=node;
		HashMap nodeMap=new HashMap();

		sql =
			new Sql(
				"select dwbh,dwmc,sjdwbh from tydb_dwxx where nvl(sfzx,'0')='0' and sjdwbh=? order by dwbh");
		sql.setString(1, dwbh);

		ds = sql.query();
		for (int i = 0; i < ds.rowCount(); i++)
		{
			dwbh = ds.getString(i, "dwbh");
			dwmc=ds.getString(i,"dwmc");
			node=new DwTreeNode(startId++, parent.getId(), dwmc, dwmc,dwbh, parent);
			node.setIcon(dwicon);

			treeList.add(node);
		}
		DwTreeNode.treeList = treeList;
		DwTreeNode.root = root;
	}

	public DwTreeNode(int id, int pid, String name, String fullName, String url, DwTreeNode parent)
	{
		super(id, pid, name, fullName, url, parent);
	}
}
