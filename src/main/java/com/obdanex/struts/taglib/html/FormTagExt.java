/*
 * Extends the Struts form tag. Its lookup resolves the module config, action mapping and form bean
 * settings, honouring a module prefix from the request and rewriting the form action into that
 * module. Its initFormBean then lets the module form types initialise themselves with the request
 * and current user. Nested CheckTags add CheckRules through addCheckRule, and doEndTag turns them
 * into a JavaScript check function written after the form. doStartTag must run first each time,
 * since it empties the rules and picks this form's function name.
 */
package com.obdanex.struts.taglib.html;

import com.obdanex.struts.Global;
import com.obdanex.struts.action.DynaModuleForm;
import com.obdanex.struts.action.DynaModuleValidatorForm;
import com.obdanex.struts.action.ModuleForm;
import com.obdanex.struts.action.ModuleValidatorForm;
import com.obdanex.struts.user.User;
import com.obdanex.struts.user.UserUtil;
import com.dareway.util.Log4j;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.html.Constants;
import org.apache.struts.taglib.html.FormTag;

/**
 * 从request中取出mapping对应的form对象
 * 
 *  
 */
public class FormTagExt extends FormTag {

	/**
	 * When true, onsubmit calls the check function and the collected rules are written into it.
	 */
	protected boolean check = false;

	/**
	 * Filled by nested CheckTags during the body and read in doEndTag.
	 */
	protected ArrayList checkRules = new ArrayList();

	/**
	 * The action path handed to module forms in initFormBean, set by lookup.
	 */
	private String transAction;

	/**
	 * The check function of this form: checkForm for the first form of the request, then
	 * checkForm1, checkForm2..., so a later form does not replace an earlier one's rules.
	 */
	private String checkFunction;

	public int doStartTag() throws JspException {
		// The instance may be reused, so the rules from an earlier use are dropped before the body
		// adds new ones.
		checkRules.clear();
		// A request-scoped counter keyed by this class name numbers the forms of one request.
		// Example: the first form finds no counter, uses checkForm and stores 1; the second uses
		// checkForm1 and stores 2.
		Integer forms = (Integer) pageContext.getAttribute(FormTagExt.class.getName(), PageContext.REQUEST_SCOPE);
		checkFunction = forms == null ? "checkForm" : "checkForm" + forms;
		pageContext.setAttribute(FormTagExt.class.getName(), new Integer(forms == null ? 1 : forms.intValue() + 1),
				PageContext.REQUEST_SCOPE);
		// Only with check on is onsubmit set, and then it overwrites any onsubmit given on the
		// tag.
		if (check) {
			setOnsubmit("return " + checkFunction + "(this);");
		}
		return super.doStartTag();
	}

