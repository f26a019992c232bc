/*
 * Plain holder for one report cell's flags, spans, value, pattern and rendered settings, with
 * fields readable by classes in this package.
 */
package com.obdanex.struts.taglib.report;

/**
 * 打印缓存对象<br>
 * 主要用于判断打印信息和格式并不真正写入HTML输出页面<br>
 * 
 *         
 */
class CellElement
{

    boolean repeat = true;

    boolean joinNull = false;

    boolean inherit = true;

    boolean canDelete = false;

    boolean valueon = true;

    int rowspan = 1;

    int colspan = 1;

    Object value;

    String pattern;

    String settings;

    String content;

    /**
     * Arguments come in the order repeat, inherit, joinNull, valueon, which differs from the field
     * order. canDelete, rowspan, colspan and content keep their defaults.
     */
    CellElement(boolean repeat, boolean inherit, boolean joinNull, boolean valueon,
            String pattern, Object value, String settings)
    {
        this.repeat = repeat;
        this.joinNull = joinNull;
        this.valueon = valueon;
        this.pattern = pattern;
        this.value = value;
        this.inherit = inherit;
        this.settings = settings;
    }

    void setContent(String content)
    {
        this.content = content;

    }

    public String toString()
    {
        // This debug text leaves out valueon and pattern.
        return "repeat:" + repeat + ",inherit:" + inherit + ",joinNull:" + joinNull
                + ",canDelete:" + canDelete + ",rowspan:" + rowspan + ",colspan:" + colspan
                + ",value=[" + value + "],settings=[" + settings + "],content=[" + content + "]";
    }
}
