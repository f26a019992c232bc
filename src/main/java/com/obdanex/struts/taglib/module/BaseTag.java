/*
 * Shared base for the menu, position and content tags. setPageContext captures the request, the
 * module configuration and the current user for each page, and subclasses read those fields in
 * doStartTag. release clears them. The helpers build a module's link, pick the user's current
 * module and page when none is set, and append one menu table cell.
 */
package com.obdanex.struts.taglib.module;

import com.obdanex.struts.config.ConfigUtil;
import com.obdanex.struts.config.Module;
import com.obdanex.struts.config.ModuleConfig;
import com.obdanex.struts.taglib.BaseTagSupport;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;
import com.dareway.util.Log4j;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * 提供全菜单和处室菜单的中间实现<br>
 * 所有基础实现在此完成
 */
public class BaseTag extends BaseTagSupport
{

    /**
     * These are the values for setDisplay's type argument: SELECTED renders plain text and NORMAL
     * renders a link.
     */
    public static final int SELECTED = 0;
    public static final int NORMAL = 1;

    protected ModuleConfig moduleConfig = null;
    protected User user = null;
    protected HttpServletRequest request;
    private String width;
    private String height;
    public BaseTag()
    {
        super();

    }

    public void setPageContext(PageContext pc)
    {
        pageContext = pc;
        // These lookups run on every page assignment, so moduleConfig and user reflect the latest
        // page context.
        request = (HttpServletRequest) pageContext.getRequest();

        moduleConfig = ConfigUtil.getConfig(pageContext);
        user = UserUtil.getUser(pageContext);
        if (Log4j.isDebugEnabled(this))
        {
            Log4j.debug(this, "find app ModuleConfig:" + moduleConfig.getName());
            Log4j.debug(this, "get user:" + user.getId());
        }
    }

    public void release()
    {
        super.release();
        user=null;
        request=null;
        moduleConfig=null;
        width=null;
        height=null;
    }

    public String getHeight()
    {
        return height;
    }

    public String getWidth()
    {
        return width;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public void setWidth(String width)
    {
        this.width = width;

    }

    /**
     * 返回菜单连接路径
     * 
     * @param module
     * @return
     */
    protected String getHref(Module module)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(request.getContextPath());

        // With context path /app, module path /sys.do and full name admin, the link is
        // /app/sys.do?module=admin.
        sb.append(module.getPath()).append("?").append(
                "module").append("=").append(module.getFullName());

        return sb.toString();
    }


    protected void initUserModule()
    {
        // Runs only when the user has no current module, so an existing choice is kept. The
        // selected module's content page becomes the current page at the same time.
        if (user.getCurrentModule() == null)
        {
            Module module = moduleConfig.getSelectedModule(user, null);
            user.setCurrentModule(module);
            user.setCurrentPage(module.getContentPage());
        }
    }

    protected void setDisplay(StringBuffer buffer, Module module, int type, String style)
    {
        buffer.append("<td ");
        buffer.append("class=\"").append(style).append("\" ");
        // Width and height are emitted only when they were set as tag attributes.
        if(width!=null){
        	buffer.append("width=\"").append(width).append("\" ");
        }
        if(height!=null){
        	buffer.append("height=\"").append(height).append("\" ");
        }
        buffer.append(">");

        switch (type)
        {
        case SELECTED:
            buffer.append(module.getDisplay());
            break;
        case NORMAL:
            buffer.append("<a class=\"").append(style).append("\" href=\"").append(getHref(module)).append(
                    "\" >");
            buffer.append(module.getDisplay());
            buffer.append("</a>");
            break;
        // Any other type leaves the cell empty.
        default:
        }
        buffer.append("</td>");
    }

}
