/*
 * Iterates a collection the way the Struts iterate tag does, evaluating the body once per element,
 * and builds an HTML tbody from CellElement objects that nested cell tags add through
 * addCellElement. doStartTag resolves the collection and opens the first row. doAfterBody merges
 * null cells into their left neighbour through parseColumns and then opens the next row. doEndTag
 * runs parseBody to merge equal values down each column into rowspans, then writes every row. The
 * contents list of rows and the currentList pointer are shared across these calls, so cells can
 * only be added between the opening of a row and the next doAfterBody.
 */
package com.obdanex.struts.taglib.report;

import com.obdanex.util.DataFormat;
import com.dareway.util.DataObject;
import com.dareway.util.DataStore;
import com.dareway.util.Log4j;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.util.IteratorAdapter;

/**
 * <p>
 * Description:
 * 生成报表体标签
 * 迭代集合生成tbody，并合并相同值的单元格
 * </p>
 */
public class ReportBodyTag extends ReportBaseTag {

    private  Object collection; //!< 表示Struts迭代标签中的collection属性
    private  String property; //!< 表示Struts迭代标签中的property属性
    private  String name; //!< 表示Struts迭代标签中的name属性
    private  String scope; //!< 表示Struts迭代标签中的scope属性
    private  boolean ignore; //!< 表示Struts迭代标签中的ignore属性
    private  String indexId; //!<表示Struts迭代标签中的indexId属性
    private  String type; //!< 表示Struts迭代标签中的type属性
    /**
     * Set by doStartTag from the resolved collection and advanced by doAfterBody, one element per
     * body pass.
     */
    protected Iterator iterator; //!< 表示属性中的选项的枚举对象
    /**
     * Zero-based position of the current element, published under indexId; reset in doStartTag and
     * incremented in doAfterBody.
     */
    private  int index = 0; //!< 表示当前迭代到的索引号
    /**
     * Rows in order, each an ArrayList of CellElement in column order; null means no row was
     * started, which doEndTag treats as nothing to write.
     */
    private  ArrayList contents; //!< 用于存储body列表
    /**
     * Always the last row appended to contents, so cells added by nested tags land in the row
     * currently being evaluated.
     */
    private ArrayList currentList; //!< 用于指向Body列表的当前行，当迭代到下一行时则创建新行