	/**
	 * The script follows the closing form tag. The check function is defined even when check is
	 * off, and then it returns true.
	 */
	public int doEndTag() throws JspException {
		// The superclass result is kept and returned after the script is written.
		int ret = super.doEndTag();

		StringBuffer buffer = new StringBuffer();
		buffer.append("\n<script type=\"text/javascript\" >");

		buffer.append("function ").append(checkFunction).append("(f){");
		buffer.append("var canreturn=true;");

		if (check) {
			buffer.append("var prompt=\"\";");
			// Each rule becomes one block in rule order, so prompts appear in the order the
			// CheckTags occur. A type or rule name not matched below adds no test.
			for (int i = 0; i < checkRules.size(); i++) {
				CheckRule rule = (CheckRule) checkRules.get(i);
				buffer.append("obj=document.getElementById('").append(
						rule.getFieldId()).append("');");
				// Number rules parse the field with parseFloat. notnull fails when no number can
				// be read, and notzero also fails on 0. Example: 0.0 passes notnull but fails
				// notzero; abc fails both.
				if ("number".equalsIgnoreCase(rule.getType())) {
					buffer.append("value=parseFloat(obj.value);");
					if ("notnull".equalsIgnoreCase(rule.getRule())) {
						buffer.append("if(isNaN(value)){");
						buffer.append("canreturn=false;");
						buffer.append("prompt+=\"    ").append(
								rule.getPrompt()).append("\\n\";");
						buffer.append("}");
					} else if ("notzero".equalsIgnoreCase(rule.getRule())) {
						buffer.append("if(isNaN(value)||value==0){");
						buffer.append("canreturn=false;");
						buffer.append("prompt+=\"    ").append(
								rule.getPrompt()).append("\\n\";");
						buffer.append("}");
					}
				} else if ("date".equalsIgnoreCase(rule.getType())
						|| "text".equalsIgnoreCase(rule.getType())) {
					buffer.append("value=obj.value;");
					if ("notnull".equalsIgnoreCase(rule.getRule())) {
						// Whitespace-only input counts as empty.
						buffer.append("if(value==null||trim(value).length==0){");
						buffer.append("canreturn=false;");
						buffer.append("prompt+=\"    ").append(
								rule.getPrompt()).append("\\n\";");
						buffer.append("}");
					} else if ("equal".equalsIgnoreCase(rule.getRule())) {
						buffer.append("obj2=document.getElementById('").append(
								rule.getSecondId()).append("');");
						buffer.append("value2=obj2.value;");

						// equal and notEqual compare only when both fields are non-blank, so an
						// empty field never fails them. The comparison uses the untrimmed values.
						buffer
								.append("if(value!=null&&trim(value).length>0&&value2!=null&&trim(value2).length>0){");

						buffer.append("if(value!=value2){");
						buffer.append("canreturn=false;");
						buffer.append("prompt+=\"    ").append(
								rule.getPrompt()).append("\\n\";");
						buffer.append("}}");
					} else if ("notEqual".equalsIgnoreCase(rule.getRule())) {
						buffer.append("obj2=document.getElementById('").append(
								rule.getSecondId()).append("');");
						buffer.append("value2=obj2.value;");

						buffer
								.append("if(value!=null&&trim(value).length>0&&value2!=null&&trim(value2).length>0){");

						buffer.append("if(value==value2){");
						buffer.append("canreturn=false;");
						buffer.append("prompt+=\"    ").append(
								rule.getPrompt()).append("\\n\";");
						buffer.append("}}");
					}
				} else if ("select".equalsIgnoreCase(rule.getType())) {
					if ("notnull".equalsIgnoreCase(rule.getRule())) {
						// For a select, notnull means the list holds at least one option, not that
						// one is selected.
						buffer.append("if(obj.options.length==0){");
						buffer.append("canreturn=false;");
						buffer.append("prompt+=\"    ").append(
								rule.getPrompt()).append("\\n\";");
						buffer.append("}");
					}
				}

			}
			// All failing prompts are shown together in one alert, each on its own indented line.
			buffer.append("if(prompt.length>0){");
			buffer.append("alert(\"提示信息:\\n\"+prompt);}");
		}
		buffer.append("return canreturn;}");

		buffer.append("</script>");
		TagUtils.getInstance().write(pageContext, buffer.toString());

		return ret;
	}

	public void release() {
		super.release();
		checkRules = null;
	}

	/**
	 * Called by CheckTag during the body; a null rule is ignored.
	 */
	public void addCheckRule(CheckRule rule) {
		if (rule != null) {
			checkRules.add(rule);
		}
	}

