/*
 * Draws the person tree from RyTreeNode as a dTree script. It works like TreeTag, but it has no
 * open-all or close-all links and uses its own rule for which nodes carry a link. The prompt and
 * the indenting spaces come first, then a div holding a script that adds each node and writes the
 * tree. Any failure is logged and rethrown as a JspException.
 */
package com.obdanex.struts.taglib.tree;

import com.dareway.util.Log4j;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @方法功能说明:显示发送人员树的标签类
 */
public class RyTreeTag extends TreeTag {

    public int doStartTag() throws JspException {
        try {
            ArrayList tree = getTreeList( (HttpServletRequest)
                                         pageContext.getRequest());
            if (tree == null || tree.size() == 0) {
                return EVAL_BODY_INCLUDE;
            }
            // The script variable is named d plus the tag id, so two tags on one page need
            // different ids.
            String treeId = "d" + id;
            StringBuffer buffer = new StringBuffer();

            if (getPrompt() != null) {
                buffer.append(getPrompt());
            }
            buffer.append(StringUtils.repeat("&nbsp;", this.getSpaces()));

            buffer.append("<div ");
            appendAttribute(buffer, "class", getStyleClass());
            appendAttribute(buffer, "style", getStyle());
            appendAttribute(buffer, "id", id);
            buffer.append(">");
            String contextPath = ((HttpServletRequest) pageContext.getRequest()).
                                 getContextPath();

            buffer.append("<script type=\"text/javascript\">");
            buffer.append(treeId + "=new dTree('" + treeId + "');");
            RyTreeNode node;
            for (int i = 0; i < tree.size(); i++) {
                node = (RyTreeNode) tree.get(i);
                    buffer.append(treeId + ".add(");
                    buffer.append(node.getId() + "," + node.getPid() +
                                  ",'" + StringEscapeUtils.escapeJavaScript(node.getName()) + "',");
                    // Because && binds tighter than ||, a user node always gets its url. A root or
                    // unit node gets its url only when multiSelect is on and hasChildren is true,
                    // so a unit with no listed users gets an empty link.
                    if (multiSelect && node.hasChildren() || node.isUser() ) {
                        buffer.append("'" + StringEscapeUtils.escapeJavaScript(node.getUrl()) + "'");
                    }
                    else {
                        buffer.append("''");
                    }
                    // Each add call passes the id, parent id, name, link, full name, the selectId
                    // and the multiSelect flag, plus the icon path when there is one.
                    buffer.append( ",'" + StringEscapeUtils.escapeJavaScript(node.getFullName()) + "','" +
                        this.getSelectId() + "'," +
                                 multiSelect);
                    if (node.getIcon() != null) {
                        buffer.append(",'" + contextPath + node.getIcon() + "'");
                    }
                    buffer.append(");");

            }
            buffer.append("document.write(" + treeId + ");");
            buffer.append("</script>");

            buffer.append("</div>");

            pageContext.getOut().write(buffer.toString());

            return EVAL_BODY_INCLUDE;
        } catch (Exception ex) {
            Log4j.error(this, "build tree error:" + ex);
            throw new JspException(ex);
        }
    }

    public ArrayList getTreeList(HttpServletRequest request) throws
        Exception {
        return RyTreeNode.getTreeList(request);
    }

    public RyTreeTag() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    protected String action;
}
