/*
 * Writes a single anchor whose href is the web application's context path followed by the action
 * attribute. Its content is either an image or the text attribute, and the markup is logged at
 * debug level before being written.
 */
package com.obdanex.struts.taglib.download;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.obdanex.util.BooleanUtil;
import com.dareway.util.Log4j;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

public class LinkTag extends BaseTagSupport
{
    private String action;
    /**
     * Kept as text and read through BooleanUtil.toBoolean; the default true opens the link in a
     * new window with target _blank.
     */
    private String newWindow = "true";
    private String text;
    private String img;

    public LinkTag()
    {
        super();
    }

    public int doStartTag() throws JspException
    {
        StringBuffer link = new StringBuffer();
        HttpServletRequest request =(HttpServletRequest)pageContext.getRequest();     
        String path = request.getContextPath(); 
        
        link.append("<a ");
        // The action is appended directly after the context path; e.g. /app plus /file/get.do
        // gives /app/file/get.do, so it needs a leading slash.
        appendAttribute(link, "href", path+action);
        if (BooleanUtil.toBoolean(this.newWindow))
        {
            appendAttribute(link, "target", "_blank");
        }
        closeElement(link);
        // An image takes priority over text: when img is set, the text serves only as the image's
        // alt, and its src gets the context path prefix just like the href.
        if (img != null)
        {
            link.append("<img");
            appendAttribute(link, "alt", text);
            appendAttribute(link, "src", path+img);
            closeEmptyElement(link);
        }
        else
        {
            link.append(text);
        }
        link.append("</a>");
        Log4j.debug(this,link.toString());
        TagUtils.getInstance().write(pageContext, link.toString());
        return EVAL_BODY_INCLUDE;
    }

    public void release()
    {
        super.release();
        this.action = null;
        this.text = null;
        this.img = null;
        this.newWindow = "true";
    }


    public String getAction()
    {
        return action;
    }

    public String getImg()
    {
        return img;
    }

    public String getNewWindow()
    {
        if (this.newWindow == null)
        {
            return "true";
        }
        return newWindow;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setNewWindow(String isNewWindow)
    {
        this.newWindow = isNewWindow;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public void setAction(String action)
    {
        this.action = action;
    }
}
