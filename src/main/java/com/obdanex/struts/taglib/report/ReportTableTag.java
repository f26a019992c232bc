/*
 * Renders a complete cross-tab HTML table from a DataStore. The three columns named in headColumns
 * supply two levels of column headers and the row header, and every column in valueFroms becomes
 * one data column under each pair of header values. doStartTag locates the DataStore and collects
 * the distinct values of each header column into sorted sets. createTableHead, createTableBody and
 * closeTable then append to one buffer, which is written once. The same sorted sets fix both the
 * header order and each value's position in the body grid, which keeps head and body aligned.
 */
package com.obdanex.struts.taglib.report;

import com.obdanex.util.DataFormat;
import com.dareway.util.DataObject;
import com.dareway.util.DataStore;
import com.dareway.util.Log4j;

import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;

import yxjk.commons.util.NameUtil;

/**
 * <p>
 * Description: 生成一个报表表
 *
 * 结果集必须按三个字段分组：前两个字段作为两层列表头，第三个字段作为行表头，
 * valueFroms中指定的字段作为数据列显示。
 * </p>
 */
public class ReportTableTag extends ReportBaseTag {

    private String name;
    private String property;
    private String scope;
    private String type;
    private boolean ignore = false;
    /**
     * Semicolon-separated list that must hold exactly three column names: first-level header,
     * second-level header, then row header.
     */
    private String headColumns;
    /**
     * Semicolon-separated value columns; each is read per row as a Double and must not be empty.
     */
    private String valueFroms;
    /**
     * CSS width for the top-left header cell, applied through a wrapping div only when set.
     */
    private String headWidth;
    /**
     * CSS width applied through a div to each cell of the third header row when set.
     */
    private String columnWidth;
    /**
     * CSS height applied through a div to every body cell when set.
     */
    private String columnHeight;

    /**
     * 程序执行的开始
     *
     * @return int
     */
    public int doStartTag() throws JspException {

        try {
            //-------------查找相应的数据
            Object bean = TagUtils.getInstance().lookup(pageContext, name, scope);
            DataStore ds = null;
            // A missing bean, or a bean that is neither a DataObject nor a DataStore, leaves ds
            // null.
            if (bean == null) {
                ds = null;
            }
            else if (bean instanceof DataObject) {
                ds = ( (DataObject) bean).getDataStore(property);
            }
            else if (bean instanceof DataStore) {
                ds = (DataStore) bean;
            }

            // ignore turns a missing DataStore into no output; otherwise the failure is rethrown
            // as JspException by the catch below.
            if (ds == null) {
                if (ignore) {
                    return SKIP_BODY;
                }
                else {
                    throw new Exception("cannot find datastore of " + name + ":" + property);
                }
            }

            // An empty DataStore writes nothing at all, not even an empty table.
            if (ds.rowCount() == 0) {
                return SKIP_BODY;
            }

            // StringUtils.split treats adjacent separators as one, so "a;;b" yields two names.
            String[] cols = StringUtils.split(headColumns, ';');
            String[] valueFrom = StringUtils.split(valueFroms, ';');
            if (valueFrom.length == 0) {
                throw new Exception("report table must have some valuefrom key heads");
            }
            if (cols.length != 3) {
                throw new Exception("report table mustbe 3 heads");
            }
            String[] valueName = new String[valueFrom.length];
            for (int i = 0; i < valueFrom.length; i++) {
                // Display names of the value columns come from NameUtil and appear only in the
                // third header row.
                valueName[i] = NameUtil.getHeaderByColumn(valueFrom[i]);
            }

            Object[][] colValue = new Object[cols.length][];
            for (int i = 0; i < cols.length; i++) {
                // The TreeSets below sort these values and drop duplicates, so the values in each
                // column must be mutually comparable.
                colValue[i] = ds.getDistinctValues(cols[i]);
            }

            // Only the first two sets feed the header, but all three feed the body, which maps
            // values to positions by iterating the same sets.
            SortedSet[] head = new TreeSet[3];
            for (int i = 0; i < cols.length; i++) {
                head[i] = new TreeSet();
                for (int j = 0; j < colValue[i].length; j++) {
                    head[i].add(colValue[i][j]);
                }
            }

            //--------------创建HTML表格
            StringBuffer buffer = new StringBuffer();
            createTableHead(buffer, head[0], head[1], cols, valueName, ds);
            createTableBody(buffer, head, cols, valueFrom, ds);
            closeTable(buffer);

            // The whole table is written here; doEndTag simply continues the page.
            TagUtils.getInstance().write(pageContext, buffer.toString());

        }
        catch (Exception e) {
            Log4j.error(this, e.getMessage(), e);
            throw new JspException(e);
        }

        // The return value is whatever ReportBaseTag.doStartTag gives.
        return super.doStartTag();
    }

