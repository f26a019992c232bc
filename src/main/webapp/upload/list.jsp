<%@ page contentType="text/html; charset=UTF-8" import="com.dareway.util.DataStore" %>
<%@ taglib uri="/WEB-INF/obdanex.tld" prefix="ob" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<ob:messages id="msg"><p class="message"><bean:write name="msg"/></p></ob:messages>
<ob:form action="/upload.do" method="get">
项目编号 <html:text property="xmbh"/> <html:submit value="查询"/>
</ob:form>
<p><bean:write name="error" scope="request" ignore="true"/></p>
<table id="file-list">
<tr><th>序号</th><th>文件</th><th>种类</th><th>上传日期</th><th></th></tr>
<% DataStore ds = (DataStore) request.getAttribute("fileDs");
   for (int i = 0; ds != null && i < ds.rowCount(); i++) {
       String q = "xh=" + ds.getString(i, "xh").trim() + "&xmbh=" + ds.getString(i, "xmbh"); %>
<tr><td><%= ds.getString(i, "xh").trim() %></td>
<td><ob:link action='<%= "/download.do?" + q %>' text='<%= ds.getString(i, "wjm") + "." + ds.getString(i, "wjlx") %>'/></td>
<td><%= ds.getString(i, "wjzl") %></td><td><%= ds.getString(i, "scsj") %></td>
<td><ob:link action='<%= "/upload.do?action=delete&" + q %>' text="删除" newWindow="false"/></td></tr>
<% } %>
</table>
