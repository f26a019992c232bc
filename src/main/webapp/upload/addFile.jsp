<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/obdanex.tld" prefix="ob" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<ob:messages id="msg"><p class="message"><bean:write name="msg"/></p></ob:messages>
<ob:form action="/upload.do" method="post" enctype="multipart/form-data">
文件 <html:file property="theFile"/>
项目编号 <html:text property="xmbh"/>
文件种类 <html:select property="wjzl"><html:option value="1">可行性报告</html:option><html:option value="2">经费预算表</html:option></html:select>
<html:submit property="upload" value="上传"/>
</ob:form>
