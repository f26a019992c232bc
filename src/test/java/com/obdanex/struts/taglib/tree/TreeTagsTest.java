/*
 * Tests the tree tags, which write a dTree script of units or users for a user of unit t5. units
 * inserts unit t5 with two children, and users of t5 and t5a, some of whom are left out of the
 * trees. run sets the id, the selectId u and multiSelect on a tag, then undoes the JavaScript
 * escapes of its output so the expected text reads plainly; each tree variable is d followed by
 * the id.
 */
package com.obdanex.struts.taglib.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obdanex.TestSupport;
import com.obdanex.struts.taglib.TagPage;

import login.LoginUser;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class TreeTagsTest {

    @BeforeClass
    public static void units() throws Exception {
        // Unit t5b carries '1' and never appears. In the sender tree user 51 is the current user,
        // 53 has a value in its last column and 54 has '1', so of the users of t5 only 55 is
        // listed.
        TagPage.update("insert into tydb_dwxx values ('t5','测试局','jn','0'), ('t5a','甲所','t5','0'), ('t5b','乙所','t5','1')",
                "insert into base_xt_dwxx values (51,'t5','测试局','jn'), (52,'t5a','甲所','t5')",
                "insert into yxjk_user values (51,'t5u1','甲一','0',51,null), (52,'t5u2','甲二',null,52,null),"
                        + " (53,'t5u3','离职',null,51,date '2020-01-01'), (54,'t5u4','领导','1',51,null), (55,'t5u5','甲五','0',51,null)");
    }

    private static LoginUser user() {
        LoginUser user = TestSupport.user(51, "0");
        user.setDeptId(51);
        user.setDeptCode("t5");
        return user;
    }

    private static String run(TreeTag tag, String id, boolean multiSelect) throws Exception {
        tag.setId(id);
        tag.setSelectId("u");
        tag.setMultiSelect(multiSelect);
        return StringEscapeUtils.unescapeJavaScript(new TagPage(user()).run(tag));
    }

    @Test
    public void theBaseTreeWritesNothing() throws Exception {
        assertEquals("", run(new TreeTag(), "t", true));
    }

    @Test
    public void unitTreeHasTheTopUnitAndItsActiveChildren() throws Exception {
        // The tree is rebuilt first so that it is built from the unit rows present now; spaces 1
        // writes one &nbsp; after the prompt.
        DwTreeNode.rebuildTree();
        DwTreeTag tag = new DwTreeTag();
        tag.setPrompt("单位:");
        tag.setSpaces(1);
        tag.setStyleClass("tc");
        assertEquals("单位:&nbsp;<a href=\"javascript:ddw.openAll();\">打开所有节点</a> |  <a href=\"javascript:ddw.closeAll();\">"
                + "关闭所有节点</a><div  class=\"tc\" id=\"dw\"><script type=\"text/javascript\">ddw=new dTree('ddw');"
                + "ddw.add(0,-1,'所有单位','','所有单位','u',false);ddw.add(1,0,'省公司','sh','省公司','u',false,'/img/dwicon.gif');"
                + "ddw.add(2,0,'下级供电企业','','下级供电企业','u',false);"
                + "ddw.add(3,2,'济南供电公司','jn','济南供电公司','u',false,'/img/dwicon.gif');document.write(ddw);</script></div>",
                run(tag, "dw", false));
        // a second top unit fails the build, and the next call tries again instead of keeping a bare root
        TagPage.update("insert into tydb_dwxx values ('t6','另一省',null,'0')");
        try {
            DwTreeNode.rebuildTree();
            fail();
        } catch (Exception expected) {
        }
        try {
            DwTreeNode.getTreeList();
            fail();
        } catch (Exception expected) {
        }
        // The extra top unit is removed so that later builds of the tree succeed again.
        TagPage.update("delete from tydb_dwxx where dwbh='t6'");
    }

    @Test
    public void senderTreeListsTheActiveOtherUsersOfTheUnitAndItsChildren() throws Exception {
        // Users are grouped under unit t5 and then its child t5a; a user's node carries the user's
        // number as its value and a unit's node an empty one.
        String html = run(new RyTreeTag(), "ry", false);
        assertTrue(html, html.startsWith("<div  id=\"ry\"><script type=\"text/javascript\">dry=new dTree('dry');"
                + "dry.add(0,-1,'发送人员','','发送人员','u',false);dry.add(1,0,'测试局','','测试局','u',false);"
                + "dry.add(2,1,'甲五','55','甲五','u',false,'/img/user.gif');dry.add(3,0,'甲所','','甲所','u',false);"
                + "dry.add(4,3,'甲二','52','甲二','u',false,'/img/user.gif');document.write(dry);"));
    }

    @Test
    public void ownUnitTreeIsTheUsersUnitAndItsActiveChildren() throws Exception {
        // With multiSelect, every add call carries true. The root is the user's own unit t5, with
        // only its active child t5a below it.
        String html = run(new ZpzjTreeTag(), "zp", true);
        assertTrue(html, html.contains("dzp=new dTree('dzp');dzp.add(0,-1,'测试局','t5','测试局','u',true,'/img/dwicon.gif');"
                + "dzp.add(1,0,'甲所','t5a','甲所','u',true,'/img/dwicon.gif');document.write(dzp);"));
    }
}
