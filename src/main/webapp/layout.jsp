<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/obdanex.tld" prefix="ob" %>
<html>
<head>
<title>系统</title>
<script type="text/javascript" src="<%=request.getContextPath()%>/js/tree.js"></script>
</head>
<body>
<table id="menu-bar"><tr><ob:allMenu/></tr></table>
<table width="100%"><tr><td><ob:position/></td></tr></table>
<table width="100%">
<tr>
<td valign="top" width="200"><ob:menuTree id="tree"/></td>
<td valign="top"><ob:content/></td>
</tr>
</table>
</body>
</html>
