/*
 * Manages a project's attached files based on the request parameters. It can show the add-file
 * page, store an uploaded file under WEB-INF/file/<project number>/ and record it in wjxx, or
 * delete a record together with its file. After an upload the add-file page is shown again. After
 * a delete or a plain call, the project's file list from getFileDS goes into the request and the
 * "next" page is shown.
 */
package com.obdanex.util;

import com.obdanex.struts.action.ModuleAction;
import com.dareway.util.DataStore;
import com.dareway.util.Log4j;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpLoadAction extends ModuleAction {
    
	public ActionForward perform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		UpLoadForm f = (UpLoadForm) form;
		// "action" selects the add-file page or a delete, while the mere presence of an "upload"
		// parameter selects the upload branch, which is tested before delete.
		String action = request.getParameter("action");

		// 上传文件存放在WEB-INF下，容器不会直接提供或执行其中的文件
		String projectPath=request.getSession().getServletContext().getRealPath("/")+"/WEB-INF/";
		

		// Checked before xmbh is read, so the add-file page works without a project number.
		if ("addFile".equals(action)) {

			return putOuter(mapping, "addFile", request);
		}
		// The form must carry a project number; a null value throws here.
		String xmbh=f.getXmbh().trim();
		
        
		if (request.getParameter("upload") != null) {

		    String wjzl=request.getParameter("wjzl");
			request.setAttribute("xmbh", xmbh);
			try {

				// 得到上传的文件
				String fileNameAll = f.getTheFile().getFileName();
				// 得到文件名
				String fileName=StringUtils.substringBeforeLast(fileNameAll,".");
				// Splits on the last dot, so "report.v2.DOC" gives name "report.v2" and type
				// "doc", and a name without a dot gives the whole name and an empty type.
				String fileLb=StringUtils.substringAfterLast(fileNameAll,".").toLowerCase();
				//判断最近添加的文件在数库中是否在本项目中已存在
				Sql sql = new Sql(" select xh from wjxx where  wjm=? and wjlx=? and xmbh=? ");
				sql.setString(1, fileName);
				sql.setString(2, fileLb);
				sql.setString(3, xmbh);
				DataStore dsscwj=sql.query();
				// A file with the same name and type in the same project is refused before
				// anything is written.
				if (dsscwj.rowCount()>0){
					addError(request, "info.prompt", "该文件名称已存在！请修改名称后再传！");
					return putOuter(mapping, "addFile", request);
				}
				
				byte[] m = new byte[8192];
				int temp = 0;
				File baseDir = new File(projectPath + "file");
				File folder = new File(projectPath + "file/" + xmbh);
				File target = new File(projectPath + "file/" + xmbh + "/" + fileName + "." + fileLb);
				// Both the project folder and the target file must resolve, by canonical path,
				// below WEB-INF/file, otherwise the upload is refused.
				if (!isInside(baseDir, folder) || !isInside(baseDir, target)) {
					addError(request, "info.prompt", "文件名称不合法！请修改名称后再传！");
					return putOuter(mapping, "addFile", request);
				}
				InputStream stream = f.getTheFile().getInputStream();
				Log4j.debug(this,"Path**"+projectPath);
				Log4j.debug(this,"Path**"+PathUtil.getUploadPath(request)+PathUtil.getReportPath(request));
				// 将输入流写到一个File中
			    OutputStream bos = null;
				try {
				    // newFolder creates the project folder when needed and returns the same path
				    // it was given.
				    bos = new FileOutputStream(this.newFolder(projectPath+"file/" + xmbh,request)+"/" +fileName+"."+fileLb);
					while ((temp = stream.read(m, 0, 8192)) != -1) {
						bos.write(m, 0, temp);
					}
				} finally {
					// Both streams are closed whatever happens while copying.
					if (bos != null) bos.close();
					stream.close();
				}

				//存入数据库
				sql=new Sql(" insert into wjxx(xh,scsj,wjm,wjlx,xmbh,wjzl)  select coalesce(max(xh),0)+1,current_date,?,?,?,? from wjxx where xmbh=?");
			
			    // The new xh is one more than the project's current maximum, or 1 for its first
			    // file, so numbering is per project. xmbh is bound twice: once as an inserted
			    // value and once in the where clause.
			    sql.setString(1,fileName);
				sql.setString(2, fileLb);
				sql.setString(3,xmbh);
				sql.setString(4,wjzl);
				sql.setString(5, xmbh);
				sql.update();
				
				addMessage(request,"文件导入成功,如不需要导入其它文件可点击【关闭页面】按钮！");
			}

			catch (FileNotFoundException e) {
				  // Only file-not-found and IO errors are turned into messages here; any other
				  // exception leaves the method.
				  addError(request,"文件在导入时发生File错误，请重试！");
			}

			catch (IOException e) {
				Log4j.error(this,e.getMessage(),e);
				addError(request,"文件在导入时发生IO错误，请重试！");
			}
			// The add-file page is returned for success and error messages alike.
			return putOuter(mapping, "addFile", request);
		    
		  }
		
		else if ("delete".equals(action)) {

			String xh = request.getParameter("xh").trim();
			Sql sql = new Sql(
					"select wjm||'.'||wjlx as wjm from wjxx where xh=? and xmbh=?");
			// The record is read first so the stored "wjm.wjlx" file name is known before the row
			// is removed.
			sql.setInt(1, Integer.parseInt(xh));
			sql.setString(2, xmbh);
			DataStore ds = sql.query();
			if (ds.rowCount()>0) {
				Sql sqldel = new Sql(" delete from wjxx where xh=? and xmbh=?");
				sqldel.setInt(1, Integer.parseInt(request.getParameter("xh").trim()));
				sqldel.setString(2, xmbh);
				int count = sqldel.update();
				// The file and folder are touched only when the delete actually removed a row.
				if (count > 0) {
					// 文件所在的目录
					String path =  projectPath+"file/" + xmbh;
					// 删除文件
					File baseDir = new File(projectPath + "file");
					File file = new File(path+"/" + ds.getString(0, "wjm").trim());
					if (isInside(baseDir, file)) {
						file.delete(); // 删除
					}
					// 判断是否有其他文件
					file = new File(path);
					// The project folder itself is removed only once it holds no more entries.
					if (isInside(baseDir, file) && file.isDirectory()) {
						if (file.list().length == 0) {
							file.delete(); // 删除目录
						}

					}
					// The success text goes out through addError with the "info.prompt" key, the
					// same channel used for the upload prompts.
					addError(request, "info.prompt", "上传文件删除成功！");
				}

			}
		}
		

	
		DataStore ds=UpLoadAction.getFileDS(xmbh);
		// The list is set only when non-empty, so the page sees no fileDs attribute for a project
		// without files.
		if (ds.rowCount()>0){
			request.setAttribute("fileDs",ds);
		}
		return putOuter(mapping, "next", request);
	}
	
	  /**
     * 取得文件DS
     * @param xmbh
     * @return
     * @throws Exception
     */
    public   static DataStore getFileDS(String xmbh) throws Exception {
		// Orders newest upload date first, then by xh. xh is rendered as text with to_char, and
		// wjzl code '1' maps to one label while every other code maps to the other.
		StringBuffer buffer=new StringBuffer();
	   	
		buffer.append(" select to_char(xh,'999') as xh,scsj,wjm,wjlx,bz,xmbh,");
		buffer.append(" case when wjzl='1' then '可行性报告' else '经费预算表' end as wjzl from wjxx ");
		buffer.append(" where xmbh= ");
		buffer.append("?");
		buffer.append(" order by scsj desc,xh "); 	
		Sql sql = new Sql(buffer.toString());
		sql.setString(1, xmbh);
		DataStore ds = sql.query();
		return ds;
	}

	/**
	 * Compares canonical paths with a trailing separator, so "/x/filesX/a" does not count as
	 * inside "/x/files", and the base folder itself is not inside either.
	 */
	private static boolean isInside(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Creates every missing folder in the path. A failure is only logged and the path is still
	 * returned, so the following file open is where the problem surfaces.
	 */
	private String newFolder(String path,HttpServletRequest request) {
	        
	        String filePath = path;	        

	        File myFilePath = new File(filePath);
	           try {
	            myFilePath.mkdirs();	            
	           }
	        catch (Exception e) {
	           Log4j.error(this,e);
				
	            }

	        return filePath;
	    }

}
