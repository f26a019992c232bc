/*
 * Drives UpLoadAction and DownLoadAction through their Struts mappings with mock servlet objects,
 * over a webapp root inside the temporary folder, so stored files land under
 * WEB-INF/file/<project> there. run() builds the request, session and form, and it keeps the
 * response and forward of the last call in fields that each test reads afterwards. upload() wraps
 * bytes in a FormFile, and message() reads the first error the action left on the request.
 * Together the tests cover listing, byte-exact download, delete, a repeated name, names that leave
 * the folder, and a file missing on disk.
 */
package com.obdanex.util;

import static org.junit.Assert.*;

import com.obdanex.TestSupport;
import com.obdanex.struts.Global;
import com.obdanex.struts.action.ModuleAction;
import com.dareway.util.DataStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Random;

import login.LoginUser;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.upload.FormFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/** UpLoadAction and DownLoadAction as the servlet maps them, on a webapp root in a temporary folder. */
public class UpLoadActionTest {

    /**
     * The folder is new for each test, so files stored by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * There is one user per test instance; the last test reads the current page that the download
     * action set on it.
     */
    private LoginUser user = TestSupport.user(1, "9");
    /**
     * Both fields are overwritten by every run(), so they hold only the results of the last
     * action.
     */
    private MockHttpServletResponse response;
    private ActionForward forward;

    /** Runs the action mapped to path for project xmbh, with the file and the request params (name, value...). */
    private MockHttpServletRequest run(String path, String xmbh, FormFile file, String... params) throws Exception {
        // The context is rooted in the temporary folder, so the paths the action resolves through
        // it point inside that folder.
        MockServletContext context = new MockServletContext("file:" + tmp.getRoot().getPath());
        MockHttpServletRequest request = new MockHttpServletRequest(context);
        MockHttpSession session = new MockHttpSession(context);
        // The actions find the signed-in user in the session under Global.USER_KEY.
        session.setAttribute(Global.USER_KEY, user);
        request.setSession(session);
        // params come in name, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        UpLoadForm form = new UpLoadForm();
        form.setXmbh(xmbh);
        form.setTheFile(file);
        // Only /upload gets UpLoadAction; every other path gets DownLoadAction.
        ModuleAction action = "/upload".equals(path) ? (ModuleAction) new UpLoadAction() : new DownLoadAction();
        action.setServlet(TestSupport.servlet());
        // The mapping comes from the module config of the shared test context, so forward paths
        // are those of the real configuration.
        ModuleConfig config = (ModuleConfig) TestSupport.context().getAttribute(Globals.MODULE_KEY);
        response = new MockHttpServletResponse();
        // forward is null when the action wrote the response itself, as a download does.
        forward = action.execute((ActionMapping) config.findActionConfig(path), form, request, response);
        return request;
    }

    private MockHttpServletRequest upload(String xmbh, final String name, final byte[] data) throws Exception {
        // The setters do nothing; the name and data are fixed when the file is made.
        FormFile file = new FormFile() {
            public String getContentType() { return null; }
            public void setContentType(String type) {}
            public int getFileSize() { return data.length; }
            public void setFileSize(int size) {}
            public String getFileName() { return name; }
            public void setFileName(String fileName) {}
            public byte[] getFileData() { return data; }
            public InputStream getInputStream() { return new ByteArrayInputStream(data); }
            public void destroy() {}
        };
        // Every upload sends the same parameters, so the tests differ only in project, file name
        // and bytes.
        return run("/upload", xmbh, file, "upload", "1", "wjzl", "1");
    }

    private static String message(MockHttpServletRequest request) {
        ActionMessages messages = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        // Takes the first value of the first error message, and throws if the action left none.
        return (String) ((ActionMessage) messages.get().next()).getValues()[0];
    }

