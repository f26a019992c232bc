/*
 * Builds a three-level checkbox tree of menu modules that ticks the menus held by the role chosen
 * in the session. doStartTag calls getSelectRole first. It maps the session value selectJs, such
 * as jsqx[2], to row 2 of the session list js and takes that row's jsbh. It then caches the role's
 * xt_jsqx rows through setDS, and checkRole reads that cache for every box. Modules come from
 * ModuleConfig and appear only when the logged-in user is authorized for them.
 */
package com.obdanex.struts.taglib.list;

import com.obdanex.struts.config.ConfigUtil;
import com.obdanex.struts.config.Module;
import com.obdanex.struts.config.ModuleConfig;
import com.obdanex.struts.taglib.BaseTagSupport;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;
import com.obdanex.util.Sql;
import com.dareway.util.DataStore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * 按所选角色输出三级菜单权限的复选框树
 */
public class RoleMenuTag extends BaseTagSupport {

	public int doStartTag() throws JspException {
		StringBuffer results=new StringBuffer();
		
		
		// Div ids and checkbox indexes share this counter, depth first. A top module with one
		// child that has one grandchild yields div 0 with cdqx[0], inner div 1 with cdqx[1], then
		// div 2 with cdqx[2], and the next top module starts at div 3.
		int rownum=0;
		
		
		String jsbh=getSelectRole();
		User user=UserUtil.getUser((HttpServletRequest)pageContext.getRequest());
		ModuleConfig mc=ConfigUtil.getConfig((HttpServletRequest)pageContext.getRequest());
		
		results.append("<div style=\"height:100%; overflow:auto\">");
		for(int i=0;i<mc.getModules().size();i++){
			Module parentModule=(Module)mc.getModules().get(i);
			
            if(!isAuthorized(user,parentModule)) continue;
            results.append("<div id=\""+rownum+"\" name='"+rownum+"'>"); //自定义标记
            
            getCheckbox(results,rownum,checkRole(jsbh,parentModule.getName(),1,null,null));
            rownum=rownum+1;
            
            results.append(parentModule.getDisplay());
            results.append("<br/>");
            
            if(parentModule.getModules().size()>0) 
            {
            	results.append("<div id=\""+rownum+"\" name='"+rownum+"'>"); //自定义标记            	
            	
            	for(int j=0;j<parentModule.getModules().size();j++){
                   Module childModule=(Module)parentModule.getModules().get(j);
                   if(!isAuthorized(user,childModule)) continue;
                   // Every child of the module named wdrwx is skipped, though its inner div is
                   // still written because it has children.
                   if(parentModule.getName().equals("wdrwx")) continue;
                   results.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                   
                   getCheckbox(results,rownum,checkRole(jsbh,childModule.getName(),2,parentModule.getName(),null));
                   rownum=rownum+1;
            	   results.append("------"+childModule.getDisplay());
            	   results.append("<br/>");
            	   
            	   if(childModule.getModules().size()>0)
            	   {
            		   results.append("<div id=\""+rownum+"\" name='"+rownum+"'>"); //自定义标记            		   
            		   for(int k=0;k<childModule.getModules().size();k++){
            			   Module grandChildModule=(Module)childModule.getModules().get(k);
            			   if(!isAuthorized(user,grandChildModule)) continue; 
            			   
            			   results.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            			   
            			   getCheckbox(results,rownum,checkRole(jsbh,grandChildModule.getName(),3,parentModule.getName(),childModule.getName()));
            			   rownum=rownum+1;
                	       results.append("------"+grandChildModule.getDisplay());
                	       results.append("<br/>");         			   
            		   }
            		   results.append("</div>");
            	   }
            	   
            	} 
            	results.append("</div>");
            }
            results.append("</div>");
		}
        results.append("</div>");   


		TagUtils.getInstance().write(pageContext,results.toString());
		return EVAL_BODY_INCLUDE;
	}	
	
	  /**
	   * Unlike MenuTag there is no admin bypass; visibility depends only on User.isAuthorized.
	   */
	  private boolean isAuthorized(User user,Module module){
		  return user.isAuthorized(module);
	  }
	  
	  private StringBuffer getCheckbox(StringBuffer buffer,int rownum,boolean exit){
          buffer.append("<input type=\"checkbox\"  name=\"cdqx["+rownum+"]\" ");       
          if(exit) buffer.append(" checked ");
          // exit only sets the checked state. The click handler passes the box id cdqxN to the
          // page script selectAll.
          buffer.append(" id=\"cdqx"+rownum+"\" value=\"on\" onclick=\"selectAll(cdqx"+ rownum+")\" />");
          return buffer;
	  }
	  
	  private String getSelectRole() throws JspException{
		  String jsbh="";
		  try{
		    	 DataStore ds=(DataStore)this.pageContext.getSession().getAttribute("js");
			
			  if(pageContext.getSession().getAttribute("selectJs")!=null)
			  {
				  // Only the row whose index appears in the name can match. When selectJs is
				  // absent or names no row, jsbh stays empty.
				  for(int i=0;i<ds.rowCount();i++){
					  if(((String)pageContext.getSession().getAttribute("selectJs")).equals("jsqx["+i+"]"))
						  jsbh=ds.getString(i,"jsbh");
				  }
			  }
			
			  // Runs even when jsbh is empty. Any exception fails the page.
			  Sql sql=new Sql(" select yijcd,erjcd,sanjcd from xt_jsqx where jsbh='"+jsbh+"' ");
			  ds=sql.query();
			  setDS(ds);
		  }catch(Exception ex){
			  throw new JspException(ex);
		  }
		
		  return jsbh;		  
	  }
	  
	  /**
	   * Returns false without reading the cache when no role is selected. Level 1 needs yijcd to
	   * equal cd. Level 2 adds the parent yj in yijcd. Level 3 needs cd, yj and ej in sanjcd,
	   * yijcd and erjcd. Any other level, or a swallowed exception, gives false.
	   */
	  private boolean checkRole(String jsbh,String cd,int cd_jb,String yj,String ej){
		 boolean exit=false;
		 try{
			 if(jsbh==null||"".equals(jsbh)) return exit;
			 DataStore ds=getDS();
			 for(int i=0;i<ds.rowCount();i++){
				 if(cd_jb==1){
					 if(cd.equals(ds.getString(i,"yijcd"))){
						 exit=true;
						 break;
					 }
				 }else if(cd_jb==2){
					 if(cd.equals(ds.getString(i,"erjcd"))&&yj.equals(ds.getString(i,"yijcd"))){
						 exit=true;
						 break;
					 }					 
				 }else if(cd_jb==3){
					 if(cd.equals(ds.getString(i,"sanjcd"))&&yj.equals(ds.getString(i,"yijcd"))&&ej.equals(ds.getString(i,"erjcd"))){
						 exit=true;
						 break;
					 }					 
				 }
			 }
		 }catch(Exception ex){}
		 return exit;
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

	private String value;
	/**
	 * Holds the selected role's menu rows, set by getSelectRole before any checkRole call.
	 */
	private DataStore ds;
}
