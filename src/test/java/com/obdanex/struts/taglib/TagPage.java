package com.obdanex.struts.taglib;

import com.dareway.util.DataStore;
import com.obdanex.TestSupport;
import com.obdanex.struts.user.User;
import com.obdanex.util.Sql;

import java.io.StringWriter;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockPageContext;

/**
 * A JSP page of a request to /test.do in the started webapp, in a session of the user (none for
 * null), that runs tags as the container does and keeps what they write.
 */
public class TagPage extends MockPageContext {

    private final StringWriter text = new StringWriter();
    private final JspWriter out = new MockJspWriter(text);

    public TagPage(User user) throws Exception {
        super(TestSupport.context(), TestSupport.request("/test.do", user), new MockHttpServletResponse());
    }

    public JspWriter getOut() {
        return out;
    }

    /** The markup written since the last call. */
    public String take() throws Exception {
        out.flush();
        String s = text.toString();
        text.getBuffer().setLength(0);
        return s;
    }

    public <T extends Tag> T start(T tag, Tag parent) throws Exception {
        tag.setPageContext(this);
        tag.setParent(parent);
        tag.doStartTag();
        return tag;
    }

    /** Runs the tag from start to end and gives its markup. */
    public String run(Tag tag) throws Exception {
        start(tag, null).doEndTag();
        return take();
    }

    public static DataStore query(String sql) throws Exception {
        TestSupport.db();
        return new Sql(sql).query();
    }

    public static void update(String... sql) throws Exception {
        TestSupport.db();
        for (int i = 0; i < sql.length; i++) {
            new Sql(sql[i]).update();
        }
    }
}
