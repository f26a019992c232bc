/*
 * Reads directory paths stored as servlet-context attributes under keys defined in Global,
 * reaching the context through the request's session. Each getter casts the attribute to String
 * and returns null when it has not been set.
 */
package com.obdanex.util;

import com.obdanex.struts.Global;

import javax.servlet.http.HttpServletRequest;

public class PathUtil {

    /**
     * 获取上传文件路径
     * 
     * @param request
     * @return
     */
    public static String getUploadPath(HttpServletRequest request) {
        String path = (String) request.getSession().getServletContext()
                .getAttribute(Global.UPLOAD_PATH);
        return path;
    }

    /**
     * 获取报表路径
     * 
     * @param request
     * @return
     */
    public static String getReportPath(HttpServletRequest request) {
        String path = (String) request.getSession().getServletContext()
                .getAttribute(Global.REPORT_PATH);
        return path;
    }

    /**
     * 获取bzwj上传路径
     * 
     * @param request
     * @return
     */
    public static String getUploadBzwjPath(HttpServletRequest request) {
        String path = (String) request.getSession().getServletContext()
                .getAttribute(Global.BZWJ_PATH);
        return path;
    }
}
