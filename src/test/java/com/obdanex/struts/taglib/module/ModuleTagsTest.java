/*
 * Renders the layout and menu tags directly on a MockPageContext built from the shared TestSupport
 * context and a request to /main.do for a given user. render returns the URL the tag included,
 * when there is one, and otherwise the written text, so one helper serves both the content tag and
 * the writing tags. The first test runs a request that switches the admin to module query.dw, and
 * the tags rendered after it show that module; table builds a MenuTableTag for a given index.
 */
package com.obdanex.struts.taglib.module;

import static org.junit.Assert.*;

import com.obdanex.TestSupport;
import com.obdanex.struts.Global;
import com.obdanex.struts.config.ModuleDigester;
import com.obdanex.struts.taglib.tree.MenuTableTag;
import com.obdanex.struts.taglib.tree.MenuTreeTag;
import com.obdanex.struts.user.User;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.jsp.tagext.TagSupport;

import login.LoginUser;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** The tags of layout.jsp and welcome.jsp: module menu bar, position, content, menu tree and table. */
public class ModuleTagsTest {

    /** What the tag writes, or the page it includes. */
    private static String render(TagSupport tag, User user) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The labels are Chinese, so the response is set to UTF-8; otherwise getContentAsString
        // would decode the written bytes with the mock's default encoding.
        response.setCharacterEncoding("UTF-8");
        // MenuTreeTag names its script variable after this id: with t and module query, it gives
        // menuqueryt.
        tag.setId("t");
        tag.setPageContext(new MockPageContext(TestSupport.context(), TestSupport.request("/main.do", user), response));
        tag.doStartTag();
        return response.getIncludedUrl() != null ? response.getIncludedUrl() : response.getContentAsString();
    }

    private static MenuTableTag table(int index) {
        MenuTableTag tag = new MenuTableTag();
        tag.setIndex(index);
        return tag;
    }

    @Test
    public void layoutShowsTheModuleSwitchedTo() throws Exception {
        LoginUser admin = TestSupport.user(1, "9");
        MockHttpServletRequest request = TestSupport.request("/main.do", admin);
        request.addParameter("module", "query.dw");
        // After the switch, the bar shows the current top module unlinked with class nav1, and the
        // other top module as a link to main.do?module=sys.
        TestSupport.run(request);
        assertEquals("<td class=\"nav\" ><a class=\"nav\" href=\"/main.do?module=sys\" >系统管理</a></td>"
                     + "<td class=\"nav1\" >查询统计</td>", render(new AllMenuTag(), admin));
        String position = render(new PositionTag(), admin);
        // The position runs from the top module down to the current one, joined by an escaped >
        // sign, and includes a link to home.do.
        assertTrue(position.contains("位置:查询统计&gt;单位</td>") && position.contains("/home.do"));
        assertEquals("/dwtree.jsp", render(new ContentTag(), admin));
        String tree = render(new MenuTreeTag(), admin);
        assertTrue(tree.contains("menuqueryt.add(0,-1,'\\u67E5\\u8BE2\\u7EDF\\u8BA1','','','','/img/home.gif');\n"
                                 + "menuqueryt.add(1,0,'\\u5355\\u4F4D','\\/main.do?module=query.dw'"));
        // The tree script ends with a call on node 1, which is the node of the current module
        // query.dw.
        assertTrue(tree.endsWith("menuqueryt.s(1);</script></div>"));
    }

    @Test
    public void aPlainUserSeesOnlyTheGrantedModules() throws Exception {
        LoginUser zhang = TestSupport.user(2, "0", "query", "dw");
        // A plain user granted query and dw gets the same content page, while the bar and the tree
        // show only the query branch and nothing of sys.
        assertEquals("/dwtree.jsp", render(new ContentTag(), zhang));
        assertEquals("<td class=\"nav1\" >查询统计</td>", render(new AllMenuTag(), zhang));
        String tree = render(new MenuTreeTag(), zhang);
        assertTrue(tree.contains("module=query.dw") && !tree.contains("sys"));
    }

    @Test
    public void menuTableListsTheGrantedModulesOfASecondLevelModule() throws Exception {
        // Index 1 picks the second top module: the admin sees its file module with upload and list
        // laid out in a two-column table, and index 2 yields an empty string.
        String all = render(table(1), TestSupport.user(1, "9"));
        assertTrue(all.contains("'olap-menu-head'>文件管理</td>"));
        assertTrue(all.contains("href='/main.do?module=sys.file.upload'>文件上传</a></td><td width=\"50%\">"));
        assertTrue(all.contains("href='/main.do?module=sys.file.list'>文件列表</a></td></tr></table>"));
        // A user granted only upload sees that link alone.
        String one = render(table(1), TestSupport.user(4, "0", "upload"));
        assertTrue(one.contains("module=sys.file.upload") && !one.contains("sys.file.list"));
        assertEquals("", render(table(2), TestSupport.user(1, "9")));
        // A module without a page links to itself too: main.do opens the default module below it.
        File file = File.createTempFile("module-config", ".xml");
        Files.write(file.toPath(), ("<module-config name='t'><module name='sys' text='s' path='/main.do'>"
                                    + "<module name='file' text='f'><module name='g4' text='g4'>"
                                    + "<module name='g4a' text='g4a' contentPage='/welcome.jsp'/>"
                                    + "</module></module></module></module-config>").getBytes("UTF-8"));
        Object shipped = TestSupport.context().getAttribute(Global.MODULE_CONFIG_KEY);
        // ModuleDigester parses the temp file into the config the tags read from the context. The
        // shipped config is put back in finally because every test shares that context.
        TestSupport.context().setAttribute(Global.MODULE_CONFIG_KEY, ModuleDigester.digester(file.getPath()));
        try {
            assertTrue(render(table(0), TestSupport.user(1, "9")).contains("href='/main.do?module=sys.file.g4'>g4</a>"));
        } finally {
            TestSupport.context().setAttribute(Global.MODULE_CONFIG_KEY, shipped);
            file.delete();
        }
    }
}
