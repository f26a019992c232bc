/*
 * A tree node that also keeps its module's identifier, which MenuTreeTag matches to find the
 * selected menu entry.
 */
package com.obdanex.struts.taglib.tree;

/**
 * @方法功能说明:表示树结构的一个节点，供树标签的内部实现使用
 */
public class MenuTreeNode extends TreeNode
{
	/**
	 * 这是该节点对应模块的标识符
	 */
	private String fullId;
	public MenuTreeNode(int id, int pid, String fullId,String name, String fullName, String url, MenuTreeNode parent)
	{
		super(id,pid,name,fullName,url,parent);
		this.fullId=fullId;
	}

	/**
	 * @return 该节点对应模块的标识符
	 */
	public String getFullId()
	{
		return fullId;
	}
}
