/*
 * Builds a checkbox tree of flows and their steps for the role chosen in the session, ticking the
 * boxes that role already holds. doStartTag must call getSelectRole first, because it caches the
 * role's permission rows through setDS and checkRole and checkLcqx read only that cache. initLcxx
 * and initLcbz then load the flows and steps. Each flow gets a flow checkbox plus a getCheckLcqx
 * checkbox, with its step checkboxes nested in an inner div.
 */
package com.obdanex.struts.taglib.list;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.obdanex.util.Sql;
import com.dareway.util.DataStore;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * 按所选角色输出流程及流程步骤权限的复选框树
 */
public class FlowMenuTag extends BaseTagSupport {

	public int doStartTag() throws JspException {
		StringBuffer results=new StringBuffer();		
		// One counter numbers both div ids and checkbox indexes. Take a first flow with two steps:
		// flow div 0 holds lcqx[0] and kqlcqx[0], inner div 1 holds step boxes lcqx[1] and
		// lcqx[2], and the next flow div is 3.
		int rownum=0;
		
		String jsbh=getSelectRole();
		DataStore ds=initLcxx();
		DataStore bzDs=initLcbz();
		
		results.append("<div style=\"height:100%; overflow:auto\">");
		for(int i=0;i<ds.rowCount();i++){
			results.append("<div id=\""+rownum+"\" name='"+rownum+"'>"); //自定义标记          
			try{
			    getCheckbox(results,rownum,checkRole(jsbh,1,ds.getString(i,"lcmbbh"),null));             
	            results.append(ds.getString(i,"lcmbmc"));
	            // This runs before rownum advances, so kqlcqx[n] shares the index of its flow's
	            // lcqx[n].
	            getCheckLcqx(results,rownum,checkLcqx(jsbh,1,ds.getString(i,"lcmbbh"),null));
	            rownum=rownum+1;
	            results.append("<br/>");

	            results.append("<div id=\""+rownum+"\" name='"+rownum+"'>"); //自定义标记	                            
	            for(int j=0;j<bzDs.rowCount();j++){
		              // Every step row is scanned for each flow, with flow numbers compared
		              // ignoring case.
		              if(ds.getString(i,"lcmbbh").equalsIgnoreCase(bzDs.getString(j,"lcmbbh"))){
		            	  results.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		            	  getCheckbox(results,rownum,checkRole(jsbh,2,bzDs.getString(j,"lcmbbh"),bzDs.getString(j,"bzbh")));             
		            	  rownum=rownum+1;
		            	  results.append("------"+bzDs.getString(j,"bzmc"));
		            	  results.append("<br/>");
		              }
	            }
	            results.append("</div>");
			}catch(Exception ex){
				throw new JspException(ex);
			}
            results.append("</div>");
		}
        results.append("</div>");   


		TagUtils.getInstance().write(pageContext,results.toString());
		return EVAL_BODY_INCLUDE;
	}	
	
	/**
	 * exit only decides whether the box starts checked. The click handler passes the box id lcqxN
	 * to the page script selectLcqx.
	 */
	private StringBuffer getCheckbox(StringBuffer buffer,int rownum,boolean exit){
        buffer.append("<input type=\"checkbox\"  name=\"lcqx["+rownum+"]\" ");       
        if(exit) buffer.append(" checked ");
        buffer.append(" id=\"lcqx"+rownum+"\" value=\"on\" onclick=\"selectLcqx(lcqx"+ rownum+")\" />");
        return buffer;
	}

	private StringBuffer getCheckLcqx(StringBuffer buffer,int rownum,boolean exit){
        buffer.append("&nbsp;&nbsp; (<input type=\"checkbox\"  name=\"kqlcqx["+rownum+"]\" ");       
        if(exit) buffer.append(" checked");
        buffer.append(" id=\"kqlcqx"+ rownum+"\" value=\"on\"  />");
        buffer.append(" 是否具有新建该流程权限)");
        return buffer;
	}	
	
