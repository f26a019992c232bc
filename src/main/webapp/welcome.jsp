<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/obdanex.tld" prefix="ob" %>
<ob:menuTable index="0" rowHeight="24"/>
