package com.dareway.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Stand-in for the outside library's settings reader (com.dareway.util.PropertyManager, which
 * the code also imports as com.dareway.struts.util.PropertyManager): reads the classpath
 * resource /dareway.properties (UTF-8) once, on first use.
 */
public class PropertyManager {
    private static Properties props;

    /**
     * @return 配置项的值，未配置时为 null
     */
    public static synchronized String getProperty(String key) {
        if (props == null) {
            Properties p = new Properties();
            InputStream in = PropertyManager.class.getResourceAsStream("/dareway.properties");
            if (in != null) {
                try {
                    p.load(new InputStreamReader(in, "UTF-8"));
                    in.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            props = p;
        }
        return props.getProperty(key);
    }
}
