<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<p id="test-name">test: <bean:write name="testForm" property="name" ignore="true"/></p>
