package com.obdanex.struts;

/**
 * 本类维护与业务处理无关的全局变量。必须为全局变量<br>
 */
public class Global {

    /*
     * Servlet context key under which our ModuleConfig instance is stored.
     */
    public final static String MODULE_CONFIG_KEY = "com.obdanex.struts.module.config";

    /** 用户保存在session中的user对象 */
    public static final String USER_KEY = "com.obdanex.struts.user";

    /** 当前登陆用户的集合 */
    public static final String LOGIN_USERS = "com.obdanex.struts.login.users";

    /** 标识request是通过Action执行 */
    public static final String REQUEST_BY_ACTION = "com.obdanex.struts.requestbyaction";

    /** 动作路径前缀 */
    public static final String ACTION_PREFIX = "com.obdanex.struts.action.prefix";

    /** 【模块切换】统一后用来存放原始请求的Key */
    public static final String ORIGIN_REQUEST_KEY = "com.obdanex.struts.origin.request";

    /** 全局的安全检查工厂 */
    public static final String SECURITY_FACTORY_KEY = "com.obdanex.struts.security.factory";

    /** 全局的统计图的颜色 */
    public static final String CHART_COLORS_KEY = "com.obdanex.struts.chart.colors";

    /** 标志功能的禁用模式 */
    public static final String DISABLE_MENU_DEAL_TYPE = "com.obdanex.struts.disable.menu";

    /** 标志树在每次请求的时候是否都需要重新构造 */
    public static final String BUILD_TREE_EVERYTIME = "com.obdanex.struts.build.tree";

    /** 标志应用系统的首页路径 */
    public static final String HOMEPAGE_ADDRESS = "com.obdanex.struts.homepage";

    /** 标志文件上传的目录 */
    public static final String UPLOAD_PATH = "com.obdanex.struts.upload.path";

    /** 标志报表文件文件上传的目录 */
    public static final String REPORT_PATH = "com.obdanex.struts.report.path";

    /** 标志表册文件文件上传的目录 */
    public static final String BZWJ_PATH = "com.obdanex.struts.bzwj.path";

    /** 系统编码 */
    public static final String SYSCODE_KEY = "com.obdanex.struts.system.code";
    
    //是否需求采用乡政调动模式
    public static boolean SFXZTD = false;
}
