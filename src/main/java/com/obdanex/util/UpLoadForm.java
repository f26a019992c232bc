/*
 * Struts form carrying an uploaded file, a project number, a file kind and a remark for the upload
 * and download actions. init runs the same project file-list query as UpLoadAction.getFileDS and
 * puts either the list or a no-file message into the request.
 */
package com.obdanex.util;

import com.obdanex.struts.action.ModuleForm;
import com.obdanex.struts.user.User;
import com.dareway.util.DataStore;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.upload.FormFile;

public class UpLoadForm extends ModuleForm
{
	/**
	 * Holds the uploaded file supplied by Struts; UpLoadAction reads its name and input stream.
	 */
	protected FormFile theFile;
	private String beizhu;   //备注
	private String xmbh;  //项目编号
	private String wjzl;  //文件种类

	public UpLoadForm()
	{
		setInitOnce(false);
	}

	public void init(HttpServletRequest request, User u) throws Exception 
	{
		StringBuffer buffer=new StringBuffer();
		String xmbh = request.getParameter("xmbh");
		// Without a project number in the request, nothing is queried and no request attribute is
		// set.
		if (xmbh==null||"".equals(xmbh)){
			
		}
		else {	
		buffer.append(" select to_char(xh,'999') as xh,scsj,wjm,wjlx,bz,xmbh,");
		buffer.append(" case when wjzl='1' then '可行性报告' else '经费预算表' end as wjzl from wjxx ");
		buffer.append(" where xmbh=? " );
		buffer.append(" order by scsj desc,xh "); 	
		Sql sql = new Sql(buffer.toString());
		sql.setString(1, xmbh);
		DataStore dsScwj = sql.query();
			// Exactly one of fileDs or error is set, depending on whether the project has any
			// rows.
			if (dsScwj.rowCount() > 0) 
		       request.setAttribute("fileDs", dsScwj);
		 else 
		        request.setAttribute("error","当前没有要下载的文件！");
		}

	}
	public String getBeizhu() {
		return beizhu;
	}
	public FormFile getTheFile() {
		return theFile;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
	public String getWjzl() {
		return wjzl;
	}
	public void setWjzl(String wjzl) {
		this.wjzl = wjzl;
	}
	public String getXmbh() {
		return xmbh;
	}
	public void setXmbh(String xmbh) {
		this.xmbh = xmbh;
	}
	public void setTheFile(FormFile theFile) {
		this.theFile = theFile;
	}
	
}
