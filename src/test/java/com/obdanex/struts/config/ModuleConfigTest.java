/*
 * Reads the ModuleConfig that the servlet loaded from the shipped module file. It checks default
 * and named module selection, the top-level module above a user's module, and the rights enforced
 * by the configured SecurityFactory. Role "9" acts as the admin, and users with role "0" see only
 * the modules they were granted.
 */
package com.obdanex.struts.config;

import static org.junit.Assert.*;

import com.obdanex.TestSupport;
import com.obdanex.struts.Global;
import com.obdanex.struts.user.SecurityFactory;
import com.obdanex.struts.user.User;

import login.LoginUser;

import org.junit.Before;
import org.junit.Test;

/** The shipped WEB-INF/module-config.xml as the servlet read it. */
public class ModuleConfigTest {

    private ModuleConfig config;
    /**
     * An admin with role "9" and no listed rights.
     */
    private User admin = TestSupport.user(1, "9");

    @Before
    public void setUp() throws Exception {
        config = (ModuleConfig) TestSupport.context().getAttribute(Global.MODULE_CONFIG_KEY);
    }

    private String selected(User user, String fullName) {
        Module module = config.getSelectedModule(user, fullName);
        return module == null ? null : module.getFullName();
    }

    @Test
    public void defaultModuleIsTheFirstAuthorizedOneWithAPage() {
        // The defaults follow the rights: the admin gets the first page module, a user with query
        // and dw gets query.dw, a user with upload gets sys.file.upload, and a user with no rights
        // gets null.
        assertEquals("sys.welcome", selected(admin, null));
        assertEquals("query.dw", selected(TestSupport.user(2, "0", "query", "dw"), null));
        assertEquals("sys.file.upload", selected(TestSupport.user(4, "0", "upload"), null));
        assertNull(selected(TestSupport.user(3, "0"), null));
    }

    @Test
    public void namedModuleAndModulesWithoutPage() {
        Module upload = config.getSelectedModule(admin, "sys.file.upload");
        assertEquals("/upload/addFile.jsp", upload.getContentPage());
        assertEquals("系统管理&gt;文件管理&gt;文件上传", upload.getFullText());
        // The upload module has no path of its own and inherits /main.do from above.
        assertEquals("/main.do", upload.getPath());
        assertEquals("sys.welcome", selected(admin, "sys"));
        // sys.file has no page, so the first authorized page below it is chosen.
        assertEquals("sys.file.upload", selected(admin, "sys.file"));
        assertNull(selected(admin, "sys.none"));
    }

    @Test
    public void currentModuleIsTheTopLevelOneAboveTheUsersModule() {
        LoginUser user = TestSupport.user(2, "0", "query", "dw");
        // With no current module, the default query.dw is used and its root, query, is returned.
        assertEquals("query", config.getCurrentModule(user).getFullName());
        user.setCurrentModule(config.getSelectedModule(user, "sys.file.list"));
        // After the current module is set to sys.file.list, the root above it is sys.
        assertEquals("sys", config.getCurrentModule(user).getFullName());
    }

    @Test
    public void adminHasEveryRightAPlainUserTheGrantedOnes() throws Exception {
        SecurityFactory factory = (SecurityFactory) TestSupport.context().getAttribute(Global.SECURITY_FACTORY_KEY);
        Module dw = config.getSelectedModule(admin, "query.dw");
        Module upload = config.getSelectedModule(admin, "sys.file.upload");
        User zhang = TestSupport.user(2, "0", "query", "dw");
        assertTrue(factory.check(admin, null, upload) && factory.check(admin, null));
        assertTrue(factory.check(zhang, null, dw) && factory.check(zhang, null));
        assertFalse(factory.check(zhang, null, upload));
        assertFalse(factory.check(TestSupport.user(3, "0"), null));
    }
}
