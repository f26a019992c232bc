/*
 * Writes the user's menu tree as a script that builds a client-side menuTree object. It adds one
 * entry per node with its id, parent id, escaped full name, escaped url and optional icon, then
 * writes the tree into the page. After writing, the node whose module identifier equals the user's
 * current module is selected. A missing or empty menu list writes nothing.
 */
package com.obdanex.struts.taglib.tree;

import com.obdanex.struts.config.ConfigUtil;
import com.obdanex.struts.config.Module;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.taglib.TagUtils;

/**
 * @方法功能说明:显示系统菜单树的标签类
 */

public class MenuTreeTag extends TreeTag
{

	public int doStartTag() throws JspException
	{
		User user=UserUtil.getUser(pageContext);
		List tree =user.getMenuTree((HttpServletRequest)pageContext.getRequest());
		if (tree==null||tree.size()==0)
		{
			return EVAL_BODY_INCLUDE;
		}
		// The script variable joins the current top module's name and the tag id, so menus for
		// different modules or tags on one page get different names.
		String treeId = "menu" + ConfigUtil.getConfig(pageContext).getCurrentModule(user).getName()+id;

		StringBuffer buffer = new StringBuffer();

		buffer.append("<div ");
		appendAttribute(buffer, "class", getStyleClass());

		appendAttribute(buffer, "style", getStyle());
		appendAttribute(buffer, "id", id);
		buffer.append(">");
		String contextPath=((HttpServletRequest)pageContext.getRequest()).getContextPath();
		buffer.append("<script type=\"text/javascript\">\n");

		buffer.append(treeId+ "=new menuTree('" + treeId
				+ "');\n");
		MenuTreeNode node,snode=null;
		Module smodule=user.getCurrentModule();
		for (int i = 0; i < tree.size(); i++)
		{
			node = (MenuTreeNode) tree.get(i);
			buffer.append(treeId + ".add(");
			buffer.append(node.getId() + "," + node.getPid() + ",'"
					+ StringEscapeUtils.escapeJavaScript(node.getFullName()) + "'");
			if (node.getUrl() != null)
			{
				buffer.append(",'" + StringEscapeUtils.escapeJavaScript(node.getUrl()) + "'");
			}
			else
			{
				buffer.append(",''");
			}

			// When a node has an icon, it goes in as the sixth argument, after two empty strings.
			if (node.getIcon() != null)//icon
			{
				buffer.append(",'','','" + contextPath + node.getIcon() + "'");
			}
			buffer.append(");\n");
			
			// If several nodes match, the last one in the list is the one selected.
			if(smodule!=null&&smodule.getFullName().equals(node.getFullId()))
				snode=node;
		}
		buffer.append("document.write(" + treeId + ");");
		if(snode!=null)
		{
			buffer.append(treeId+".s("+snode.getId()+");");
		}
		
		buffer.append("</script>");
		buffer.append("</div>");

		TagUtils.getInstance().write(pageContext, buffer.toString());

		return EVAL_BODY_INCLUDE;
	}
}
