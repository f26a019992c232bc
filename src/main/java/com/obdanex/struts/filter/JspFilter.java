package com.obdanex.struts.filter;

import com.obdanex.struts.Global;
import com.dareway.util.Log4j;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***
 * <p>
 * 过滤直接访问Jsp的请求。<br>
 * 未经Action转发而直接访问的Jsp请求（错误页面除外）将被重定向到错误页面。
 * 错误页面路径通过过滤器的初始化参数error-page进行配置。
 * </p>
 *
 */
public class JspFilter implements Filter {
    /***错误页面路径*/
    private String errorPage = "/visitError.html";

    public void destroy() {
    }

    /**
     * The error-page init parameter replaces the default path only when it is present. The path is
     * taken relative to the context root, because doFilter prefixes the context path.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        String configuredErrorPage = filterConfig.getInitParameter("error-page");
        if (configuredErrorPage != null) {
            this.errorPage = configuredErrorPage;
        }
    }

    public void doFilter(ServletRequest request,
            ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String path = httpRequest.getServletPath();
        // Only paths ending in ".jsp" are redirected, compared case-insensitively. Paths ending in
        // errorcode.jsp or errorpage.jsp are exempt, as is any request that came through an action
        // (Global.REQUEST_BY_ACTION). A null servlet path passes through.
        if (path != null
                && !path.toLowerCase().endsWith("errorcode.jsp") && !path.toLowerCase().endsWith("errorpage.jsp")
                && path.toLowerCase().endsWith(".jsp") && request.getAttribute(Global.REQUEST_BY_ACTION) == null) {
            Log4j.info(this, "user visit by jsp directly(" + path + "),turn to ["
                    + this.errorPage + "]");
            ((HttpServletResponse) response).sendRedirect(httpRequest
                    .getContextPath()
                    + this.errorPage);
            // Returning without calling the chain keeps the JSP from rendering after the redirect.
            return;
        }

        chain.doFilter(request, response);
    }
}
