/*
 * Holds the code list and the name list behind a dropdown; the no-argument constructor starts both
 * empty, the other keeps the lists it is given, and the getters hand back those same list objects.
 */
package com.obdanex.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类保存下拉框列表的编码及码值
 */
public class CodeTable {
    private List bhList;
    private List mcList;
    
    /** 创建CodeTable实例 */
    public CodeTable() {
        bhList=new ArrayList();
        mcList=new ArrayList();
    }
    
    public CodeTable(List bhList,List mcList) {
        this.bhList=bhList;
        this.mcList=mcList;
    }
    
    /** 返回码值列表 */
    public List getBhList() {
        return (bhList);
    } 
    
    /** 返回码名列表 */
    public List getMcList() {
        return (mcList);
    } 
}
