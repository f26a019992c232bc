/*
 * Renders the report tags from rows built by inline VALUES queries. ReportTableTag pivots DATA
 * into a cross table: its three head columns give two rows of column heads and the row head, and
 * each value column adds a th row. ReportBodyTag and ReportTdTag are driven the way the container
 * loops a body tag, reusing the same instances, so rowspan and colspan merging across rows can be
 * checked.
 */
package com.obdanex.struts.taglib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dareway.util.DataStore;
import com.obdanex.struts.taglib.TagPage;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.junit.Test;

public class ReportTagsTest {

    /**
     * Each pair of ssny and zbbh becomes a column and each ssdwbh a row, and a pair missing for a
     * unit leaves a blank cell. The last column matches the decimals shown: 1234.567 with 2 prints
     * 1,234.57, and 5.5 with 1 prints 5.5.
     */
    private static final String DATA = "select * from (values ('200603','z1','售电','jn','济南',cast(1234.567 as double),2),"
            + " ('200603','z2','线损','jn','济南',cast(5.5 as double),1), ('200603','z1','售电','qd','青岛',cast(2000 as double),2),"
            + " ('200604','z1','售电','jn','济南',cast(1300.1 as double),2), ('200604','z2','线损','qd','青岛',cast(6.3 as double),1))"
            + " t(ssny,zbbh,zbjc,ssdwbh,ssdwjc,zbz,sjjqd)";

    private static String table(String heads, String values) throws Exception {
        TagPage page = new TagPage(null);
        page.setAttribute("rpt", TagPage.query(DATA));
        ReportTableTag tag = new ReportTableTag();
        tag.setName("rpt");
        tag.setHeadColumns(heads);
        tag.setValueFroms(values);
        return page.run(tag);
    }

    @Test
    public void crossTableHasTwoColumnHeadsARowHeadAndTheFormattedValues() throws Exception {
        // Two ssny values times two zbbh values give four columns. jn has no z2 in the second
        // ssny, and qd has no z2 in the first and no z1 in the second, so those cells are &nbsp;.
        // Rows show ssdwjc, alternate odd and even, and the row head spans all three head rows.
        assertEquals("<table ><thead><tr><th rowspan=\"3\" >ssdwbh</th><th colspan=\"2\">200603</th><th colspan=\"2\">200604</th>"
                + "</tr><tr><th colspan=\"1\">售电</th><th colspan=\"1\">线损</th><th colspan=\"1\">售电</th><th colspan=\"1\">线损</th>"
                + "</tr><tr><th>zbz</th><th>zbz</th><th>zbz</th><th>zbz</th></tr></thead><tbody><tr class=\"odd\"><td>济南</td>"
                + "<td>1,234.57</td><td>5.5</td><td>1,300.10</td><td>&nbsp;</td></tr><tr class=\"even\"><td>青岛</td>"
                + "<td>2,000.00</td><td>&nbsp;</td><td>&nbsp;</td><td>6.3</td></tr></tbody></table>",
                table("ssny;zbbh;ssdwbh", "zbz"));
    }

    @Test
    public void crossTableNeedsThreeHeadsAndSomeValueColumns() throws Exception {
        // Fewer than three head columns, or an empty value list, fails. The JspException wraps the
        // error whose message is compared.
        String[][] cases = {{"ssny;zbbh", "zbz", "report table mustbe 3 heads"},
                {"ssny;zbbh;ssdwbh", "", "report table must have some valuefrom key heads"}};
        for (int i = 0; i < cases.length; i++) {
            try {
                table(cases[i][0], cases[i][1]);
                fail();
            } catch (JspException e) {
                assertEquals(cases[i][2], e.getCause().getMessage());
            }
        }
    }

    private static ReportTdTag td(String property, boolean repeat, boolean inherit, boolean joinNull) {
        ReportTdTag td = new ReportTdTag();
        td.setName("row");
        td.setProperty(property);
        td.setRepeat(repeat);
        td.setInherit(inherit);
        td.setJoinNull(joinNull);
        return td;
    }

    /** The body iterated as the container does, the same td instances in every row. */
    private static String body(ReportBodyTag body, DataStore rows, ReportTdTag[] tds) throws Exception {
        TagPage page = new TagPage(null);
        page.setAttribute("rows", rows);
        body.setPageContext(page);
        for (int r = body.doStartTag(); r == BodyTag.EVAL_BODY_AGAIN; r = body.doAfterBody()) {
            for (int i = 0; i < tds.length; i++) {
                page.start(tds[i], body).doEndTag();
            }
        }
        body.doEndTag();
        return page.take();
    }

    @Test
    public void bodyMergesEqualRowsAsTheCellsAllowAndNullCellsIntoTheirLeft() throws Exception {
        ReportBodyTag tag = new ReportBodyTag();
        tag.setName("rows");
        tag.setId("row");
        // a: merged whenever equal; b: merged only where a is; c: repeated; d: a null joins c
        ReportTdTag[] tds = {td("a", false, false, false), td("b", false, true, false), td("c", true, true, false),
                td("d", true, true, true)};
        // Rows 1 and 2 agree on a, b and c, so a and b merge into rowspan 2 while c repeats, and
        // row 2's null d joins its c into one colspan 2 cell. Row 3 differs in a, so its equal b
        // is not merged either.
        assertEquals("<tbody  ><tr><td rowspan=\"2\" >甲</td><td rowspan=\"2\" >x</td><td >1</td><td >p</td></tr>"
                + "<tr><td colspan=\"2\" >1</td></tr><tr><td >乙</td><td >x</td><td >2</td><td >q</td></tr></tbody>",
                body(tag, TagPage.query("select * from (values ('甲','x','1','p'), ('甲','x','1',null), ('乙','x','2','q'))"
                        + " t(a,b,c,d)"), tds));
        // the container reuses the instance: no rows, no body
        assertEquals("", body(tag, TagPage.query("select 1 a from dual where 1=0"), tds));
    }

    @Test
    public void toExcelButtonExportsTheContainer() throws Exception {
        ToExcelTag tag = new ToExcelTag();
        tag.setContainer("t");
        assertEquals("<input type='button' onclick=\"tableToExcel('t')\" value='导出Excel'>", new TagPage(null).run(tag));
    }
}
