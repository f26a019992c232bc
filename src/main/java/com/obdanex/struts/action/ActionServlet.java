/*
 * Extends the Struts action servlet so that every request outside a configured set of paths must
 * come from a logged-in, authorized user. init stores a shared set of login users and a
 * SecurityFactory in the servlet context and reads the login-page, error-page and
 * checkless-actions parameters before handing over to the Struts startup. During that startup,
 * initOther registers BeanUtils converters, loads the module configuration and stores the chart,
 * menu, homepage, file-path and JNDI settings. process then checks each request against the stored
 * pages and exempt paths before passing it on to Struts.
 */
package com.obdanex.struts.action;

import com.obdanex.struts.Global;
import com.obdanex.struts.config.ModuleConfig;
import com.obdanex.struts.config.ModuleDigester;
import com.obdanex.struts.user.SecurityFactory;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;
import com.obdanex.util.BooleanUtil;
import com.obdanex.util.ChartUtil;
import com.obdanex.util.Sql;
import com.dareway.util.PropertyManager;
import com.dareway.util.Log4j;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.HashSet;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BooleanConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.SqlDateConverter;
import org.apache.commons.lang.StringUtils;
import org.apache.struts.util.RequestUtils;

/**
 * 本类通过继承包装，可以修正Struts的若干用户无法修改的设置<br>
 * 初始化参数可以允许用户定制
 */
public class ActionServlet extends org.apache.struts.action.ActionServlet {

    /** 登陆页面 */
    private String loginPage = "/login.html";

    /** 拒绝访问页面 */
    private String errorPage = "/securityError.html";

    /** 不需要检验的Action */
    private HashSet checklessActions = new HashSet();

