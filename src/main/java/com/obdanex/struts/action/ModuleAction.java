package com.obdanex.struts.action;

import com.obdanex.struts.Global;
import com.obdanex.struts.config.ConfigUtil;
import com.obdanex.struts.config.Module;
import com.obdanex.struts.config.ModuleConfig;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;
import com.dareway.util.Log4j;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 业务程序定义Action的基类<br>
 * 该类的execute方法是final的，控制模块切换处理，执行perform方法后反馈结果<br>
 * 业务程序员应该从该对象定义自己的Action，提供WEB交互服务<br>
 */
public class ModuleAction extends Action {

    /** 一个Action实例服务所有请求，execute不给此字段赋值；当前请求用户对象由UserUtil.getUser(request)取得 */
    protected User user = null;

    /**
     * <DL>
     * <DD>本类是一切Action的基类。提供了系统的所有基本功能。
     * <DD>在当前的实现中，本类不能修改，因为其中实现了类当切换功能，以及所有的服务。<br>
     * <DD>如有变动，可以通过参数定制，给出接口，实现类可定制功能。抑或重新完全定义ACTION的基类<br>
     * <DD>真正的WEB交互行为，由业务处理Action进行捕获<br>
     * 
     * @param mapping struts提供的ActionMapping对象。？？
     * @param form 深受struts支持的DynaActionForm的动态实现，或者子类的属性实现
     * @param request 本次请求对象，用于获得上线文信息和请求参数
     * @param response 本次请求的响应对象
     * @exception Exception 输入输出以及任何处理异常，结果在页面不呈现
     */
    public final ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
    	
        // One action instance serves every request, so the user is kept per request, not in the
        // shared field; putInner reads it from the request too.
        User user = UserUtil.getUser(request);

        // 实现模块切换
        if (form instanceof SelectModuleForm) {
            // Switching needs a logged-in user and a module the config resolves; a null from
            // either makes the calls below throw.
            SelectModuleForm selectForm = (SelectModuleForm) form;
            String module = selectForm.getModule();
            if (Log4j.isDebugEnabled(this)) {
                Log4j.debug(this, "change module:" + module + ", " + request.getServletPath());
            }
            ModuleConfig config = ConfigUtil.getConfig(request);

            Module selectedModule = config.getSelectedModule(user, module);

            user.setCurrentModule(selectedModule);
            user.setCurrentPage(selectedModule.getContentPage());
        }

        // [模块切换]统一后，设定Request的url
        request.setAttribute(Global.ORIGIN_REQUEST_KEY, request.getRequestURI());

        // 进行预处理动作
        prePerform(mapping, form, request, response);

        // 调用ModuleAction完成真正业务动作
        ActionForward forward = perform(mapping, form, request, response);

        // 进行后处理动作
        postPerform(mapping, form, request, response);

