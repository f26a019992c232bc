/*
 * Writes a one-row header table with a user icon, the current module's location text, a greeting
 * with the user's name and an exit link to home.do that asks for confirmation. initUserModule runs
 * first so that getCurrentModule is set before its text is read.
 */
package com.obdanex.struts.taglib.module;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class PositionTag extends BaseTag{

	/**
	 * Scroll delay for the marquee; 0 or less shows the greeting without scrolling.
	 */
	private int delay = 120;
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException{
		initUserModule();
		StringBuffer buffer = new StringBuffer();
	    buffer .append("<table cellpadding='0' cellspacing='0' border='0' width='100%'  height='100%'><tr>");
        buffer.append("<td width='35' valign='top'>&nbsp;<img src=\"").append(((HttpServletRequest)pageContext.getRequest()).getContextPath()).append("/image/man1.png\"/></td>");
		buffer.append("<td id='user-position' width='50%' align='left'  valign='middle' class=\"navposition\">您现在的位置:");
		buffer.append(user.getCurrentModule().getFullText());
        buffer.append("</td><td align='right' class=\"nav\">");
	    // The marquee open and close tags are guarded by the same test, so they always appear as a
	    // pair.
	    if(delay>0){
		    buffer.append("<marquee border='0' align='middle' scrollamount='1' scrolldelay='")
				.append(delay)
				.append("' >");
	    }
	    buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;")
	  	  .append(user.getName())
	  	  .append("&nbsp;欢迎您使用本系统！");
	    if(delay>0){
	    	buffer.append("</marquee>");
	    }
	    //退出系统
        String path =((HttpServletRequest)pageContext.getRequest()).getContextPath();
        // The exit link goes to home.do under the context path. If the onclick confirm returns
        // false, navigation is cancelled.
        buffer.append("&nbsp;&nbsp;</td><td><a href='")
        .append(path)
        .append("/home.do' onclick=\"return confirm('确定要退出系统么？');\" ><img src=\"")
        .append(path)
        .append("/img/exit.gif\" width=\"18\" height=\"18\" alt=\"退出系统\"/></a></td></tr></table>");
	    try{
			pageContext.getOut().write(buffer.toString());

		}catch(Exception e){
			throw new JspException(e);
		}

		return Tag.EVAL_BODY_INCLUDE;
	}

    /**
     * @return Returns the delay.
     */
    public int getDelay()
    {
        return delay;
    }

    /**
     * @param delay The delay to set.
     */
    public void setDelay(int delay)
    {
        this.delay = delay;
    }

}
