/*
 * Renders a scrollable list with one checkbox per active role, checked for each role the person
 * chosen in the session already holds. doStartTag first loads every role. getSelectUser then finds
 * the chosen person's user_id and stores that person's role numbers in the ds field. Only after
 * that does the loop ask checkRole, which scans that field, whether each role is held.
 */
package com.obdanex.struts.taglib.list;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.obdanex.util.Sql;
import com.dareway.util.DataStore;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.TagUtils;

public class RoleTag extends BaseTagSupport {
	private String value;
	private DataStore ds;
	public RoleTag(){
		super();
	}
	public int doStartTag() throws JspException {
		StringBuffer sb = new StringBuffer();
		int rownum = 0;
		// This local shadows the ds field. The field is filled by getSelectUser on the next line
		// and must be set before checkRole runs inside the loop.
		DataStore ds = initJsxx();//系统所有的角色信息
		int user_id = getSelectUser();//获取到的人员的user_id
		sb.append("<div style=\"height:100%; overflow:auto\">");
		for (int i = 0; i <ds.rowCount(); i++) {
			sb.append("<div id=\"" + rownum+"\" name='"+rownum+"'>");
			sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			try {
				// The role number is read before getCheckbox is called, and rownum advances only
				// after a checkbox is appended. So the cdqx[n] names run upward from 0 even when a
				// row's read fails and is skipped.
				getCheckbox(sb,rownum,checkRole(user_id,ds.getString(i, "jsbh")));
				rownum++;
				sb.append("------" + ds.getString(i, "jsmc"));
			} catch (Exception e) {
			}

			sb.append("<br/>");
			sb.append("</div>");
		}
		sb.append("</div>");
		TagUtils.getInstance().write(pageContext, sb.toString());
		return Tag.EVAL_BODY_INCLUDE;
	}

	/**
	 * 创建checkbox
	 * @param sb 字符串缓冲区
	 * @param rownum 行号，用来生成id和name
	 * @param exit 判定是否选中
	 * @return
	 */
	private StringBuffer getCheckbox(StringBuffer sb, int rownum, boolean exit) {
		// For rownum 3 this gives name cdqx[3], id cdqx3 and onclick selectAll(cdqx3). The caller
		// ignores the returned buffer.
		sb.append("<input type=\"checkbox\"  name=\"cdqx[" + rownum + "]\" ");
		if(exit){
			sb.append(" checked ");
		}
		sb.append(" id=\"cdqx"+rownum+"\" value=\"on\" onclick=\"selectAll(cdqx"+rownum+")\" />");
		return sb;
	}
	/**
	 * 根据左边选择的值，获得人员在user中的user_id，存储到sql变量中
	 * <ul>
	 * <li>通过获得<code>pageContext</code>的session中的变量获取到人员列表的<code>ry</code>，
	 * 		对<code>selectRy</code>的值和ryqx数量进行遍历，如果相等就<code>user_id = ds.getInt(i, "user_id");</code>
	 * <li>查询user_id为<code>user_id</code>的人员角色表
	 * </ul>
	 * @return
	 */
	private int getSelectUser() throws JspException {
		int user_id = 0;
		try {
			DataStore ds = (DataStore) pageContext.getSession()
					.getAttribute("ry");

			if (pageContext.getSession().getAttribute("selectRy") != null) {
				for (int i = 0; i < ds.rowCount(); i++) {
					String s = (String) pageContext.getSession().getAttribute(
							"selectRy");
					// A selectRy value of ryqx[2] picks row 2 of the ry list. With no selection or
					// no match, user_id stays 0 and the role query below still runs for 0.
					if (s.equals("ryqx[" + i + "]")) {
						user_id = ds.getInt(i, "user_id");
					}
				}
			}
			Sql sql = new Sql(
					" select distinct jsbh from xt_ryqx where user_id="
							+ user_id);
			ds = sql.query();
			setDs(ds);// 把角色关系查询结果存入ds中

		} catch (Exception e) {
			throw new JspException(e);
		}

		return user_id;
	}
	
	/**
	 * <ul>
	 * <li>当<code>user_id</code>不等于0的时候，
	 * 		通过ds中的角色编号<code>jsbh</code>匹配当前角色编号<code>ds.getString(i, "jsbh")</code>
	 * <li>通过判定<code>exit</code>的值，可以分辨当前角色编号有没有在角色关系中出现，如果出现就变成<code>true</code>
	 * </ul>
	 * @param user_id 人员的user_id
	 * @param jsbh 角色编号
	 * @return 是否匹配 true/false
	 */
	private boolean checkRole(int user_id, String jsbh) {
		boolean exit = false;
		try {

			if (user_id != 0) {//不加这个，当所有人员都没有选中的时候，也会获得这个*当前角色编号=角色关系中的角色编号*的信息，所以不加这个就会让所有的角色全部都被选中
				DataStore ds = getDs();
				for (int i = 0; i < ds.rowCount(); i++) {
					// This is a linear scan over the held roles. A read failure is caught and
					// reported as not held.
					if (jsbh.equals(ds.getString(i, "jsbh"))) {
						exit = true;
						break;
					}
				}
			}

		} catch (Exception e) {

		}
		return exit;
	}
	/**
	 * 获得系统中，所有的角色信息
	 * @return ds,角色信息
	 */
	private DataStore initJsxx() throws JspException {
		DataStore ds = null;
		try {
			// Roles whose sfzx is '1' are left out of the list.
			Sql sql = new Sql(" select jsbh,jsmc from xt_jsxx where sfzx<>'1'");// 查询出系统中的角色信息
			ds = sql.query();
		} catch (Exception e) {
			throw new JspException(e);
		}
		return ds;
	}
	public DataStore getDs() {
		return ds;
	}
	public void setDs(DataStore ds) {
		this.ds = ds;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