    /**
     * 开始标签被引用时被调用
     */
    public int doStartTag(    ) throws JspException {
        //初始化在JSP中使用的变量
        contents = null; //标签实例会被容器复用，清除上次的行，空集合时不再输出旧数据
        //------------------------------获得相应的集合（迭代展开的集合)
        Object collection = this.collection;
        // An explicit collection attribute takes precedence; the name/property lookup is used only
        // when it is null.
        if (collection == null) {
            //如果collection属性值不存在，则查找name对应的bean
            Object bean = TagUtils.getInstance().lookup(pageContext, name, scope);
            // A DataObject bean yields the DataStore stored under property, and any failure there
            // is logged and rethrown as JspException.
            if (bean != null && bean instanceof DataObject) {
                try {
                    collection = ( (DataObject) bean).getDataStore(property);
                }
                catch (Exception e) {
                    Log4j.error(this, e);
                    throw new JspException(e);
                }
            }
            else {
                // Any bean that is not a DataObject goes through the standard Struts name/property
                // lookup instead.
                collection = TagUtils.getInstance().lookup(pageContext, name, property, scope); //否则取该bean的property属性
            }
        }

        //-----------------------------找不到集合时，如果设置了ignore则忽略
        if (collection == null) {
            // With ignore set, a missing collection renders nothing; contents was cleared above,
            // so doEndTag also writes nothing.
            if (ignore) {
                return SKIP_BODY;
            }
            else {
                Log4j.error(this, "collection[" + property + "] is null");
                throw new JspException("collection[" + property + "] is null");
            }
        }

        //------------------------------生成迭代器
        // 如果集合是一个数组，那么直接返回一个枚举类对象
        if (collection.getClass().isArray()) {
            try {
                // Object arrays are wrapped directly; a primitive array such as int[] fails this
                // cast and is handled in the catch branch.
                iterator = Arrays.asList( (Object[]) collection).iterator();
            }
            catch (ClassCastException e) {
                // Copies a primitive array element by element through reflection, which boxes each
                // value, e.g. int[]{3,5} becomes a list of two Integer objects.
                int l = Array.getLength(collection);
                ArrayList c = new ArrayList(l);

                for (int i = 0; i < l; i++) {
                    c.add(Array.get(collection, i));
                }
                iterator = c.iterator();
            }
        }
        // 如果集合是一个collection,那么直接返回一个枚举类对象
        else if (collection instanceof Collection) {
            iterator = ( (Collection) collection).iterator();
        }
        // 如果集合是一个iterator那么直接使用
        else if (collection instanceof Iterator) {
            // An Iterator passed in is consumed directly, so it is exhausted after one rendering.
            iterator = (Iterator) collection;
        }
        //如果是一个map类型，那么转换为set类型在枚举一下
        else if (collection instanceof Map) {
            // Maps iterate as Map.Entry objects, so nested tags see entries, not bare values.
            iterator = ( (Map) collection).entrySet().iterator();
        }
        //如果是一个枚举对象，那么创建一个迭代对象返回
        else if (collection instanceof Enumeration) {
            iterator = new IteratorAdapter( (Enumeration) collection);
        }
        //如果数据对象类型是平台的datastore对象，那么转换为一个枚举对象
        else if (collection instanceof DataStore) {
            try {
                DataStore ds = (DataStore) collection;
                // Rows are copied out of the DataStore up front, so each element is the row object
                // returned by getRow.
                ArrayList rows = new ArrayList(ds.rowCount());
                for (int i = 0; i < ds.rowCount(); i++) {
                    rows.add(ds.getRow(i));
                }
                iterator = rows.iterator();
            }
            catch (Exception e) {
                Log4j.error(this, e);
                throw new JspException(e);
            }
        }

        // Reset for a reused tag instance; the first element is published as index 0.
        index = 0;
        //------------------------------如果集合中至少有一条数据
        if (iterator.hasNext()) {
            //生成记录存储队列
            contents = new ArrayList();
            // The first row is opened before the body runs, so cells evaluated in the first pass
            // have a row to join.
            currentList = new ArrayList();
            contents.add(currentList);

            //取出第一个元素
            Object element = iterator.next();
            //设置当前迭代指向的对象名称，供下次引用标签时寻找。
            if (id != null) {
                if (element == null) {
                    // A null element removes any attribute left over from the previous element
                    // instead of leaving it visible to the body.
                    pageContext.removeAttribute(id);
                }
                else {
                    pageContext.setAttribute(id, element);
                }
            }
            //设置index变量的名称，供引用标签时寻找。
            if (indexId != null) {
                pageContext.setAttribute(indexId, new Integer(index));
            }
            // The body is evaluated for the first element; the row it fills is closed and merged
            // in doAfterBody.
            return EVAL_BODY_AGAIN;
        }
        // An empty collection creates no row, contents stays null and doEndTag writes nothing, not
        // even an empty tbody.
        return SKIP_BODY;
    }

    /**
     * 对每一个Body则进行一次该函数。
     */
    public int doAfterBody() throws JspException {

        //------------------------------------处理当前行的列合并
        parseColumns();

        //-------------------------------------如果集合里面还有数据对象，那么重复输出
        if (iterator.hasNext()) {
            //生成新的存储列
            currentList = new ArrayList();
            // A new row is appended before the next element is exposed, so the next body pass
            // fills it; the previous row has just been column-merged.
            contents.add(currentList);

            Object element = iterator.next();
            if (id != null) {
                if (element == null) {
                    pageContext.removeAttribute(id);
                }
                else {
                    //否则置成element
                    pageContext.setAttribute(id, element);
                }
            }
            // index advances only after the new row is opened, so the second element is published
            // as 1.
            index++;

            if (indexId != null) {
                pageContext.setAttribute(indexId, new Integer(index));
            }
            return EVAL_BODY_AGAIN;
        }
        else {
            // No more elements; the last row was just merged by parseColumns, and doEndTag does
            // the vertical merge.
            return SKIP_BODY;
        }
    }