    @Test
    public void uploadedFilesAreListedPerProjectAndDownloadByteForByte() throws Exception {
        // a and c are filled from fixed seeds, so every run uses the same bytes; b is five text
        // bytes.
        byte[] a = new byte[20000], b = "hello".getBytes("UTF-8"), c = new byte[9000];
        new Random(1).nextBytes(a);
        new Random(2).nextBytes(c);
        upload("UP", "a.bin", a);
        assertEquals("/upload/addFile.jsp", forward.getPath());
        upload("UP", "b.txt", b);
        upload("UQ", "c.dat", c);

        // With no file and no parameters, the action lists project UP's files in fileDs, and UQ's
        // file is left out.
        DataStore ds = (DataStore) run("/upload", "UP", null).getAttribute("fileDs");
        assertEquals("/upload/list.jsp", forward.getPath());
        assertEquals(2, ds.rowCount());
        // wjm drops the extension, so a.bin is listed as a.
        assertEquals("a", ds.getString(0, "wjm"));
        assertEquals("b", ds.getString(1, "wjm"));
        // xh is trimmed before it is sent back as the download parameter.
        run("/download", "UP", null, "xh", ds.getString(0, "xh").trim());
        assertNull(forward);
        assertArrayEquals(a, response.getContentAsByteArray());
        run("/download", "UP", null, "xh", ds.getString(1, "xh").trim());
        assertArrayEquals(b, response.getContentAsByteArray());
        // xh counts per project: UQ's first file is xh 1 too
        run("/download", "UQ", null, "xh", "1");
        assertArrayEquals(c, response.getContentAsByteArray());
    }

    @Test
    public void deleteRemovesTheRowTheFileAndTheEmptyFolder() throws Exception {
        upload("UD", "a.txt", new byte[] {1});
        assertTrue(new File(tmp.getRoot(), "WEB-INF/file/UD/a.txt").isFile());
        MockHttpServletRequest request = run("/upload", "UD", null, "action", "delete", "xh", "1");
        assertEquals("上传文件删除成功！", message(request));
        // No list is set after a delete, and once the last file is gone the project folder goes
        // too.
        assertNull(request.getAttribute("fileDs"));
        assertFalse(new File(tmp.getRoot(), "WEB-INF/file/UD").exists());
    }

    @Test
    public void theSameNameAgainIsRefused() throws Exception {
        upload("UR", "a.txt", new byte[] {1});
        // The second upload with the same project and name is refused, and the first row stays the
        // only one.
        MockHttpServletRequest request = upload("UR", "a.txt", new byte[] {2});
        assertEquals("该文件名称已存在！请修改名称后再传！", message(request));
        assertEquals(1, UpLoadAction.getFileDS("UR").rowCount());
    }

    @Test
    public void aNameThatEscapesTheFolderIsRefused() throws Exception {
        // A ".." in the project or in the file name is refused before anything is written, so the
        // webapp root stays empty and no row is added.
        assertEquals("文件名称不合法！请修改名称后再传！", message(upload("../UE", "a.txt", new byte[] {1})));
        assertEquals("文件名称不合法！请修改名称后再传！", message(upload("UE", "../../a.txt", new byte[] {1})));
        assertEquals(0, tmp.getRoot().list().length);
        assertEquals(0, UpLoadAction.getFileDS("UE").rowCount());
    }

    @Test
    public void aFileMissingOnDiskGivesTheMessageInTheList() throws Exception {
        upload("UM", "a.txt", new byte[] {1});
        // Only the stored file is removed; its row stays in the table.
        assertTrue(new File(tmp.getRoot(), "WEB-INF/file/UM/a.txt").delete());
        MockHttpServletRequest request = run("/download", "UM", null, "xh", "1");
        assertEquals("没有找到相应文件，请与系统管理员联系!", message(request));
        // The error is shown on the layout page, with the list page set as the user's current
        // page.
        assertEquals("/layout.jsp", forward.getPath());
        assertEquals("/upload/list.jsp", user.getCurrentPage());
    }
}
