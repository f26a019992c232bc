package com.obdanex.util;

import com.dareway.util.DataObject;
import com.dareway.util.Delegate;
import com.dareway.util.SysException;

public class SqlUtil{
	/**
	 * 执行一个查询操作
	 * @param sqlStr 包含sql语句的字符串
	 * @param sysInfo 系统信息
	 * @return DataObject，结果集名为<code>result</code>
	 * @throws Exception
	 */
	public static DataObject executeQuery(String sqlStr,DataObject sysInfo)throws Exception{
		if(sqlStr==null){
			throw new NullPointerException();
		}
		return executeQuery(sqlStr,sysInfo,0,0);
	}
	
	/**
	 * 执行一个查询操作，但只返回指定的几行记录
	 * @param sqlStr 包含sql语句的字符串
	 * @param sysInfo 系统信息
	 * @return DataObject，结果集名为<code>result</code>
	 * @throws Exception
	 */
	public static DataObject executeQuery(String sqlStr,DataObject sysInfo,int beginRow,int endRow)throws Exception{
		if(sqlStr==null){
			throw new NullPointerException();
		}
		DataObject paramIn=new DataObject();
		paramIn.put("sqlstr",sqlStr);
		paramIn.put("name","result");
		if(beginRow>0){
			paramIn.put("beginRow",beginRow);
		}
		if(endRow>0){
			paramIn.put("endRow",endRow);
		}
		DataObject resultDataObject=Delegate.getInstance().run("Sqlquery","execSql",sysInfo,paramIn);
		return resultDataObject;
	}
	
	/**
	 * 执行一个查询操作，但只返回指定的几行记录
	 * @param sql Sql对象
	 * @param sysInfo 系统信息
	 * @return DataObject，结果集名为<code>result</code>
	 * @throws Exception
	 */
	public static DataObject executeQuery(com.obdanex.datasource.Sql sql,DataObject sysInfo,int beginRow,int endRow)throws Exception{
		if(sql==null){
			throw new NullPointerException();
		}
		DataObject paramIn=new DataObject();
		String sqlStr=sql.getSqlString();
		paramIn.put("sqlstr",sqlStr);
		paramIn.put("name","result");
		if(beginRow>0){
			paramIn.put("beginRow",beginRow);
		}
		if(endRow>0){
			paramIn.put("endRow",endRow);
		}
		return executeQuery(sql,sysInfo,paramIn);
	}	
	
	/**
	 * 执行一个查询操作
	 * @param sql Sql对象
	 * @param sysInfo 系统信息
	 * @return DataObject，结果集名为<code>result</code>
	 * @throws Exception
	 */
	public static DataObject executeQuery(com.obdanex.datasource.Sql sql,DataObject sysInfo)throws Exception{
		if(sql==null){
			throw new NullPointerException();
		}
		return executeQuery(sql,sysInfo,0,0);
	}	
	
	/**
	 * 执行一个查询操作，分页参数由pageingParam给出
	 * @param sql Sql对象
	 * @param sysInfo 系统信息
	 * @return DataObject，结果集名为<code>result</code>
	 * @throws Exception
	 */
	public static DataObject executeQuery(com.obdanex.datasource.Sql sql,DataObject sysInfo,DataObject pageingParam)throws Exception{
		if(sql==null){
			throw new NullPointerException();
		}
		if(pageingParam==null){
			pageingParam=new DataObject();
		}
		String sqlStr=sql.getSqlString();
		pageingParam.put("sqlstr",sqlStr);
		pageingParam.put("name","result");
		DataObject resultDataObject=Delegate.getInstance().run("Sqlquery","execSql",sysInfo,pageingParam);
		return resultDataObject;
	}		
	
	/**
	 * 执行一个修改操作
	 * @param sql Sql对象
	 * @param sysInfo 系统信息
	 * @return 影响的记录行数
	 * @throws Exception
	 */
	public static int executeUpdate(com.obdanex.datasource.Sql sql,DataObject sysInfo)throws Exception{
		if(sql==null){
			throw new NullPointerException();
		}
		DataObject pageingParam=new DataObject();
		pageingParam.put("sqlObject",sql);
		DataObject resultDataObject=Delegate.getInstance().run("Sqlquery","updateSqlObject",sysInfo,pageingParam);
		return resultDataObject.getInt("result");
	}		
	
	/**
	 * 执行一个修改操作
	 * @param sqlStr 包含sql语句的字符串
	 * @param sysInfo 系统信息
	 * @return 影响的记录行数
	 * @throws Exception
	 */
	public static int executeUpdate(String sqlStr,DataObject sysInfo)throws Exception{
		if(sqlStr==null){
			throw new NullPointerException();
		}
		return executeUpdate(new com.obdanex.datasource.Sql(sqlStr),sysInfo);
	}			
	
	/**
	 * 执行一组修改操作
	 * @param sql Sql对象
	 * @param sysInfo 系统信息
	 * @return 影响的记录行数组
	 * @throws Exception
	 */
	public static int[] executeBatch(com.obdanex.datasource.Sql sql,DataObject sysInfo)throws Exception{
		if(sql==null){
			throw new NullPointerException();
		}
		DataObject pageingParam=new DataObject();
		pageingParam.put("sqlObject",sql);
		DataObject resultDataObject=Delegate.getInstance().run("Sqlquery","batchSqlObject",sysInfo,pageingParam);
		return (int[])resultDataObject.getObject("result");
	}	
	
	/**
	 * @param deleteSql
	 * @param insertSql
	 * @param sysInfo
	 * @return {受影响的delete记录条数, 受影响的insert记录条数}
	 * @throws Exception
	 */
	public static int[] createTjb(com.obdanex.datasource.Sql deleteSql, com.obdanex.datasource.Sql insertSql, DataObject sysInfo)throws Exception{
		if(deleteSql==null){
			throw new NullPointerException();
		}
		if(insertSql==null){
			throw new NullPointerException();
		}
		
		if(!deleteSql.getSqlString().trim().split(" ")[0].equalsIgnoreCase("delete") ){
			throw new SysException("上传的delete sql不是合法的delete语句");
		}
		if(!insertSql.getSqlString().trim().split(" ")[0].equalsIgnoreCase("insert") ){
			throw new SysException("上传的insert sql不是合法的insert语句");
		}
		
		DataObject paramIn=new DataObject();
		paramIn.put("deleteSql",deleteSql);
		paramIn.put("insertSql",insertSql);
		
		DataObject paramOut=Delegate.getInstance().run("Zwssgl","createTjlsb",sysInfo,paramIn);
		
		int delete = paramOut.getInt("delete");
		int insert = paramOut.getInt("insert");
		
		return new int[] {delete, insert};
	}		
	
	
}
