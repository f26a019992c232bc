/*
 * Builds a three-level checkbox tree of menu modules for the user chosen in the session, ticking
 * the menus that user already holds. doStartTag calls getSelectUser first, which resolves user_id
 * and caches that user's xt_ryqx rows through setDS. checkUser reads those rows for every box. The
 * module tree comes from ModuleConfig, and a module gets a checkbox only if the logged-in user
 * passes isAuthorized for it. The markup is collected in one buffer and written at once.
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
 * 按所选人员输出三级菜单权限的复选框树
 */
public class MenuTag extends BaseTagSupport {

	public int doStartTag() throws JspException {
		StringBuffer results=new StringBuffer();
		
		
		// One counter numbers both div ids and checkbox indexes, depth first. Take top module A
		// with child B, which has grandchildren C1 and C2, and child D. A gets div 0 and cdqx[0],
		// inner div 1 follows, then cdqx[1] for B. Div 2 holds cdqx[2] and cdqx[3], cdqx[4] goes
		// to D, and the next top module opens div 5.
		int rownum=0;
		
		int user_id=getSelectUser();
		User user=UserUtil.getUser((HttpServletRequest)pageContext.getRequest());
		ModuleConfig mc=ConfigUtil.getConfig((HttpServletRequest)pageContext.getRequest());
		
		results.append("<div style=\"height:100%; overflow:auto\">");
		for(int i=0;i<mc.getModules().size();i++){
			Module parentModule=(Module)mc.getModules().get(i);
			
            if(!isAuthorized(user,parentModule)) continue;
            results.append("<div id=\""+rownum+"\" name='"+rownum+"'>"); //自定义标记
            
            getCheckbox(results,rownum,checkUser(user_id,parentModule.getName(),1,null,null));
            rownum=rownum+1;
            
            results.append(parentModule.getDisplay());
            results.append("<br/>");
            
            // The inner div is written whenever the module has children, even if every child is
            // then skipped.
            if(parentModule.getModules().size()>0) 
            {
            	results.append("<div id=\""+rownum+"\" name='"+rownum+"'>"); //自定义标记            	
            	
            	for(int j=0;j<parentModule.getModules().size();j++){
                   Module childModule=(Module)parentModule.getModules().get(j);
                   if(!isAuthorized(user,childModule)) continue;
                   // Every child of the module named tdxxgl is left out, so that branch shows only
                   // its own checkbox.
                   if(parentModule.getName().equals("tdxxgl")) continue;
                   results.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                   
                   getCheckbox(results,rownum,checkUser(user_id,childModule.getName(),2,parentModule.getName(),null));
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
            			   
            			   getCheckbox(results,rownum,checkUser(user_id,grandChildModule.getName(),3,parentModule.getName(),childModule.getName()));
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
	   * An admin sees every module. Other users see only modules that User.isAuthorized accepts.
	   */
	  private boolean isAuthorized(User user,Module module){
		  if(user.isAdmin()) return true;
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
	  
	  /**
	   * The session value selectRy holds a name such as ryqx[3], whose index selects the user_id
	   * row of session list ry. It returns 0 when nothing matches, and any exception fails the page.
	   */
	  private int getSelectUser() throws JspException{
		  int user_id=0;

		  try{
			  DataStore ds=(DataStore)this.pageContext.getSession().getAttribute("ry");
			
			  if(pageContext.getSession().getAttribute("selectRy")!=null)
			  {
				  for(int i=0;i<ds.rowCount();i++){
					  if(((String)pageContext.getSession().getAttribute("selectRy")).equals("ryqx["+i+"]"))
						  user_id=ds.getInt(i,"user_id");
				  }
			  }
			
			  // Loads every menu permission row for the user, even when user_id is 0; checkUser
			  // then ignores them.
			  Sql sql=new Sql(" select yijcd,erjcd,sanjcd from xt_ryqx where user_id="+user_id);
			  ds=sql.query();
			  setDS(ds);
		  }catch(Exception ex){
			  throw new JspException(ex);
		  }
		
		  return user_id;		  
	  }
	  
	  /**
	   * Returns false when no user was selected. Level 1 needs yijcd to equal cd. Level 2 also
	   * needs the parent yj in yijcd. Level 3 needs cd, yj and ej in sanjcd, yijcd and erjcd, so
	   * C1 under B under A is ticked only by a row A, B, C1. Any other level, or a swallowed
	   * exception, gives false.
	   */
	  private boolean checkUser(int user_id,String cd,int cd_jb,String yj,String ej){
		 boolean exit=false;
		 try{
			 if(user_id==0) return exit;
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
	 * Holds the selected user's permission rows, filled by getSelectUser before any checkUser
	 * call.
	 */
	private DataStore ds;

}
