/*
 * Includes the user's current content page, falling back to the default module's page when none is
 * set. It also publishes the page's Struts module prefix as a request attribute.
 */
package com.obdanex.struts.taglib.module;

import com.obdanex.struts.Global;
import com.dareway.util.Log4j;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.Globals;

/**
 * <ul><br>
 * <li>获取用户要显示的页面<code>page</code>，用<code>StringUtils.substringBetween</code>截取第一个" / "和第二个" / "之间的字符作为前缀
 * <li>如果该前缀在Struts的模块前缀列表中，就把前缀写入request的属性
 * <li>最后包含该页面
 * </ul>
 * 
 */

public class ContentTag extends BaseTag
{

    public ContentTag()
    {
        super();
    }

    public void release()
    {
        super.release();
    }

    public int doStartTag() throws JspException
    {
        try
        {
            String page = user.getCurrentPage();
            if (page == null)
            {
                // With no page yet, the default module is chosen and its content page is used.
                initUserModule();
                page = user.getCurrentPage();
            }
            // For /admin/list.jsp the text between the first two slashes is admin, which is tested
            // as /admin. For /index.jsp there is no second slash, so prefix is null and no prefix
            // is set.
            String prefix = StringUtils.substringBetween(page, "/", "/");
            // The attribute is cleared first so that a prefix set earlier in the same request does
            // not carry over when this page has none.
            request.removeAttribute(Global.ACTION_PREFIX);
            boolean found=false;
            if(prefix!=null)
            {
            prefix = "/" + prefix;
            String[] prefixes = (String[]) request.getSession().getServletContext().getAttribute(
                    Globals.MODULE_PREFIXES_KEY);

            for (int i = 0; i < prefixes.length; i++)
            {
                if (prefix.equals(prefixes[i]))
                {           
                    found=true;
                    request.setAttribute(Global.ACTION_PREFIX, prefix);
                }
            }
            }
            if (Log4j.isDebugEnabled(this))
            {
                Log4j.debug(this,"contentpage include:"+page);
                Log4j.debug(this,"get prefix:"+prefix+" "+found);
            }
            pageContext.include(page);

            return Tag.EVAL_BODY_INCLUDE;
        }
        catch (Exception e)
        {
            Log4j.error(this, e, e);
            throw new JspException(e);
        }
    }

}
