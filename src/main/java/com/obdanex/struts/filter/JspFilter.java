package com.obdanex.struts.filter;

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
    public void init(FilterConfig filtercongif) throws ServletException {
        String configuredErrorPage = filtercongif.getInitParameter("error-page");
        if (configuredErrorPage != null) {
            this.errorPage = configuredErrorPage;
        }
    }

    public void doFilter(ServletRequest servletrequest,
            ServletResponse servletresponse, FilterChain filterchain)
            throws IOException, ServletException {
        HttpServletRequest hrequest = (HttpServletRequest) servletrequest;
        String path = hrequest.getServletPath();
        // Only paths ending in ".jsp" are redirected, compared case-insensitively. Paths ending in
        // errorcode.jsp or errorpage.jsp are exempt, as is any request carrying the attribute
        // "com.obdanex.struts.requestbyaction". A null servlet path passes through.
        if ((path != null)
                && (((!(path.toLowerCase().endsWith("errorcode.jsp"))) && (!(path.toLowerCase()
                        .endsWith("errorpage.jsp"))))
                        && (path.toLowerCase().endsWith(".jsp")) && (servletrequest.getAttribute("com.obdanex.struts.requestbyaction") == null))) {
            Log4j.info(this, "user visit by jsp directly(" + path + "),turn to ["
                    + this.errorPage + "]");
            ((HttpServletResponse) servletresponse).sendRedirect(hrequest
                    .getContextPath()
                    + this.errorPage);
            // Returning without calling the chain keeps the JSP from rendering after the redirect.
            return;
        }

        filterchain.doFilter(servletrequest, servletresponse);
    }
}