	/**
	 * The session value selectLcJs holds a name such as lcjsqx[2], and its index selects the row
	 * of session list js. If several rows match, the last one wins. With no match, jsbh stays
	 * empty and the query still runs. Any exception fails the page.
	 */
	private String getSelectRole() throws JspException{
		String jsbh="";
		try{
			DataStore ds=(DataStore)this.pageContext.getSession().getAttribute("js");
			
			if(pageContext.getSession().getAttribute("selectLcJs")!=null)
			{
				for(int i=0;i<ds.rowCount();i++){
					if(((String)pageContext.getSession().getAttribute("selectLcJs")).equals("lcjsqx["+i+"]"))
						jsbh=ds.getString(i,"jsbh");
				}
			}
			
			Sql sql=new Sql(" select lcmbbh,bzbh from xt_jsqx where jsbh='"+jsbh+"' and lcmbbh is not null");
			ds=sql.query();
			setDS(ds);
		}catch(Exception ex){
			throw new JspException(ex);
		}
		return jsbh;
	}
	
	/**
	 * Returns false without touching the cache when no role is selected. Level 1 needs only the
	 * flow number, so any granted step of a flow ticks the flow. Level 2 needs both flow and step
	 * number. Any other level, or a swallowed exception, gives false.
	 */
	private boolean checkRole(String jsbh,int lc_jb,String lcmbbh,String bzbh){
		boolean exit=false;
		try{
			if(jsbh==null||"".equals(jsbh)) return exit;
			DataStore ds=getDS();
			for(int i=0;i<ds.rowCount();i++){
				if(lc_jb==1){
					if(lcmbbh.equals(ds.getString(i,"lcmbbh"))){
						exit=true;
						break;
					}
				}else if(lc_jb==2){
					if(lcmbbh.equals(ds.getString(i,"lcmbbh"))&&bzbh.equals(ds.getString(i,"bzbh"))){
						exit=true;
						break;
					}
				}
			}
		}catch(Exception ex){}
		return exit;
	}

	/**
	 * Only level 1 can match, and only on a row of this flow whose bzbh reads as the text null. If
	 * getString returns null there, the exception is swallowed and the result is false.
	 */
	private boolean checkLcqx(String jsbh,int lc_jb,String lcmbbh,String bzbh){
		boolean exit=false;
		try{
			if(jsbh==null||"".equals(jsbh)) return exit;
			DataStore ds=getDS();
			for(int i=0;i<ds.rowCount();i++){
				if(lc_jb==1&&lcmbbh.equals(ds.getString(i,"lcmbbh"))&&ds.getString(i,"bzbh").equals("null")){
					exit=true;
					break;
				}
			}
		}catch(Exception ex){}
		return exit;
	}	
	
	private DataStore initLcxx() throws JspException{
		DataStore lcxxDs=null;
		try{
			// The join keeps only flows with at least one step row and sfzx not '1'. distinct
			// lists each flow once, in flow number order.
			Sql sql=new Sql(" select distinct a.lcmbbh,a.lcmbmc  from xt_lcmbxx a,xt_lcmbbz b " +
					        " where a.lcmbbh=b.lcmbbh and a.sfzx<>'1' order by a.lcmbbh");
			lcxxDs=sql.query();
		}catch(Exception ex){
			throw new JspException(ex);
		}
		
		return lcxxDs;
	}
	
	private DataStore initLcbz() throws JspException{
		DataStore lcbzDs=null;
		try{
			// Steps need sfzx not '1' and tjbds equal to the text 1=1. The ordering by bzxh sets
			// the order in which they print under their flow.
			Sql sql=new Sql(" select lcmbbh,bzbh,bzmc from xt_lcmbbz " +
					        " where sfzx<>'1' and tjbds='1=1'"+
					        " order by lcmbbh,bzxh ");
			lcbzDs=sql.query();
		}catch(Exception ex){
			throw new JspException(ex);
		}
		
		return lcbzDs;
	}	
	
	private void setDS(DataStore ds){
		this.ds=ds;
	}
	
	private DataStore getDS(){
		return this.ds;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	
	public DataStore getBzDs() {
		return bzDs;
	}
	public void setBzDs(DataStore bzDs) {
		this.bzDs = bzDs;
	}	
	

	private String value;
	/**
	 * Holds the selected role's permission rows, filled by getSelectRole before any check reads
	 * them.
	 */
	private DataStore ds;
	private DataStore bzDs;	
}
