/*
 * Extends the Struts ActionForm with an empty init hook, inited and initOnce flags that start
 * false and true, and an action string, none of which the class reads itself. It also offers
 * getCurrentDate, which asks the database for the current date as text through Sql and DataStore.
 */
package com.obdanex.struts.action;

import com.obdanex.struts.user.User;
import com.obdanex.util.Sql;
import com.dareway.util.DataStore;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
 * 动态的ActionForm定义的ActionForm，采用处理框架规范的ActionForm<br>
 * 实际使用过程中，可以通过ModuleForm，系统增加对ActionForm的初始化版本，经权限检查等业务处理，抓取界面预制数据的能力。<br>
 */
public class ModuleForm extends ActionForm {
    private boolean inited = false;

    private boolean initOnce = true;

    private String action;

    /**
     * 框架中，ActionForm的初始化入口方法，用户通过重载该方法完成初始化过程<br>
     * 由父类调用<br>
     * 业务程序员定义自己的ActionForm，必须继承本类，否则使用定制的框架服务？<br>
     * 
     * @param request HttpServletRequest
     * @param user User对象（可能），反映登陆用户权限
     */
    public void init(HttpServletRequest request, User user) throws Exception {}

    public ModuleForm() {
        super();

    }

    /** 设置initOnce */
    public void setInitOnce(boolean initOnce) {
        this.initOnce = initOnce;
    }

    /** 设置inited */
    public void setInited(boolean inited) {
        this.inited = inited;
    }

    /** 返回initOnce */
    public boolean isInitOnce() {
        return initOnce;
    }

    /** 返回inited */
    public boolean isInited() {
        return inited;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
    
    /**
     * 获取当前日期
     * @param timeType YEAR取年份，DAY取年月日，其他取年月
     * @return 按格式输出的当前日期
     * @throws Exception
     */
    protected String getCurrentDate(String timeType) throws Exception{
    	String currentDate = null;
    	StringBuffer sql = new StringBuffer();
    	sql.append(" select to_char(current_date,");
    	// The comparison ignores case: "day" picks 'yyyy-mm-dd', "year" picks 'yyyy', and any
    	// other value, including null, falls through to the month pattern 'yyyy-mm'.
    	if("YEAR".equalsIgnoreCase(timeType)){
    		sql.append("'yyyy'");
    	}else if("DAY".equalsIgnoreCase(timeType)){
    		sql.append("'yyyy-mm-dd'");
    	}else{
    		sql.append("'yyyy-mm'");
    	}
    	// current_date is evaluated by the database, so the result follows the database clock
    	// rather than the JVM; xt_dm only supplies rows to select from.
    	sql.append(" ) as currentDate from xt_dm");
    	Sql isql = new Sql(sql.toString());
    	DataStore ds = isql.query();
    	// Only the currentDate column of the first returned row is read.
    	currentDate = ds.getString(0,"currentDate");
    	return currentDate;
    }

}
