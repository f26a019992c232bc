package login;

import com.obdanex.struts.user.UserDefaultImpl;

import java.util.HashSet;

/**
 * Stand-in for the user of the sign-in service, which is not part of this code:
 * a UserDefaultImpl whose rights are the module names granted to it in xt_ryqx.
 */
public class LoginUser extends UserDefaultImpl {

    private HashSet rights = new HashSet();

    public HashSet getUserRights() {
        return rights;
    }
}
