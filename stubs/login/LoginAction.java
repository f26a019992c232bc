package login;

import com.dareway.util.DataStore;
import com.obdanex.struts.Global;
import com.obdanex.util.Sql;

import java.sql.Timestamp;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Stand-in for the sign-in service, which is not part of this code: signs in the user whose
 * login_name is the request parameter name (no password check), with the unit from base_xt_dwxx
 * and the module names granted in xt_ryqx as rights. An unknown name goes back to /login.html.
 */
public class LoginAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        Sql sql = new Sql("select user_id,user_name,login_name,role,dept_id from yxjk_user where login_name=?");
        sql.setString(1, request.getParameter("name"));
        DataStore ds = sql.query();
        if (ds.rowCount() == 0) {
            response.sendRedirect(request.getContextPath() + "/login.html");
            return null;
        }
        LoginUser user = new LoginUser();
        user.setId(ds.getInt(0, "user_id"));
        user.setName(ds.getString(0, "user_name"));
        user.setUserName(ds.getString(0, "login_name"));
        user.setRole(ds.getString(0, "role"));
        user.setDeptId(ds.getInt(0, "dept_id"));
        user.setLoginTime(new Timestamp(System.currentTimeMillis()));

        sql = new Sql("select dwbh,dwmc from base_xt_dwxx where dw_id=?");
        sql.setInt(1, user.getDeptId());
        ds = sql.query();
        if (ds.rowCount() > 0) {
            user.setDeptCode(ds.getString(0, "dwbh"));
            user.setDeptName(ds.getString(0, "dwmc"));
        }

        sql = new Sql("select yijcd,erjcd,sanjcd from xt_ryqx where user_id=?");
        sql.setInt(1, user.getId());
        ds = sql.query();
        String[] columns = {"yijcd", "erjcd", "sanjcd"};
        for (int i = 0; i < ds.rowCount(); i++) {
            for (int j = 0; j < columns.length; j++) {
                if (ds.getString(i, columns[j]) != null) {
                    user.getUserRights().add(ds.getString(i, columns[j]));
                }
            }
        }

        HttpSession session = request.getSession();
        session.setAttribute(Global.USER_KEY, user);
        ((Set) session.getServletContext().getAttribute(Global.LOGIN_USERS)).add(user.getUserName());
        response.sendRedirect(request.getContextPath()
                              + session.getServletContext().getAttribute(Global.HOMEPAGE_ADDRESS));
        return null;
    }
}
