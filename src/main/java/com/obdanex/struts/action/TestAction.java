/*
 * Overrides perform to cast the form to TestForm, read its name without using it, print a line and
 * route the "success" forward through putInner, which returns the input forward when that path
 * ends in ".jsp".
 */
package com.obdanex.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TestAction extends ModuleAction {

	@Override
	public ActionForward perform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The cast throws ClassCastException if the mapping supplies any other form type.
		TestForm tf = (TestForm)form;
		tf.getName();
		System.out.println("test here");
		return putInner(mapping, "success", request);
	}

	
}
