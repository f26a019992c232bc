package com.obdanex.util;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Java 标准中不具备将字符文本转换为 Boolean 对象的方法。此类将通常为“yes”，
 * “true”的文本转换为 Boolean 对象。
 *
 * <p/>
 * 当输入多种可能的文本时，程序通常调用以下方式 <blockquote>
 * <pre>
 *  public boolean getArgument(String argument)
 *  {
 *     if(StringUtil.equalsIgnoreCase(argument,"true")
 *             ||StringUtil.equalsIgnoreCase(argument,"yes")
 *             ||StringUtil.equalsIgnoreCase(argument,"1")
 *             ||StringUtil.equalsIgnoreCase(argument,"on"))
 *     {
 *         return true;
 *     }
 *     return false;
 *  }
 *  </pre> </blockquote>
 * <p/>
 * 首先将参数 trim，然后转换为小写进行识别。
 */
public final class BooleanUtil extends BooleanUtils {

    /**
     * 将字符串转化为boolean值
     *
     * @param str 需要被转化的字符串
     * @return a boolean,默认返回false
     */
    public static boolean toBoolean(final String str) {
        return toBoolean(str, false);
    }

    /**
     * 将字符串转化为boolean值
     *
     * @param str 需要被转化的字符串
     * @param def 默认返回值
     * @return a boolean
     */
    public static boolean toBoolean(final String str, boolean def) {
        boolean rt = false;
        if (StringUtils.isBlank(str)) {
            rt = def;
        }
        else {
            String s = StringUtils.trimToEmpty(str).toLowerCase();
            if (StringUtils.equals(s, "true") ||
                StringUtils.equals(s, "yes") || StringUtils.equals(s, "1") ||
                StringUtils.equals(s, "on")) {
                rt = true;
            }
        }
        return rt;
    }

    /**
     * 将字符串转化为Boolean值
     * @param str 需要被转化的字符串
     * @return a Boolean,默认返回Boolean.FALSE
     */
    public static Boolean toBooleanObject(final String str) {
        return toBooleanObject(str, false);
    }

    /**
     * 将字符串转化为Boolean值
     * @param str 需要被转化的字符串
     * @param def 默认返回值
     * @return a Boolean
     */
    public static Boolean toBooleanObject(final String str, boolean def) {
        if (toBoolean(str,def)) {
            return Boolean.TRUE;
        }
        else {
            return Boolean.FALSE;
        }
    }



    private BooleanUtil() {
        super();
    }
}
