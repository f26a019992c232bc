/*
 * Hands the inherited tree rendering the shared unit tree, rebuilding it first whenever TreeUtil
 * asks for a rebuild on each request.
 */
package com.obdanex.struts.taglib.tree;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * @方法功能说明:显示格式化后单位树的标签类
 */

public class DwTreeTag  extends TreeTag
{

	protected ArrayList getTreeList(HttpServletRequest request) throws Exception
	{
		if (TreeUtil.isRebuildEveryTime(request))
		{
			return DwTreeNode.rebuildTree();
		}
		else
		{
			return DwTreeNode.getTreeList();
		}
	}

}
