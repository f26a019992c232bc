/*
 * Draws one entry of the MenuTableNode list, picked by the index attribute, as an HTML table. The
 * heading node fills a full-width row, and the module links follow two to a row, each opening in a
 * new window. Blank rows are added after the links. If the index is past the end of the list, or
 * building the list fails, only an empty string is written.
 */
package com.obdanex.struts.taglib.tree;

import com.dareway.util.Log4j;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * @方法功能说明:显示系统菜单树的标签类
 */
public class MenuTableTag extends TreeTag {
    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        StringBuffer buffer = new StringBuffer();
        ArrayList tree = new ArrayList();

        // On any failure tree stays the empty list, so only an empty string is written; the
        // failure is logged.
        try {
            tree = getTreeList(request);
        } catch (Exception e) {
            Log4j.error(this, e);
        }

        // An index equal to or greater than the number of lists draws no table.
        if (tree.size() > this.getIndex()) {
            ArrayList moduleTreeList = (ArrayList) tree.get(this.getIndex());

            buffer.append("<table width=");
            buffer.append(this.getTableWidth());
            buffer.append(" style=\"{border:1px solid bgcolor:#D6F2ED}\"><tr>");

            MenuTableNode node;

            for (int j = 0; j < moduleTreeList.size(); j++) {
                node = (MenuTableNode) moduleTreeList.get(j);

                if (j == 0) {
                    buffer.append("<td colspan=2>");
                    buffer.append("<table width=100%  bgcolor=\"#D6F2ED\"><tr><td class='olap-menu-head'>");
                    buffer.append(node.getFullName());
                    buffer.append("</td></tr></table>");
                    buffer.append("</td></tr>");
                } else {
                    // Links at odd positions open a row and links at even positions close it, so
                    // positions 1 and 2 share the first row and 3 and 4 the next.
                    if (j % 2 != 0) {
                        buffer.append("<tr height=\"");
                        buffer.append(this.getRowHeight());
                        buffer.append("\" >");
                    }

                    buffer.append("<td width=\"50%\">");
                    buffer.append("&nbsp;&nbsp;&nbsp;");
                    buffer.append("<image src='" + request.getContextPath() + node.getIcon() +
                        "'/>&nbsp;&nbsp;");
                    buffer.append("<a class='olap-menu-td' target=\"_blank\" href='");
                    buffer.append(node.getUrl());
                    buffer.append("'>");
                    buffer.append(node.getFullName());
                    buffer.append("</a>");
                    buffer.append("</td>");

                    if (j % 2 == 0) {
                        buffer.append("</tr>");
                    }
                }
            }

            // The table gets blankRow empty rows as padding; zero or a negative value adds none.
            for (int i = 0; i < this.getBlankRow(); i++) {
                buffer.append("<tr><td>&nbsp;</td></tr>");
            }

            buffer.append("</table>");
        }

        TagUtils.getInstance().write(pageContext, buffer.toString());

        return EVAL_BODY_INCLUDE;
    }

    public ArrayList getTreeList(HttpServletRequest request) throws Exception {
        return MenuTableNode.getTreeList(request);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getRowHeight() {
        return this.rowHeight;
    }

    public void setBlankRow(int blankRow) {
        this.blankRow = blankRow;
    }

    public int getBlankRow() {
        return this.blankRow;
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    public int getTableWidth() {
        return this.tableWidth;
    }

    private int index;
    private int rowHeight;
    private int blankRow;
    /**
     * The width is 320 when the page sets no tableWidth, while index, rowHeight and blankRow start
     * at 0.
     */
    private int tableWidth = 320;
}