    /**
     * 结束当前标签
     * 先处理行列表，然后显示所有的内容
     */
    public int doEndTag() throws JspException {

        // Nothing was iterated (empty collection, or missing collection with ignore), so no tbody
        // is written.
        if (contents == null || contents.size() == 0) {
            return EVAL_PAGE;
        }

        StringBuffer buffer = new StringBuffer();
        //<tbody>
        buffer.append("<tbody ");
        // Attributes rendered by ReportBaseTag go into the tbody opening tag.
        buffer.append(renderSettings());
        buffer.append(" >");

        //------------------------------------------合并各列中相同值的行
        parseBody();

        //------------------------------------------写入基本内容
        //<tr>
        CellElement thTd;
        // Rows are written only after parseBody, so the rowspans are final; cells flagged
        // canDelete are skipped because a neighbour's colspan or rowspan already covers them.
        for (int row = 0; row < contents.size(); row++) {
            buffer.append("<tr>");
            for (int col = 0; col < ( (ArrayList) contents.get(row)).size(); col++) {
                thTd = (CellElement) ( (ArrayList) contents.get(row)).get(col);
                if (thTd.canDelete == false) {
                    //<td>
                    buffer.append("<td");
                    //跨列
                    if (thTd.colspan > 1) {
                        buffer.append(" colspan=\"" + thTd.colspan + "\"");
                    }
                    //跨行
                    if (thTd.rowspan > 1) {
                        buffer.append(" rowspan=\"" + thTd.rowspan + "\"");
                    }
                    if (thTd.settings != null) {
                        buffer.append(" " + thTd.settings);
                    }

                    buffer.append(">");

                    if (thTd.content != null) {
                        buffer.append(thTd.content);
                    }

                    // The value is formatted and then HTML-escaped through TagUtils.filter, while
                    // body content is appended as is; with valueon off or a null value, a
                    // non-breaking space follows the content instead.
                    if (thTd.valueon && thTd.value != null) {
                        if (thTd.pattern == null) {
                            buffer.append(TagUtils.getInstance().filter(DataFormat.formatObject(thTd.value)));
                        }
                        else {
                            buffer.append(TagUtils.getInstance().filter(DataFormat.formatObject(thTd.value, "", thTd.pattern)));
                        }
                    }
                    else {
                        buffer.append("&nbsp;");
                    }

                    //</td>
                    buffer.append("</td>");
                }
            }
            //</tr>
            buffer.append("</tr>");
        }

        //</tbody>
        buffer.append("</tbody>");

        // writePrevious sends the markup to the enclosing writer rather than to this tag's own
        // body buffer.
        TagUtils.getInstance().writePrevious(pageContext, buffer.toString());

        return EVAL_PAGE;
    }

    /**
     * 程序结束后将所有变量释放掉。
     */
    public void release() {
        super.release();

        // Clears attributes and iteration state so a pooled instance starts empty; index is reset
        // separately in doStartTag.
        collection = null;
        property = null;
        name = null;
        scope = null;
        indexId = null;
        type = null;
        iterator = null;
        contents = null;
        currentList = null;
    }