    public int doEndTag(    ) throws JspException {
        return EVAL_PAGE;
    }

    /**
     * 程序结束后将所有变量释放掉。
     */
    public void release() {
        super.release();
        // Only these attributes are reset; width, height, scope and ignore keep their values on a
        // reused instance.
        headColumns = null;
        valueFroms = null;
        name = null;
        type = null;
        property = null;

    }

    /**
     * 生成表头部分
     *
     * @param buffer StringBuffer
     * @param head1 SortedSet
     * @param head2 SortedSet
     * @param cols String[]
     * @param valueName String[]
     * @param ds DataStore
     * @throws Exception
     */
    protected void createTableHead(StringBuffer buffer, SortedSet head1, SortedSet head2, String[] cols, String[] valueName, DataStore ds) throws
            Exception {

        //--------------------------写入数据
        buffer.append("<table ");
        buffer.append(renderSettings());
        buffer.append("><thead>");
        buffer.append("<tr>");
        // The top-left cell spans all three header rows and shows the row-header column's display
        // name.
        buffer.append("<th rowspan=\"3\" >");

        //------------左上角表头的宽度设置
        String styleWidth = "";
        String styleEnd = "";
        if (headWidth != null) {
            styleWidth = "<div style=\"width:" + headWidth + "\">";
            styleEnd = "</div>";
        }
        buffer.append(styleWidth);

        buffer.append(NameUtil.getHeaderByColumn(cols[2]));
        buffer.append(styleEnd);
        buffer.append("</th>");

        Iterator it = head1.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Each first-level header spans every second-level value times every value column,
            // e.g. 3 second-level values and 2 value columns give colspan 6.
            buffer.append("<th colspan=\"" + (head2.size() * valueName.length) + "\">");
            buffer.append(NameUtil.getShortNameByColumn(ds, cols[0], key));
            buffer.append("</th>");
        }
        buffer.append("</tr><tr>");

