/*
 * Writes one menu bar cell for each configured module the current user may open, in configuration
 * order. The current module is shown as plain text with style nav1. Every other module shown
 * becomes a link styled nav, built by BaseTag.setDisplay.
 */
package com.obdanex.struts.taglib.module;

import com.obdanex.struts.config.Module;
import com.dareway.util.Log4j;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * 
 * 根据用户权限创建完整的菜单样式<br>
 */
public class AllMenuTag extends BaseTag
{

    public int doStartTag() throws JspException
    {
        try
        {
            List list = moduleConfig.getModules();
            Module module = null;
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < list.size(); i++)
            {
                module = (Module) list.get(i);
                setModuleBar(buffer, module);
            }

            pageContext.getOut().write(buffer.toString());

            return Tag.EVAL_BODY_INCLUDE;
        }
        catch (Exception e)
        {
            Log4j.error(this, e.getMessage());
            // Only the failure's message is passed on in the JspException.
            throw new JspException(e.getMessage());
        }

    }

    protected void setModuleBar(StringBuffer buffer, Module module)
    {

        // The module named sfsqr is never shown, even when the user is authorized for it.
        if (user.isAuthorized(module) && !module.getName().equals("sfsqr"))
        {
            if (module.equals(moduleConfig.getCurrentModule(user)))
            {
                setDisplay(buffer, module, BaseTag.SELECTED, "nav1");
            }
            else
            {
                setDisplay(buffer, module, BaseTag.NORMAL, "nav");
            }
        }

    }
}