    /**
     * @see org.apache.struts.action.ActionServlet#init()
     */
    public void init() throws ServletException {
        // 初始化登陆用户容器
        HashSet loginUsers = new HashSet(0);
        // The set starts empty and is shared through the servlet context under Global.LOGIN_USERS,
        // so any code holding the context reaches the same instance.
        getServletContext().setAttribute(Global.LOGIN_USERS, loginUsers);

        // 初始化安全检查工厂
        try {
            // The class name comes from the system.SecurityFactory.class property; a missing
            // property, an unknown class or a failed cast is logged and rethrown as
            // ServletException, which stops startup before super.init runs.
            SecurityFactory factory = (SecurityFactory) RequestUtils
               .applicationInstance(PropertyManager.getProperty("system.SecurityFactory.class"));
            getServletContext().setAttribute(Global.SECURITY_FACTORY_KEY, factory);
            if (Log4j.isDebugEnabled(this)) {
                Log4j.debug(this, "SecurityFactory created:" + factory.getClass());
            }
        } catch (Exception e) {
            Log4j.error(this, e);
            throw new ServletException(e);
        }

        // 初始化登陆页面设置
        String value = getInitParameter("login-page");
        // A missing or blank parameter keeps the default; the value is later appended to the
        // context path, so "/login.jsp" under context "/app" redirects to "/app/login.jsp".
        if (StringUtils.isNotBlank(value)) {
            loginPage = value;
        }

        // 初始化拒绝访问页面设置
        value = getInitParameter("error-page");
        if (StringUtils.isNotBlank(value)) {
            errorPage = value;
        }

        // 初始化不需要检验的Action
        String[] actions = StringUtils.split(getInitParameter("checkless-actions"), ",");
        // StringUtils.split returns null for a missing parameter, hence the check; it drops empty
        // tokens but does not trim, so "/a.do, /b.do" stores " /b.do" with its leading space and
        // that path never matches.
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                checklessActions.add(actions[i]);
            }
        }
        // Without configuration only "/login.do" is exempt; a configured list replaces this
        // default completely, so a list that leaves out the login action sends the login request
        // itself to the login page.
        if (checklessActions.isEmpty()) {
            checklessActions.add("/login.do");
        }

        // Runs last so the pages and exempt paths are set before Struts initialisation, which in
        // turn calls initOther.
        super.init();
    }

    /** 其他初始化工作 */
    protected void initOther() throws ServletException {
        try {
            boolean convertNull = false;
            String value = getServletConfig().getInitParameter("convertNull");
            // Only true, yes, on, y and 1, in any letter case, turn null conversion on; any other
            // value, including a missing parameter, leaves it off.
            if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)
                || "y".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value)) {
                convertNull = true;
            } else {
                convertNull = false;
            }
            // With a null default, a request value such as an empty string that cannot be
            // converted becomes null; the converters registered in the else branch have no default
            // and throw a ConversionException instead.
            if (convertNull) {
                // 注册处理<空字符>对应java类型空值的转换器
                ConvertUtils.register(new SqlDateConverter(null), Date.class);
                ConvertUtils.register(new DoubleConverter(null), Double.class);
                ConvertUtils.register(new IntegerConverter(null), Integer.class);
                ConvertUtils.register(new BooleanConverter(null), Boolean.class);
            } else {
                ConvertUtils.register(new SqlDateConverter(), Date.class);
                ConvertUtils.register(new DoubleConverter(), Double.class);
                ConvertUtils.register(new BooleanConverter(), Boolean.class);
            }

            // 初始化模块配置
            ModuleConfig moduleConfig = ModuleDigester.digester(getServletContext().getRealPath(
               System.getProperty("file.separator"))
                                                                + getInitParameter("module-config"));

            // The configuration was read from the module-config parameter appended directly to the
            // real path of the web root, with no separator added between them, and is stored for
            // later requests under Global.MODULE_CONFIG_KEY.
            getServletContext().setAttribute(Global.MODULE_CONFIG_KEY, moduleConfig);

            if (Log4j.isDebugEnabled(this)) {
                Log4j.debug(this, "App ModuleConfig initial:" + moduleConfig);
            }

            // 初始化统计图
            ChartUtil.setChartArgs(PropertyManager.getProperty("chart.colors"), PropertyManager
               .getProperty("chart.colors.overlay"), PropertyManager.getProperty("chart.font.digit"), PropertyManager
               .getProperty("chart.font.label"), PropertyManager.getProperty("chart.font.title"));

            // 初始化功能禁用方式
            getServletContext().setAttribute(Global.DISABLE_MENU_DEAL_TYPE, PropertyManager.getProperty("system.menu.disabled.display"));

            // 初始化是否每次都需要重新构造树
            getServletContext()
               .setAttribute(Global.BUILD_TREE_EVERYTIME, BooleanUtil.toBooleanObject(PropertyManager
                  .getProperty("system.buildtree.everytime")));

            // 初始化应用系统首页
            String homepage = PropertyManager.getProperty("system.homepage.address");
            // A missing property makes the homepage the context root "/".
            if (homepage == null) {
                homepage = "/";
            }
            getServletContext().setAttribute(Global.HOMEPAGE_ADDRESS, homepage);

            //初始化与上传文件有关的目录
            String uploadPath = PropertyManager.getProperty("file.upload.path");
            String reportPath = PropertyManager.getProperty("file.report.path");
            String bzwjPath = PropertyManager.getProperty("file.bzwj.path");
            if (Log4j.isDebugEnabled(this)) {
                Log4j.debug(this, "Find upload path:" + uploadPath);
                Log4j.debug(this, "Find report path:" + reportPath);
                Log4j.debug(this, "Find bzwj path:" + bzwjPath);
            }
            // The paths are stored as read, with no default; under the servlet specification,
            // setting a null value removes the attribute, so a missing property leaves no
            // attribute at all.
            getServletContext().setAttribute(Global.UPLOAD_PATH, uploadPath);
            getServletContext().setAttribute(Global.REPORT_PATH, reportPath);
            getServletContext().setAttribute(Global.BZWJ_PATH, bzwjPath);

            // 获取jndi信息，从而访问datasource
            Properties p=new Properties();
            // The file is read from the classpath; if it is absent, getResourceAsStream returns
            // null and p.load throws, which the catch below turns into a startup failure.
            InputStream in = this.getClass().getClassLoader().getResourceAsStream("dareway.jndi.properties");
            p.load(in);
            in.close();
            // Each missing key hands null to the matching Sql setter.
            Sql.setDatasource(p.getProperty("java.naming.datasource"));
            Sql.setNamingFactory(p.getProperty("java.naming.factory.initial"));
            Sql.setNamingURL(p.getProperty("java.naming.provider.url"));
            Sql.setPrincipal(p.getProperty("java.naming.security.principal"));
            Sql.setCredentials(p.getProperty("java.naming.security.credentials"));


        } catch (Exception e) {
            // Any failure in initOther is logged and rethrown as ServletException, so the servlet
            // does not start with a partial configuration.
            Log4j.error(this, e);
            throw new ServletException(e);
        }
    }

    /**
     * 检查用户登录及授权，未通过时重定向到登陆页面或拒绝访问页面
     * @see org.apache.struts.action.ActionServlet#process(HttpServletRequest,
     *      HttpServletResponse)
     */
    protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // Exempt paths skip both the login check and the authorization check; matching is an exact
        // comparison with the servlet path.
        if (!isChecklessAction(request.getServletPath())) {
            User user = UserUtil.getUser(request);
            // With no user for the request, the no-cache headers keep the browser from caching the
            // redirect, and the return means Struts never sees the request.
            if (user == null) {
                Log4j.info(this, "user not login,turn to [" + loginPage + "],origin path[" + request.getServletPath() + "]");
                response.setHeader("Pragma", "No-cache");
                response.setHeader("Cache-Control", "no-cache");
                response.setDateHeader("Expires", 0);
                response.sendRedirect(request.getContextPath() + loginPage);

                return;
            }

            // A logged-in user who fails isAuthorized is redirected to the error page in the same
            // way and stopped there.
            if (!user.isAuthorized()) {
                Log4j.info(this, "unauthorized,turn to [" + errorPage + "]");
                response.setHeader("Pragma", "No-cache");
                response.setHeader("Cache-Control", "no-cache");
                response.setDateHeader("Expires", 0);
                response.sendRedirect(request.getContextPath() + errorPage);

                return;
            }
        }

        // 将请求转发来源标识设置成Action
        request.setAttribute(Global.REQUEST_BY_ACTION, "true");

        // 进行前处理
        preProcess(request, response);

        // The REQUEST_BY_ACTION attribute and preProcess apply to exempt paths as well, and both
        // happen before Struts dispatches the request.
        super.process(request, response);
    }

    /**
     * 判断指定的Action是否不需要校验权限
     * @param servletPath
     * @return true不需要校验，false需要校验
     */
    protected boolean isChecklessAction(String servletPath) {
        // Exact HashSet membership, so case, trailing slashes and surrounding spaces must match
        // the configured entry.
        return checklessActions.contains(servletPath);
    }

    /**
     * 进行请求的前处理.<br>
     * 
     * @param request HttpServletRequest对象
     * @param response HttpServletResponse对象
     */
    protected void preProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException {}

}