        // Second-level headers repeat once for each first-level value, in the same sorted order.
        for (int i = 0; i < head1.size(); i++) {
            it = head2.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                buffer.append("<th colspan=\"" + (valueName.length) + "\">");
                buffer.append(NameUtil.getShortNameByColumn(ds, cols[1], key));
                buffer.append("</th>");
            }
        }
        buffer.append("</tr><tr>");

        styleWidth = "";
        styleEnd = "";
        if (columnWidth != null) {
            styleWidth = "<div style=\"width:" + columnWidth + "\">";
            styleEnd = "</div>";
        }

        // Third row: one cell per value column for every header pair, e.g. 2 first-level and 3
        // second-level values with 2 value columns give 12 cells.
        for (int i = 0; i < head1.size() * head2.size(); i++) {
            for (int j = 0; j < valueName.length; j++) {
                //------------------说明栏
                buffer.append("<th>");
                buffer.append(styleWidth);

                buffer.append(valueName[j]);

                buffer.append(styleEnd);
                buffer.append("</th>");
            }
        }
        buffer.append("</tr></thead>");
    }

    protected void createTableBody(StringBuffer buffer, SortedSet[] head, String[] cols, String[] valueCol, DataStore ds) throws Exception {

        // Grid with one row per row-header value and one column per (first-level, second-level,
        // value column) triple, laid out with the first level outermost.
        String[][] value = new String[head[2].size()][head[0].size() * head[1].size() * valueCol.length];
        HashMap[] valueIndex = new HashMap[3];

        // Each map gives a value's position in its sorted set; iterating the same sets as the
        // header keeps body columns under their headers.
        for (int i = 0; i < 3; i++) {
            valueIndex[i] = new HashMap();
            int index = 0;
            Iterator it = head[i].iterator();
            while (it.hasNext()) {
                valueIndex[i].put(it.next(), new Integer(index++));
            }
        }

        //---------------------填充内容
        String[] key = new String[cols.length];
        String tempValue = null;
        for (int row = 0; row < ds.rowCount(); row++) {
            for (int i = 0; i < key.length; i++) {
                // Keys are read as strings, so the map lookups below rely on the distinct values
                // matching these strings.
                key[i] = ds.getString(row, cols[i]);
            }

            for (int i = 0; i < valueCol.length; i++) {
                Double zbz = (Double) ds.getObject(row, valueCol[i]);
                // A null number stays null and renders as a non-breaking space; other numbers go
                // through DataFormat.formatNumber with the row's "sjjqd" integer as its second
                // argument.
                tempValue = zbz == null ? null : DataFormat.formatNumber(zbz.doubleValue(), ds.getInt(row, "sjjqd"));

                // Column = first×(n2×v) + second×v + i; e.g. n2=3, v=2, first index 1, second
                // index 2, i=1 gives 6+4+1=11. A later row with the same three keys overwrites the
                // earlier value.
                value[ ( (Integer) valueIndex[2].get(key[2])).intValue()][ ( (Integer) valueIndex[0].get(key[0])).intValue() *
                        (head[1].size() * valueCol.length) +
                        ( (Integer) valueIndex[1].get(key[1])).intValue() * valueCol.length +
                        i] =
                        tempValue;
            }
        }

        //----------------------------写表体
        int row = 0;
        Iterator it = head[2].iterator();
        buffer.append("<tbody>");

        //------------单元格的高度设置
        String styleColumn = "";
        String styleEnd = "";
        if (columnHeight != null) {
            styleColumn = "<div style=\"height:" + columnHeight + "\">";
            styleEnd = "</div>";
        }

        // Rows alternate between the odd and even classes, starting with odd.
        String[] color = new String[] {
                "odd",
                "even"};
        while (it.hasNext()) {
            buffer.append("<tr class=\"" + color[row % 2] + "\">");

            buffer.append("<td>");
            buffer.append(styleColumn);

            // The iterator walks the row-header set in the same order as the grid rows, so it and
            // row advance together.
            buffer.append(NameUtil.getShortNameByColumn(ds, cols[2], (String) it.next()));

            buffer.append(styleEnd);
            buffer.append("</td>");

            for (int col = 0; col < value[row].length; col++) {
                buffer.append("<td>");
                buffer.append(styleColumn);

                if (value[row][col] != null) {
                    buffer.append(value[row][col]);
                }
                else {
                    buffer.append("&nbsp;");
                }
                buffer.append(styleEnd);
                buffer.append("</td>");
            }

            buffer.append("</tr>");
            row++;
        }
        buffer.append("</tbody>");
    }

    protected void closeTable(StringBuffer buffer) {
        buffer.append("</table>");
    }

    public String getHeadColumns() {
        return headColumns;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }

    public String getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }

    public String getValueFroms() {
        return valueFroms;
    }

    public String getColumnWidth() {
        return columnWidth;
    }

    public String getHeadWidth() {
        return headWidth;
    }

    public String getColumnHeight() {
        return columnHeight;
    }

    public void setHeadColumns(String headColumns) {
        this.headColumns = headColumns;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValueFroms(String valueFroms) {
        this.valueFroms = valueFroms;
    }

    public void setColumnWidth(String columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setHeadWidth(String headWidth) {
        this.headWidth = headWidth;
    }

    public void setColumnHeight(String columnHeight) {
        this.columnHeight = columnHeight;
    }
}
