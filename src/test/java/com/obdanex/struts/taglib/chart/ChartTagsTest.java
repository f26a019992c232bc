/*
 * Renders the chart tags on a TagPage over H2 query results and page attributes, and checks the
 * markup they write. For ChartBaseTag, rows carry a month, a unit, an indicator and a value. The
 * dimension that varies is laid out as series or samples, a third varying dimension is refused,
 * and the title names whatever is fixed.
 */
package com.obdanex.struts.taglib.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obdanex.struts.taglib.TagPage;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

import org.junit.Test;

public class ChartTagsTest {

    /** Rows of (month, unit, indicator, value); names and short names beside the codes. */
    private static String rows(String values) {
        // Wraps inline VALUES rows as a table with the columns ssny, ssdwbh, zbbh and zbz. Name
        // and short-name columns are built by appending 名 or 简 to the codes, e.g. jn gives jn名 and
        // jn简, and every row gets sjjqd 2.
        return "select t.*, ssdwbh||'名' ssdwmc, ssdwbh||'简' ssdwjc, zbbh||'简' zbjc, 2 sjjqd from (values " + values
                + ") t(ssny,ssdwbh,zbbh,zbz)";
    }

    private static String chart(ChartBaseTag tag, String values) throws Exception {
        TagPage page = new TagPage(null);
        // The tag finds the DataStore through the page attribute named ds and plots column zbz.
        page.setAttribute("ds", TagPage.query(rows(values)));
        tag.setName("ds");
        tag.setValueFrom("zbz");
        return page.run(tag);
    }

    @Test
    public void chartWritesTheSeriesOfTheDataAsAppletParams() throws Exception {
        ChartBaseTag tag = new ChartBaseTag();
        tag.setId("c");
        tag.setWidth("400");
        tag.setChart("bar");
        // Units jn and qd become the series, and indicators z1 and z2 become the samples. jn gives
        // 1.5,0.5; qd has no z2 row, so it gives 2.0,0.0. Month 200603 appears in the title as
        // 2006年03月.
        String html = chart(tag, "('200603','jn','z1',1.5), ('200603','jn','z2',0.5), ('200603','qd','z1',2.0)");
        assertTrue(html, html.startsWith("<div style=\"width:400px;\"><a"));
        assertTrue(html, html.contains("<param name=\"chart\" value=\"bar\"><param name=\"seriesCount\" value=\"2\">"
                + "<param name=\"sampleValues_0\" value=\"1.5,0.5\"><param name=\"sampleDecimalCount_0\" value=\"2\">"
                + "<param name=\"sampleValues_1\" value=\"2.0,0.0\"><param name=\"sampleDecimalCount_1\" value=\"2\">"
                + "<param name=\"sampleLabels\" value=\"z1简,z2简\"><param name=\"seriesLabels\" value=\"jn简,qd简\">"
                + "<param name=\"rangeDecimalCount\" value=\"2\">"));
        assertTrue(html, html.contains("<param name=\"chartTitle\" value=\"2006年03月 指标zbz\"><param name=\"barWidth\" value=\"0.6\"></object></div>"
                + "<script type=\"text/javascript\" >function showChartc(){"));
    }

    private static String params(String html) {
        StringBuffer params = new StringBuffer();
        // Picks out the values of the four parameters that show the layout and joins them with |.
        Matcher m = Pattern.compile("name=\"(seriesCount|sampleLabels|seriesLabels|chartTitle)\" value=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            params.append(m.group(2)).append('|');
        }
        return params.toString();
    }

    @Test
    public void theDimensionWithMoreValuesIsTheAxisAndMonthsAreAlwaysIt() throws Exception {
        // Case 1 has one month and one indicator with three units, so there is one series labelled
        // z1简 and the units are the samples.
        ChartBaseTag tag = new ChartBaseTag();
        // the same instance, reused by the container: each chart has its own title
        assertEquals("1|jn简,qd简,zb简|z1简|2006年03月 z1简 指标zbz|",
                params(chart(tag, "('200603','jn','z1',1), ('200603','qd','z1',2), ('200603','zb','z1',3)")));
        // Months vary, so they are the samples. The indicators become the series, and the fixed
        // unit is named in the title with no month.
        assertEquals("2|200603,200604|z1简,z2简| jn名 指标zbz|",
                params(chart(tag, "('200603','jn','z1',1), ('200604','jn','z1',2), ('200603','jn','z2',3)")));
        // Months and units vary, so the units become the series and the fixed indicator goes into
        // the title.
        assertEquals("2|200603,200604|jn简,qd简| z1简 指标zbz|",
                params(chart(tag, "('200603','jn','z1',1), ('200604','qd','z1',2)")));
    }