        // postPerform runs only when perform returns normally, and it cannot change which forward
        // is returned.
        return forward;
    }

    /**
     * <DL>
     * <DD>在Execute方法中调用，完成后处理动作
     *     本类提供的默认服务，是直接将请求导向到配置的input页面，子类可能重写提供个性化处理
     * <DD>在当前的实现中，本类不能修改，因为其中实现了类当切换功能，以及所有的服务。
     * <DD>如有变动，可以通过Global中的属性配置
     * 
     * <DD>返回的forward对象是由处理框架所使用的，而且必须设置进request<br>
     * 如果请求的页面是普通的JSP，需要用ModuleAction类的putInner方法，将信息写入user对象的curPage属性<br>
     * 除此之外，可以使用常规的的Servlet Request机制
     * 
     * @param mapping struts提供的ActionMapping对象。？？
     * @param form 深受struts支持的ModuleForm的动态实现，或者子类的属性实现
     * @param request 本次请求对象，用于获得上线文信息和请求参数
     * @param response 本次请求的响应对象
     * @exception Exception 输入输出以及任何处理异常，结果在页面不呈现
     */
    public ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        // Without an override, every request goes back to the mapping's input forward.
        return mapping.getInputForward();
    }

    /**
     * <DL>
     * <DD>配置么块的内部跳转方法，这主要是便于开发帮助提高程序设计的复用率，维护方便。<br>
     * 同样的功能需要跳转到两个页面。如果每次入口结果都写，就会麻烦且不好维护。<br>
     * 故允许代码在内部再次跳转，跳转过程还是POJO模式。<br>
     * 本方法将指定的forward结果作为当前页面，处理在input对应的配置结果上。<br>
     * 禁止使用ModuleConfig不保留信息的单独xx.jsp的forward，因为这样的表现结果没有管理。<br>
     * 因而本方法最后呈现的是＜模块名/模块界面＞<br>
     * 
     * @param mapping struts提供的ActionMapping对象。
     * @param name 从ModuleConfig中配置的ActionForward名字（体现JSP的物理名字）
     * @param request HttpServletRequest请求对象
     */
    public ActionForward putInner(ActionMapping mapping, String name, HttpServletRequest request) {
        // An unknown name gives null here, and the getPath call below then throws.
        ActionForward forward = mapping.findForward(name);
        if (Log4j.isDebugEnabled(this)) {
            Log4j.debug(this, "putInner:forward:" + forward + "/input:" + mapping.findForward("input"));
        }
        // The JSP test ignores case: "/x/list.JSP" counts, while "/x/list.do" is returned as is.
        if (!forward.getPath().toLowerCase().endsWith(".jsp")) return forward;

        String setPrefix = "";
        // Forwards that are not context-relative get the module prefix, e.g. "/hr" +
        // "/emp/list.jsp" gives "/hr/emp/list.jsp".
        if (!forward.getContextRelative()) setPrefix = mapping.getModuleConfig().getPrefix();

        UserUtil.getUser(request).setCurrentPage(setPrefix + forward.getPath());

        // The mapping must define a forward named "input", or this returns null.
        return mapping.findForward("input");
    }

    /**
     * <DL>
     * <DD>配置直接外部么块跳转方法，请谨慎使用<br>
     * 用于跳转指定的ACTION、ACTION/DO、JSP等功能<br>
     * 请直接使用ActionForward对象的方法<br>
     * 仅内于此，照抄本类代码</DL>
     * 
     * @param mapping struts提供的ActionMapping对象。？？
     * @param name 从ModuleConfig中配置的ActionForward名字（物理名）
     * @param request HttpServletRequest请求对象
     */
    public ActionForward putOuter(ActionMapping mapping, String name, HttpServletRequest request) {
        // Returns the forward directly without recording a current page.
        return mapping.findForward(name);
    }

    /**
     * <DL>
     * <DD>在Execute方法中调用，完成前处理动作
     *     本类提供处了空实现，子类可能重写提供个性化处理
     * <DD>在当前实现中，本类不能修改，因为其中实现了类当切换功能，以及所有的服务。
     * <DD>如有变动，可以通过参数定制，见Global。</DL>
     * @param mapping struts提供的ActionMapping对象。？？
     * @param form 深受struts支持的DynaActionForm的动态实现，或者子类的属性实现
     * @param request 本次请求对象，用于获得上线文信息和请求参数
     * @param response 本次请求的响应对象
     * @exception Exception 输入输出以及任何处理异常，结果在页面不呈现
     */
    public void prePerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {}

    /**
     * <DL>
     * <DD>在Execute方法中调用，完成后处理动作
     *     本类提供处了空实现，子类可能重写提供个性化处理
     * <DD>在当前实现中，本类不能修改，因为其中实现了类当切换功能，以及所有的服务。
     * <DD>如有变动，可以通过参数定制，见Global。</DL>
     * 
     * @param mapping struts提供的ActionMapping对象。？？
     * @param form 深受struts支持的DynaActionForm的动态实现，或者子类的属性实现
     * @param request 本次请求对象，用于获得上线文信息和请求参数
     * @param response 本次请求的响应对象
     * @exception Exception 输入输出以及任何处理异常，结果在页面不呈现
     */
    public void postPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                            HttpServletResponse response) throws Exception {}

    /**
     * 添加一条错误信息到request
     * @param request HttpServletRequest
     * @param key 信息的资源键
     * @param msg 需要显示的信息
     */
    protected void addError(HttpServletRequest request, String key, String msg) {
        // Null, empty or whitespace-only messages are dropped.
        if (StringUtils.isBlank(msg)) return;

        ActionMessages errors = new ActionMessages();
        ActionMessage message = new ActionMessage(key, msg);
        // Every message goes under this one property name, so a page must read that name to show
        // it.
        errors.add("org.apache.struts.action.MESSAGE", message);

        // Adds to any errors already saved on the request.
        this.addErrors(request, errors);
    }

    protected void addError(HttpServletRequest request, String msg) {
        // The message text becomes the first argument of the "info.prompt" resource.
        addError(request, "info.prompt", msg);
    }

    //以下两个方法，是为了兼容原来的系统需求。不要使用。
    protected void addMessage(HttpServletRequest request, String key, String msg) {
        // These go into the request's errors, not its messages.
        addError(request, key, msg);
    }

    protected void addMessage(HttpServletRequest request, String msg) {
        addError(request, msg);
    }

}
