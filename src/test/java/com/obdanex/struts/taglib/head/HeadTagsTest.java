/*
 * Renders the head tags on a TagPage. TitleTag and NoDataPromptTag write bold elements with their
 * own class, and HeaderTag builds its text from the first row of a query result stored as a page
 * attribute under its name.
 */
package com.obdanex.struts.taglib.head;

import static org.junit.Assert.assertEquals;

import com.obdanex.struts.taglib.TagPage;

import org.junit.Test;

public class HeadTagsTest {

    @Test
    public void titlesAreBoldWithTheirClass() throws Exception {
        TagPage page = new TagPage(null);
        TitleTag title = new TitleTag();
        title.setTitle("报表");
        title.setStyle("color:red");
        assertEquals("<b  class=\"title\" style=\"color:red\">报表</b>", page.run(title));
        assertEquals("<b  class=\"nodata\">抱歉，没有您需要的数据!</b>", page.run(new NoDataPromptTag()));
        // A title that is only blank writes nothing, not an empty bold element.
        title.setTitle(" ");
        assertEquals("", page.run(title));
    }

    @Test
    public void headerIsMadeOfMonthUnitAndIndicatorOfTheFirstRow() throws Exception {
        TagPage page = new TagPage(null);
        page.setAttribute("ds", TagPage.query("select '200603' ssny, '济南' dwmc, 'z1' zbbh, '售电量' zbmc from dual"));
        HeaderTag tag = new HeaderTag();
        tag.setName("ds");
        tag.setNyon(true);
        tag.setDwon(true);
        tag.setZbon(true);
        // The surrounding blanks of the prompt are trimmed before it is appended after the month,
        // unit and indicator of the row.
        tag.setPrompt(" 月报 ");
        assertEquals("<b  class=\"header\">2006年03月济南售电量月报</b>", page.run(tag));
    }
}