    /**
     * 处理行对象数据列表
     * 比较其相应
     */
    protected void parseBody() {

        //在这里认定所有行列数量都相等，并不做检查
        //----------------首先判断行是否能合并

        int rows = contents.size();
        if (rows == 0) {
            return;
        }
        // The column count is taken from the first row only.
        int cols = ( (ArrayList) contents.get(0)).size();
        if (cols == 0) {
            return;
        }

        CellElement current = null;
        // top is the uppermost visible cell of the run being merged in the current column; its
        // rowspan grows by one for each cell it absorbs.
        CellElement top = null;
        //--------------------------遍历所有列，看看何时合并

        for (int col = 0; col < cols; col++) {
            // Columns are processed left to right, so the canDelete flags of column col-1 are
            // final when the inherit rule reads them; such a flag may also come from a horizontal
            // null merge in parseColumns.
            for (int row = 0; row < rows; row++) {
                current = (CellElement) ( (ArrayList) contents.get(row)).get(col);
                if (row == 0) {
                    top = current;
                }
                else {
                    // The first column merges on equal values alone. For example, values A, A, B
                    // with repeat false hide the second cell and raise the first cell's rowspan by
                    // one, and B starts a new run; with repeat true (the ReportTdTag default)
                    // every cell is kept.
                    if (col == 0) {
                        //如果在这里判断相等，并且能合并，那么当前行不显示，且将列的上面一个单元格合并。
                        if (equals(top.value, current.value) && current.repeat == false) {
                            top.rowspan++;
                            current.canDelete = true;
                        }
                        else {
                            //否则从当前单元格重新开始比较。
                            top = current;
                        }
                    }
                    else {
                        //如果在这里判断相等，并且能合并，那么当前行不显示，且将列的上面一个单元格合并。
                        if (equals(top.value, current.value) && current.repeat == false) {
                            //如果当前列不是必须要继承前一行单元格的，那么只要其相同，则直接合并，
                            if (current.inherit == false) {
                                current.canDelete = true;
                                top.rowspan++;
                            }
                            //如果继承，那么必须前面一个元素已经被合并。
                            else if ( ( (CellElement) ( (ArrayList) contents.get(row)).get(col - 1)).canDelete) {
                                current.canDelete = true;
                                top.rowspan++;
                            }
                            //前面一个元素未被合并，则从当前单元格重新开始比较
                            else {
                                // Restarting at current means later equal values can only join
                                // this new run, not the earlier one.
                                top = current;
                            }
                        }
                        else {
                            //如果不合并，则从当前单元格重新开始比较
                            top = current;
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理列对象数据
     * 合并连续的空数据到前一个
     */
    protected void parseColumns() {
        // Called from doAfterBody on the row just filled; an empty row, e.g. when every cell had
        // display off, is left alone.
        if (currentList.size() == 0) {
            return;
        }

        CellElement current = null;
        CellElement left = null;

        // The first cell never merges left. Example: (A, null, null, B) with joinNull on the null
        // cells raises A's colspan by two and hides both nulls, because left stays on A; B then
        // starts a new run.
        for (int i = 0; i < currentList.size(); i++) {
            current = (CellElement) currentList.get(i);
            if (i == 0) {
                left = current;
            }
            else {
                if (current.joinNull && current.value == null) {
                    left.colspan++;
                    current.canDelete = true;
                }
                else {
                    left = current;
                }
            }
        }
    }

    /**
     * 判断两个对象是否相等
     *
     * @param obj1 Object
     * @param obj2 Object
     * @return boolean
     */
    protected boolean equals(Object obj1, Object obj2) {
        // Two nulls count as equal, so empty cells can merge down; when only one side is null, the
        // other side's equals decides.
        if (obj1 == null && obj2 == null) {
            return true;
        }
        else if (obj1 != null) {
            return obj1.equals(obj2);
        }
        else {
            return obj2.equals(obj1);
        }
    }

    /**
     * Called by nested ReportTdTag during body evaluation; cells go into the most recently opened
     * row in the order the tags run.
     */
    protected void addCellElement(CellElement cell) {
        currentList.add(cell);
    }

    public Object getCollection() {
        return collection;
    }

    /**
     * When set, this takes precedence over name/property in doStartTag.
     */
    public void setCollection(Object collection) {
        this.collection = collection;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public String getProperty() {
        return property;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public String getIndexId() {
        return indexId;
    }

    public String getType() {
        return type;
    }

    public boolean isIgnore() {
        return ignore;
    }

}
