/*
 * Streams a stored project file to the browser. The record number xh from the request and the
 * project number from the form select the file name and type from wjxx. The file is then read from
 * the project's folder under WEB-INF/file and copied to the response in 8 KB chunks. On a missing
 * file or any other error it adds a message and forwards to "next" instead.
 */
package com.obdanex.util;

import com.obdanex.struts.action.ModuleAction;
import com.dareway.util.DataStore;
import com.dareway.util.Log4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DownLoadAction extends ModuleAction {

    public ActionForward perform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        UpLoadForm f = (UpLoadForm) form;
        // xh must be a parseable integer; a missing or non-numeric value throws before the try
        // block and so escapes this method.
        int xh = Integer.parseInt(request.getParameter("xh"));

        // 通过response将目标文件写到客户端
        try {
            Sql sql = new Sql("select wjm,wjlx from wjxx where xh=? and xmbh=? ");
            sql.setInt(1, xh);
            sql.setString(2, f.getXmbh());
            DataStore ds = sql.query();

            // Row 0 is read without checking the row count, so the first matching record is used.
            String fileLx = ds.getString(0, "wjlx");
            // UpLoadAction写入的目录：WEB-INF/file/项目编号/
            String dir = request.getSession().getServletContext().getRealPath("/") + "/WEB-INF/file/" + f.getXmbh() + "/";
            File file = null;
            // A null type means the name is stored without an extension. The type is then set to
            // empty so that the content-type checks below match nothing.
            if (fileLx == null) {
                fileLx = "";
                file = new File(dir
                        + ds.getString(0, "wjm"));

            } else {

                // Otherwise the path is name plus "." plus type; for example, "plan" and "pdf"
                // give ".../WEB-INF/file/<xmbh>/plan.pdf".
                file = new File(dir
                        + ds.getString(0, "wjm") + "." + fileLx);
            }

            Log4j.debug(this, "bbbbbbbbbbb" + file);
            InputStream in = new FileInputStream(file);
            byte[] data = new byte[8192];
            int temp = 0;

            // Only doc, pdf and xls get an explicit content type, compared case-insensitively; any
            // other type leaves the content type unset.
            if ("doc".equalsIgnoreCase(fileLx)) {
                Log4j.debug(this, "ccccccccc");
                response.setContentType("application/msword");
            } else if ("pdf".equalsIgnoreCase(fileLx)) {
                response.setContentType("application/pdf");
            } else if ("xls".equalsIgnoreCase(fileLx)) {
                response.setContentType("application/vnd.ms-excel");
            }

            // The inner finally closes the file even when writing to the client fails.
            try {
                while ((temp = in.read(data, 0, 8192)) != -1) {
                    // 写数据到客户端
                    response.getOutputStream().write(data, 0, temp);
                }
            } finally {
                // 关闭流
                in.close();
            }
        } catch (FileNotFoundException e) {
            addError(request, "没有找到相应文件，请与系统管理员联系!");
            // newWindow is false on both error paths and true only after a completed download.
            request.setAttribute("newWindow", "false");
            return putInner(mapping, "next", request);

        }

        catch (Exception e) {
            Log4j.error(this, e.getMessage(), e);
            addError(request, "文件下载发生错误，请重试!");
            request.setAttribute("newWindow", "false");
            return putInner(mapping, "next", request);
        }

        request.setAttribute("newWindow", "true");
        // Returning null after writing the response body means no page forward is rendered.
        return null;
    }

}