	// 从request中获取form对象的方式
	protected void lookup() throws JspException {
		// Uses the module named by the request attribute Global.ACTION_PREFIX when present, else
		// the page's own module.
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		String prefix = (String) request
				.getAttribute(Global.ACTION_PREFIX);
		if (prefix != null)
			moduleConfig = TagUtils.getInstance().getModuleConfig(prefix,
					pageContext);
		else
			moduleConfig = TagUtils.getInstance().getModuleConfig(pageContext);
		// Each failure here is stored in request scope under Globals.EXCEPTION_KEY before it is
		// thrown.
		if (moduleConfig == null) {
			JspException e = new JspException(messages
					.getMessage("formTag.collections"));
			pageContext.setAttribute(Globals.EXCEPTION_KEY, e,
					PageContext.REQUEST_SCOPE);
			throw e;
		}

		if (Log4j.isDebugEnabled(this)) {
			Log4j.debug(this, "find StrutsConfig with prefix[" + prefix + "]:"
					+ moduleConfig.getPrefix());
		}

		servlet = (ActionServlet) pageContext.getServletContext()
				.getAttribute(Globals.ACTION_SERVLET_KEY);
		String mappingName = TagUtils.getInstance().getActionMappingName(
				action);
		mapping = (ActionMapping) moduleConfig
				.findActionConfig(mappingName);
		if (mapping == null) {
			JspException e = new JspException(messages.getMessage("formTag.mapping",
					mappingName));

			pageContext.setAttribute(Globals.EXCEPTION_KEY, e,
					PageContext.REQUEST_SCOPE);
			throw e;
		}

		FormBeanConfig formBeanConfig = (FormBeanConfig) moduleConfig
				.findFormBeanConfig(mapping.getName());
		if (formBeanConfig == null) {
			JspException e = new JspException(messages.getMessage(
					"formTag.formBean", mapping.getName(), action));

			pageContext.setAttribute(Globals.EXCEPTION_KEY, e,
					PageContext.REQUEST_SCOPE);
			throw e;
		}

		// The superclass's initFormBean uses these three fields to find or create the form bean.
		beanName = mapping.getAttribute();
		beanScope = mapping.getScope();
		beanType = formBeanConfig.getType();

		// With no prefix, transAction stays the tag's action. When the original request URI lies
		// outside the prefixed module, the action is rewritten into it; otherwise transAction
		// becomes the original URI. Example: prefix /admin and action user.do give /admin/user.do.
		transAction = getAction();
		if (prefix != null) {
			String origin = (String) request
					.getAttribute(Global.ORIGIN_REQUEST_KEY);
			if (!origin.startsWith(request.getContextPath() + prefix)) {
				transAction = action.startsWith("/") ? (prefix + action)
						: (prefix + "/" + action);
				setAction(transAction);
				if (Log4j.isDebugEnabled(this))
					Log4j.debug(this, "change action to:" + getAction());
			} else
				transAction = origin;
		}
	}

	/**
	 * After the superclass finds or creates the bean, forms of the four module types get the
	 * action and are initialised with the request and user. Nothing happens when there is no user
	 * or no bean in request scope.
	 */
	protected void initFormBean() throws JspException {
		super.initFormBean();
		User user = UserUtil.getUser(pageContext);
		Object bean = pageContext.getAttribute(
				Constants.BEAN_KEY, PageContext.REQUEST_SCOPE);
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		if (user != null && bean != null) {
			if (Log4j.isDebugEnabled(this))
				Log4j.debug(this, "try to init form:" + bean.getClass());
			try {
				if (bean instanceof ModuleForm) {
					ModuleForm form = (ModuleForm) bean;
					// A form is initialised on every render unless it is already inited and
					// flagged to init once.
					if (!form.isInited() || !form.isInitOnce()) {
						form.setAction(transAction);
						form.init(request, user);
						form.setInited(true);
					}
				} else if (bean instanceof DynaModuleForm) {
					DynaModuleForm form = (DynaModuleForm) bean;
					if (!form.isInited() || !form.isInitOnce()) {
						form.setAction(transAction);
						form.init(request, user);
						form.setInited(true);
					}
				} else if (bean instanceof ModuleValidatorForm) {
					ModuleValidatorForm form = (ModuleValidatorForm) bean;
					if (!form.isInited() || !form.isInitOnce()) {
						form.setAction(transAction);
						form.init(request, user);
						form.setInited(true);
					}
				} else if (bean instanceof DynaModuleValidatorForm) {
					DynaModuleValidatorForm form = (DynaModuleValidatorForm) bean;
					if (!form.isInited() || !form.isInitOnce()) {
						form.setAction(transAction);
						form.init(request, user);
						form.setInited(true);
					}
				}
			} catch (Exception e) {
				// Any init failure is logged and wrapped, so the page stops with a JspException.
				Log4j.error(this, e);
				throw new JspException(e);
			}
		}
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
