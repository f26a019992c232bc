<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/obdanex.tld" prefix="ob" %>
<ob:menuTable index="1" rowHeight="24"/>
