/*
 * Tests the list tags, which write one checkbox per module, role or flow and check those that the
 * session's selected user or role holds. rights inserts the grant, role and flow rows once, then
 * builds one shared TagPage whose session holds the user and role lists with the selected entries.
 * boxes reduces the rendered markup to the label of each checkbox in output order, bracketed when
 * checked.
 */
package com.obdanex.struts.taglib.list;

import static org.junit.Assert.assertEquals;

import com.obdanex.TestSupport;
import com.obdanex.struts.taglib.TagPage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The selected user is ryqx[0] (61) of the session list ry, the selected role jsqx[1] / lcjsqx[1]
 * (t5r2) of the session list js.
 */
public class ListTagsTest {

    private static TagPage page;

    @BeforeClass
    public static void rights() throws Exception {
        // The last xt_ryqx row gives user 61 the role t5r2, so that role is checked. Role t5r3 and
        // flow t5l4 carry '1' in their last column and never appear; neither do flow t5l3, which
        // has no step rows, nor step b9.
        TagPage.update("insert into xt_ryqx values (61,null,'query',null,null), (61,null,'query','dw',null),"
                        + " (61,null,'sys','file','upload'), (61,null,'query','welcome',null), (61,null,'sys','x','list'),"
                        + " (61,'t5r2',null,null,null)",
                "insert into xt_jsxx values ('t5r1','甲角色','0'), ('t5r2','乙角色','0'), ('t5r3','停用角色','1')",
                "insert into xt_jsqx values ('t5r2','query',null,null,null,null), ('t5r2',null,null,null,'t5l1','b2'),"
                        + " ('t5r2',null,null,null,'t5l1','null')",
                "insert into xt_lcmbxx values ('t5l1','流程一','0'), ('t5l2','流程二','0'), ('t5l3','无步骤','0'), ('t5l4','停用','1')",
                "insert into xt_lcmbbz values ('t5l1','b1','步骤一',1,'0','1=1'), ('t5l1','b2','步骤二',2,'0','1=1'),"
                        + " ('t5l2','b2','步骤三',1,'0','1=1'), ('t5l2','b9','条件步骤',2,'0','x=1'), ('t5l4','b1','停用步',1,'0','1=1')");
        page = new TagPage(TestSupport.user(1, "9"));
        HttpSession session = page.getSession();
        session.setAttribute("ry", TagPage.query("select 61 user_id from dual union all select 62 from dual"));
        session.setAttribute("selectRy", "ryqx[0]");
        session.setAttribute("js", TagPage.query("select 't5r1' jsbh from dual union all select 't5r2' from dual"));
        session.setAttribute("selectJs", "jsqx[1]");
        session.setAttribute("selectLcJs", "lcjsqx[1]");
    }

    /** Each checkbox written as "name;" or "[name];" when checked. */
    private static String boxes(String html) {
        StringBuffer boxes = new StringBuffer();
        // The pattern takes the attributes of each input and the text after it, skipping an
        // optional dash run and any &nbsp; indent up to the next tag or entity. The indent depth
        // is dropped, so only order, label and check state are compared.
        Matcher m = Pattern.compile("<input ([^>]*)/>(?:------)?(?:&nbsp;)*([^<&]*)").matcher(html);
        while (m.find()) {
            String name = m.group(2).trim();
            boxes.append(m.group(1).contains("checked") ? "[" + name + "]" : name).append(';');
        }
        return boxes.toString();
    }

    @Test
    public void menuChecksTheModulesOfTheSelectedUserAtTheirLevelUnderTheirParents() throws Exception {
        assertEquals("[系统管理];欢迎;[文件管理];[文件上传];文件列表;[查询统计];[单位];", boxes(page.run(new MenuTag())));
    }

    @Test
    public void roleMenuChecksTheModulesOfTheSelectedRoleAmongThoseTheUserMaySee() throws Exception {
        // This second user may see only the query and dw modules, so the role menu lists just
        // those two. The selected role t5r2 holds only query, so dw stays unchecked.
        TagPage zhang = new TagPage(TestSupport.user(2, "0", "query", "dw"));
        zhang.getSession().setAttribute("js", page.getSession().getAttribute("js"));
        zhang.getSession().setAttribute("selectJs", "jsqx[1]");
        assertEquals("[查询统计];单位;", boxes(zhang.run(new RoleMenuTag())));
    }

    @Test
    public void rolesOfTheSelectedUserAreChecked() throws Exception {
        assertEquals("甲角色;[乙角色];", boxes(page.run(new RoleTag())));
    }

    @Test
    public void flowsAndTheirStepsOfTheSelectedRoleAreChecked() throws Exception {
        // a step is checked only under its own flow; the row with step "null" gives the right to create
        assertEquals("[流程一];[是否具有新建该流程权限)];步骤一;[步骤二];流程二;是否具有新建该流程权限);步骤三;",
                boxes(page.run(new FlowMenuTag())));
    }
}