    @Test
    public void threeVaryingDimensionsAreRefused() throws Exception {
        try {
            // Month, unit and indicator all differ between the two rows.
            chart(new ChartBaseTag(), "('200603','jn','z1',1), ('200604','qd','z2',2)");
            fail();
        } catch (JspException e) {
            // The message sits two causes below the JspException.
            assertEquals("chart cannot support three dimensions", e.getCause().getCause().getMessage());
        }
    }

    @Test
    public void simpleChartWritesTheListAsParams() throws Exception {
        TagPage page = new TagPage(null);
        // The list holds the series count, the sample count, the series labels, the sample labels,
        // and one value string per series.
        page.setAttribute("data", Arrays.asList(new Object[] {new Integer(2), new Integer(3), "A,B", "x 1,y,z",
                new String[] {"1,2,3", "4,5,6"}}));
        SimpleChartTag tag = new SimpleChartTag();
        tag.setName("data");
        String html = page.run(tag);
        assertTrue(html, html.startsWith("<applet archive=/applet/chart.ext.jar  code=\"com.objectplanet.chart.ChartApplet\" >"
                + "\n<param name=chart value=\"line\" >"));
        assertTrue(html, html.endsWith("\n<param name=seriesCount value=2 >\n<param name=sampleCount value=3 >"
                + "\n<param name=seriesLabels value=\"A,B\" >\n<param name=sampleLabels value=\"x 1,y,z\" >"
                + "\n<param name=sampleValues_0 value=\"1,2,3\" >\n<param name=sampleValues_1 value=\"4,5,6\" ></applet>"));
    }

    @Test
    public void chartSelectLinksTheThreeChartTypes() throws Exception {
        ChartSelectTag tag = new ChartSelectTag();
        // The tag links to the given action once for each chart type: bar, line and pie.
        tag.setAction("/test.do");
        String html = new TagPage(null).run(tag);
        assertTrue(html, html.startsWith("<a style='font-size:12px;text-decoration:none' href=\"/test.do?chartType=bar\" >"
                + "<img width='24' height='24' src=\"/images/pic-zh.gif\" />柱状图</a>"));
        assertTrue(html, html.contains("href=\"/test.do?chartType=line\"") && html.contains("href=\"/test.do?chartType=pie\""));
    }

    @Test
    public void departSelectListsTheUnitsOrHidesTheOnlyOne() throws Exception {
        TagPage page = new TagPage(null);
        // One query returns units 1 and 2. The other returns unit 2 only, to test the hidden-field
        // form.
        page.setAttribute("dws", TagPage.query("select dw_id,dwmc from base_xt_dwxx where dw_id<3 order by dw_id"));
        page.setAttribute("one", TagPage.query("select dw_id,dwmc from base_xt_dwxx where dw_id=2"));
        page.setAttribute("sel", "2");
        DepartSelectTag tag = new DepartSelectTag();
        tag.setId("d");
        tag.setName("dws");
        tag.setSelected("sel");
        tag.setProperty("dwId");
        assertEquals("&nbsp;&nbsp;选择单位:&nbsp;&nbsp;<select  name=\"dwId\" id=\"d\"><option value=\"1\">省公司</option>"
                + "<option value=\"2\"selected=\"selected\">济南供电公司</option></select>", page.run(tag));
        // With a single unit, a hidden input carrying its id replaces the select.
        tag.setName("one");
        assertEquals("<input  type=\"hidden\" name=\"dwId\" id=\"d\" value=\"2\" />", page.run(tag));
    }

    @Test
    public void cellWriteFormatsTheCellOfTheRow() throws Exception {
        TagPage page = new TagPage(null);
        page.setAttribute("ds", TagPage.query("select cast(1234.56 as double) v, cast(0 as double) z, 'a<b' s from dual"));
        CellWriteTag tag = new CellWriteTag();
        tag.setName("ds");
        // With precision 1, 1234.56 becomes 1,234.6, zero is written as &nbsp;, and < is escaped
        // to &lt;.
        tag.setPrecision(1);
        String[] expected = {"v", "1,234.6", "z", "&nbsp;", "s", "a&lt;b"};
        for (int i = 0; i < expected.length; i += 2) {
            tag.setProperty(expected[i]);
            assertEquals(expected[i + 1], page.run(tag));
        }
        // With row set to 1 the one-row store gives &nbsp;.
        tag.setRow(1);
        assertEquals("&nbsp;", page.run(tag));
    }
}
