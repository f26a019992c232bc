/*
 * Builds a ModuleConfig from the XML file at path. The root element creates the ModuleConfig, and
 * each module element at any depth creates a Module with its attributes copied in. addModule then
 * links that Module to the object one level up, so nested modules get their parent set.
 */
package com.obdanex.struts.config;

import java.io.File;

import org.apache.commons.digester.Digester;

/**
 * 读取模块配置文件：根元素module-config，其下逐级嵌套module元素，
 * 元素属性对应Module的属性(name、text、display、path、contentPage)
 */
public class ModuleDigester {

    public static ModuleConfig digester(String path) throws Exception {
        Digester digester = new Digester();
        digester.addObjectCreate("module-config", ModuleConfig.class);
        digester.addSetProperties("module-config");
        digester.addObjectCreate("*/module", Module.class);
        digester.addSetProperties("*/module");
        digester.addSetNext("*/module", "addModule");
        return (ModuleConfig) digester.parse(new File(path));
    }
}
