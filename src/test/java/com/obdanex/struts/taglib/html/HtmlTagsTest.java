/*
 * Checks the html tags by rendering them on a TagPage, whole with run, or step by step with start,
 * doEndTag and take when one tag nests in another. FormTagExt gathers the rules of the CheckTag
 * children started under it into a submit check function and puts an inited form bean into the
 * request. The other tests pin the exact markup of the messages, button, link, date and image
 * tags, and the JspException from a check outside a form or from a malformed default date.
 */
package com.obdanex.struts.taglib.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obdanex.TestSupport;
import com.obdanex.struts.action.TestForm;
import com.obdanex.struts.taglib.TagPage;

import java.util.HashMap;

import javax.servlet.jsp.JspException;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;

public class HtmlTagsTest {

    /**
     * Builds a CheckTag for one field. As the form test shows, a text field is read by its value
     * and a number field by parseFloat, so notnull fails on a blank trimmed value and notzero on
     * NaN or 0; on failure the prompt is added to the alert text.
     */
    private static CheckTag check(String fieldId, String type, String rule, String prompt) {
        CheckTag tag = new CheckTag();
        tag.setFieldId(fieldId);
        tag.setType(type);
        tag.setRule(rule);
        tag.setPrompt(prompt);
        return tag;
    }

    @Test
    public void formWritesTheRulesOfItsCheckTagsAndInitsItsForm() throws Exception {
        TagPage page = new TagPage(TestSupport.user(1, "9"));
        FormTagExt form = new FormTagExt();
        form.setAction("/test.do");
        form.setCheck(true);
        // The form is started first because every CheckTag is started with it as parent, and a
        // check with no enclosing form fails the page.
        page.start(form, null);
        page.start(check("n", "text", "notnull", "名称"), form).doEndTag();
        page.start(check("num", "number", "notzero", "数量"), form).doEndTag();
        // The form ends only after both checks have ended, so the rules of n and num appear
        // together, in that order, in one function.
        form.doEndTag();
        String html = page.take();
        assertTrue(html, html.startsWith("<form name=\"testForm\" method=\"post\" action=\"/test.do\" onsubmit=\"return checkForm(this);\">"));
        assertTrue(html, html.contains("obj=document.getElementById('n');value=obj.value;if(value==null||trim(value).length==0)"
                + "{canreturn=false;prompt+=\"    名称\\n\";}obj=document.getElementById('num');value=parseFloat(obj.value);"
                + "if(isNaN(value)||value==0){canreturn=false;prompt+=\"    数量\\n\";}"));
        // The bean is looked up in the request under the form's name, testForm, and must be inited
        // and carry the form's action.
        TestForm bean = (TestForm) page.getRequest().getAttribute("testForm");
        assertTrue(bean.isInited());
        assertEquals("/test.do", bean.getAction());
        // a second form on the page checks its own rules under its own function
        FormTagExt second = new FormTagExt();
        second.setAction("/test.do");
        second.setCheck(true);
        page.start(second, null);
        page.start(check("m", "text", "notnull", "备注"), second).doEndTag();
        second.doEndTag();
        html = page.take();
        assertTrue(html, html.contains("onsubmit=\"return checkForm1(this);\">")
                && html.contains("function checkForm1(f){var canreturn=true;var prompt=\"\";obj=document.getElementById('m');"));
    }

    @Test(expected = JspException.class)
    public void checkTagOutsideAFormFailsThePage() throws Exception {
        new TagPage(null).run(check("n", "text", "notnull", "x"));
    }

    @Test
    public void messagesAreIteratedInJspModeAndAlertedOtherwise() throws Exception {
        TagPage page = new TagPage(null);
        ActionMessages messages = new ActionMessages();
        messages.add("a", new ActionMessage("info.prompt", "甲's"));
        messages.add("b", new ActionMessage("plain", false));
        page.getRequest().setAttribute(Globals.ERROR_KEY, messages);
        MessagesTag tag = new MessagesTag();
        tag.setId("msg");
        // In JSP mode, starting the tag puts the text of the first message into the page attribute
        // named by id and writes nothing.
        page.start(tag, null);
        assertEquals("甲's", page.getAttribute("msg"));
        assertEquals("", page.take());
        tag.setDisplayType("alert");
        assertEquals("<script>\nfunction promptMessages(){alert('\\u7532\\'s\\nplain\\n');}\nif(window.addEventListener)"
                + "window.addEventListener('load',promptMessages);else window.attachEvent('onload',promptMessages)\n</script>\n",
                page.run(tag));
    }

