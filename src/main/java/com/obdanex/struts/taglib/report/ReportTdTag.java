/*
 * Resolves one cell's value from a bean and wraps it, together with its merge flags, formatting
 * pattern and rendered settings, in a CellElement handed to the enclosing ReportBodyTag for the
 * row being built. doStartTag creates and registers the cell before the body runs. doAfterBody
 * later stores the evaluated body text in that same cell, and ReportBodyTag prints it ahead of the
 * value.
 */
package com.obdanex.struts.taglib.report;

import com.obdanex.util.DataFormat;
import com.dareway.util.DataObject;
import com.dareway.util.Log4j;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * Description:
 *
 * 报表内容标签生成
 * 一般由合并和编号两个工作组成。
 * 编号一般为将现有的部分添加编号
 * 当编号也相同的字段出现时，能作为合并的字段来处理
 * </p>
 */
public class ReportTdTag extends ReportBaseTag {
    private String name;
    private String property;

    /**
     * The default true keeps every cell; only false lets ReportBodyTag.parseBody merge equal
     * values down the column.
     */
    private boolean repeat = true; //是否一直重复
    /**
     * When true, a vertical merge also requires the left neighbour in the same row to have been
     * hidden.
     */
    private boolean inherit = true; //是否继承上一个字段，默认开启
    /**
     * When true and the value is null, ReportBodyTag.parseColumns hides this cell and widens the
     * visible cell to its left.
     */
    private boolean joinNull = false; //是否与Null值的字段合并（to Left）默认关闭
    /**
     * false makes ReportBodyTag print only the body content followed by a non-breaking space,
     * never the value.
     */
    private boolean valueon = true; //是否显示'value'（在输出excel时不能有标签出现，因此采用该种方式）
    /**
     * false still resolves the value and sets the id attribute, but adds no cell to the row.
     */
    private boolean display = true;

    private String pattern; //!< 表示Struts显示标签中的format属性,如果当前对象中存在同名的列，则从该列获得其格式化样式。

    private String type;
    private String scope;
    private CellElement cell;

    public ReportTdTag() {
    }

    /**
     * 迭代读取枚举对象中的内容
     *
     * @return int
     * @throws JspException
     */
    public int doStartTag() throws JspException {
        //-------------------------------------------确定bodyTag
        ReportBodyTag parent = (ReportBodyTag) findAncestorWithClass(this, ReportBodyTag.class);
        // Fails at once when not nested in a ReportBodyTag, since there would be no row to add the
        // cell to.
        if (parent == null) {
            Log4j.error(this, "ReportTdTag must used in ReportBodyTag!");
            throw new JspException("ReportTdTag must used in ReportBodyTag!");
        }
        //----------------查询相应的值
        Object bean = null;
        Object value = null;

        //查找name对应的对象，从中取出property的值
        bean = TagUtils.getInstance().lookup(pageContext, name, scope);
        if (bean != null) {
            if (bean instanceof DataObject) {
                try {
                    DataObject dao = (DataObject) bean;
                    value = dao.getObject(property);
                    // pattern first names a key; if the DataObject holds it, the stored value
                    // replaces pattern, a String as is and a Double or Integer via
                    // DataFormat.getNumberFormat.
                    if (pattern != null && dao.containsKey(pattern)) {
                        Object p = dao.getObject(pattern); //如果这个可以从对象中查到，则就利用该属性的格式化方法对其格式化，

                        if (p != null) {
                            if (p instanceof String) {
                                pattern = (String) p;
                            }
                            else if (p instanceof Double) {
                                pattern = DataFormat.getNumberFormat( ( (Double) p).intValue());
                            }
                            else if (p instanceof Integer) {
                                pattern = DataFormat.getNumberFormat( ( (Integer) p).intValue());
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log4j.error(this, e);
                    throw new JspException(e);
                }
            }
            else {
                // Non-DataObject beans use the Struts property lookup; a missing bean leaves value
                // null.
                value = TagUtils.getInstance().lookup(pageContext, name, property, scope);
            }
        }

        if (id != null) {
            if (value != null) {
                pageContext.setAttribute(getId(), value);
            }
            else {
                pageContext.removeAttribute(getId());
            }
        }

        //------------------------------------------向上提供数据
        cell = new CellElement(repeat, inherit, joinNull, valueon, pattern, value, renderSettings());
        if (display) {
            parent.addCellElement(cell);
        }

        // Buffering the body lets doAfterBody capture it as cell content instead of writing it to
        // the page.
        return EVAL_BODY_BUFFERED;
    }

    /**
     * 将标签体内容保存到当前单元格中
     *
     * @return int
     * @throws JspException
     */
    public int doAfterBody() throws JspException {
         // The body text goes into the cell and the buffer is cleared, so nothing is written
         // directly; SKIP_BODY stops after one evaluation.
         cell.setContent(bodyContent.getString());
         bodyContent.clearBody();
         return SKIP_BODY;
    }

    /**
     * 程序结束后将所有变量释放掉。
     */
    public void release() {
        super.release();
        name = null;
        property = null;
        pattern = null;
        type = null;
        scope = null;
        cell = null;
    }

    public String getName() {
        return name;
    }

    public boolean isInherit() {
        return inherit;
    }

    public boolean isJoinNull() {
        return joinNull;
    }

    public String getProperty() {
        return property;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public String getType() {
        return type;
    }

    public String getScope() {
        return scope;
    }

    public boolean isValueon() {
        return valueon;
    }

    public String getPattern() {
        return pattern;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setJoinNull(boolean joinNull) {
        this.joinNull = joinNull;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setValueon(boolean valueon) {
        this.valueon = valueon;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

}
