/*
 * A base tag that asks a subclass for its node list through getTreeList and writes it as a dTree
 * script. The output is the optional prompt, a run of non-breaking spaces, links to open and close
 * all nodes, then a div whose script creates the tree object, adds each node in list order and
 * writes it. Nothing is written when the list is null or empty, which is always the case with this
 * class's own getTreeList. Any failure is logged and rethrown as a JspException.
 */
package com.obdanex.struts.taglib.tree;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.dareway.util.Log4j;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @方法功能说明:显示树形结构的标签类
 */
public class TreeTag extends BaseTagSupport {
    /**
     * Generate the required opening HTML element
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {
        try {
            ArrayList tree = getTreeList( (HttpServletRequest)
                                         pageContext.getRequest());
            if (tree == null || tree.size() == 0) {
                return EVAL_BODY_INCLUDE;
            }
            // The same name, d plus the tag id, is used for the script variable and inside the
            // open-all and close-all links, so those links call the object this script creates;
            // two tags with the same id would share one name.
            String treeId = "d" + id;
            StringBuffer buffer = new StringBuffer();
            if (prompt != null) {
                buffer.append(prompt);
            }
            buffer.append(StringUtils.repeat("&nbsp;", spaces));

            // 打开/关闭所有节点的链接
            buffer.append("<a href=\"javascript:"+treeId+".openAll();\">打开所有节点</a>");
            buffer.append(" | ");
            buffer.append(" <a href=\"javascript:"+treeId+".closeAll();\">关闭所有节点</a>");

            buffer.append("<div ");
            appendAttribute(buffer, "class", styleClass);
            appendAttribute(buffer, "style", style);
            appendAttribute(buffer, "id", id);
            buffer.append(">");
            String contextPath = ((HttpServletRequest) pageContext.getRequest()).
                                 getContextPath();

            buffer.append("<script type=\"text/javascript\">");
            buffer.append(treeId + "=new dTree('" + treeId + "');");
            TreeNode node;
            for (int i = 0; i < tree.size(); i++) {
                node = (TreeNode) tree.get(i);

                    buffer.append(treeId + ".add(");
                    buffer.append(node.getId() + "," + node.getPid() +
                                  ",'" + StringEscapeUtils.escapeJavaScript(node.getName()) + "',");
                    // With multiSelect on, every node gets its url; otherwise only nodes for which
                    // hasChildren is false do, so in single-select mode a parent node gets an
                    // empty link.
                    if (multiSelect || !node.hasChildren()) {
                        buffer.append("'" + StringEscapeUtils.escapeJavaScript(node.getUrl()) + "'");
                    }
                    else {
                        buffer.append("''");
                    }
                    // selectId is inserted as it is, so a null selectId appears as the text null
                    // inside the quotes.
                    buffer.append( ",'" + StringEscapeUtils.escapeJavaScript(node.getFullName()) + "','" +
                        selectId + "'," +
                                 multiSelect);
                    // The icon argument is added only when there is an icon, so calls for nodes
                    // without one have one argument fewer.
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

    /**
     * Release all allocated resources.
     */
    public void release() {
        super.release();
        // Only prompt and selectId are cleared here; the other attributes keep their values.
        prompt = null;
        selectId = null;
    }

    protected ArrayList getTreeList(HttpServletRequest request) throws
        Exception {
        return null;
    }

    public String getStyle() {
        return style;
    }

    public String getSelectId() {
        return selectId;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getSpaces() {
        return spaces;
    }

    /**
     * style属性
     */
    private String style;

    private String styleClass;
    /**
     * 单击节点返回的id属性名
     */
    private String selectId;

    /**
     * 树上方的提示
     */
    private String prompt;

    /**
     * 控制树的缩进
     */
    private int spaces = 0;

    /**
     * This is on by default, so a tag without the attribute gives every node a link and passes
     * true to the script.
     */
    protected boolean multiSelect = true;

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSpaces(int spaces) {
        this.spaces = spaces;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }
}