    @Test
    public void buttonsAndLinksCallTheirScripts() throws Exception {
        // Each button and link tag is run on its own, and its ids and action become the quoted
        // arguments of the script call in its onclick or href.
        TagPage page = new TagPage(null);
        SelectDelTag del = new SelectDelTag();
        del.setSelectId("s");
        SelectDelAllTag all = new SelectDelAllTag();
        all.setSelectId("s");
        all.setImg("/img/x.gif");
        SubmitWithSelectTag submit = new SubmitWithSelectTag();
        submit.setFormId("f");
        submit.setSelectId("s");
        submit.setHideId("h");
        submit.setAction("/test.do");
        SubmitByHrefTag href = new SubmitByHrefTag();
        href.setAction("/test.do");
        href.setSelectId("s");
        href.setSelectName("n");
        href.setText("提交");
        assertEquals("<button  onclick=\"selectFieldDel('s')\">删除</button>", page.run(del));
        assertEquals("<button  onclick=\"selectFieldDelAll('s')\"><img  src=\"/img/x.gif\" alt=\"全删\" /></button>", page.run(all));
        // Given an image, the delete-all button writes it with its own alt text; GobackTag, given
        // nothing, writes a fixed image and calls goBack(-1).
        assertEquals("<button  onclick=\"goBack(-1)\"><img  src=\"/image/goback.gif\" alt=\"返回\" /></button>", page.run(new GobackTag()));
        assertEquals("<button  onclick=\"submitWithSelectField('f','s','h','/test.do')\">提交</button>", page.run(submit));
        // A SelectFieldTag with nothing set writes "none" as its label and an empty onclick.
        assertEquals("<a onmouseover=\"this.style.cursor='hand'\" onmouseout=\"this.style.cursor=''\" onclick=\"\">none</a>",
                page.run(new SelectFieldTag()));
        assertEquals("<a  href=\"javascript:submitWithHref('/test.do','s','n')\">提交</a>", page.run(href));
    }

    @Test
    public void dateFieldsOpenTheirCalendarOnTheFieldTheyWrite() throws Exception {
        TagPage page = new TagPage(null);
        // The tag reads its property from the bean named d; the empty map has no value for it, so
        // the default date is written.
        page.setAttribute("d", new HashMap());
        DateTag date = new DateTag();
        date.setName("d");
        date.setProperty("a.b");
        date.setDefaultdate("2006-03-15");
        // The id is the property with its dot removed, so property a.b gives name a.b, id ab and
        // openDate('ab').
        assertEquals("<input type=\"text\" name=\"a.b\" value=\"2006-03-15\" onclick=\"openDate('ab')\" id=\"ab\">", page.run(date));
        // the same tag instance, reused by the container for the next field, derives that field's id
        date.setProperty("c");
        assertTrue(page.run(date).endsWith("onclick=\"openDate('c')\" id=\"c\">"));
        DateYMTag ym = new DateYMTag();
        ym.setName("d");
        ym.setProperty("m");
        ym.setDefaultdate("2006-03");
        assertEquals("<input type=\"text\" name=\"m\" value=\"2006-03\" onclick=\"openDateYM('m')\" id=\"m\">", page.run(ym));
    }

    @Test
    public void aRangeIsOpenedOnlyWithBothYears() throws Exception {
        TagPage page = new TagPage(null);
        page.setAttribute("d", new HashMap());
        DateTag date = new DateTag();
        date.setName("d");
        date.setProperty("a");
        date.setMinYear(1990);
        // With only minYear set, the plain openDate call is still written; openDateWithRange needs
        // both years.
        assertTrue(page.run(date).contains("onclick=\"openDate('a')\""));
        date.setMaxYear(2010);
        assertTrue(page.run(date).contains("onclick=\"openDateWithRange('a',1990,2010)\""));
    }

    @Test
    public void aBadDefaultDateIsRefused() throws Exception {
        try {
            new DateTag().setDefaultdate("2006-13-45");
            fail();
        } catch (JspException e) {
            assertEquals("2006-13-45 format is invalid", e.getMessage());
        }
        try {
            new DateYMTag().setDefaultdate("200603");
            fail();
        } catch (JspException expected) {
        }
    }

    @Test
    public void imgWritesSizeAndBorderUnderTheContextPath() throws Exception {
        ImgTag img = new ImgTag();
        img.setSrc("/img/a.gif");
        img.setWidth("10");
        img.setBorder("0");
        // Only the attributes that were set are written, in the order src, width, border.
        assertEquals("<img  src=\"/img/a.gif\" width=\"10\" border=\"0\" />", new TagPage(null).run(img));
    }
}
