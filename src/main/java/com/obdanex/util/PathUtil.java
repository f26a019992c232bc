package com.obdanex.util;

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
                .getAttribute("com.obdanex.struts.upload.path");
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
                .getAttribute("com.obdanex.struts.report.path");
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
                .getAttribute("com.obdanex.struts.bzwj.path");
        return path;
    }
}
