/*
 * Wraps remote service calls made through the Delegate base class with debug logging before and
 * after each call and with uniform exception handling on failure. runBegin and runEnd log the
 * called service, the method, the system info and the input or result. doCatch unwraps the
 * underlying cause and logs it at a level chosen by its type. It then rethrows a new exception of
 * the same broad kind, with the message trimmed by getExceptionMessage.
 */
package com.obdanex.util;

import com.dareway.util.AppException;
import com.dareway.util.DataObject;
import com.dareway.util.Delegate;
import com.dareway.util.ExceptionUtil;
import com.dareway.util.Log4j;
import com.dareway.util.ObjectNotFoundException;
import com.dareway.util.ObjectToString;
import com.dareway.util.SysException;

public class DbDelegate extends Delegate {

    /**
     * Private no-argument constructor, so callers must go through the checking constructor below.
     */
    private DbDelegate() {
    }

    /**
     * Uses the given Delegate only as a guard and does not store it. It must be non-null and must
     * report no existing instance, otherwise a RuntimeException is thrown.
     */
    public DbDelegate(Delegate delegate) {
        if (delegate == null) {
            throw new RuntimeException("Can't create PsmisDelegate.");
        }
        if (delegate.hasInstance()) {
            throw new RuntimeException(
                    "Create PsmisDelegate error.Instance already exist.");
        }
    }

    protected void runBegin(String ejbName, String methodName,
            DataObject sysInfo, DataObject paramIn) {
        // Logs the service and method at debug level in the form "name.method()".
        Log4j
                .debug(this, "Psmis Delegate start." + "Method is:" + ejbName
                        + "." + methodName + "()");
        Log4j.debug(this, "SysInfo is:" + sysInfo);
        // The input is rendered through ObjectToString rather than through its own toString.
        Log4j.debug(this, "ParamIn is:" + ObjectToString.toString(paramIn));
    }

    protected void runEnd(String ejbName, String methodName,
            DataObject sysInfo, DataObject paramIn, DataObject result) {
        // Checked once, so the result's string conversion is skipped when debug output is off.
        if (Log4j.isDebugEnabled(this)) {
            Log4j.debug(this, "Psmis Delegate end.");
            Log4j.debug(this, "Ejb result is:" + result);
        }
    }

    protected void doCatch(String ejbName, String methodName,
            DataObject sysInfo, DataObject paramIn, Exception e)
            throws Exception {
        // The unwrapped cause decides which branch runs, but the generic branch still logs e
        // itself as well.
        Throwable e1 = ExceptionUtil.getEncapsulatedException(e);
        // Not-found and application errors are logged at info level without a stack trace and
        // rethrown with the same type.
        if (e1 instanceof ObjectNotFoundException) {
            Log4j.info(
                    this,
                    "Ejb Name:[" + ejbName + "]\tMethod Name:[" + methodName
                            + "]\n" + e1.getMessage());
            // The new exception carries only the trimmed message, not the original cause.
            throw new ObjectNotFoundException(getExceptionMessage(e1));
        } else if (e1 instanceof AppException) {
            Log4j.info(
                    this,
                    "Ejb Name:[" + ejbName + "]\tMethod Name:[" + methodName
                            + "]\n" + e1.getMessage());
            throw new AppException(getExceptionMessage(e1));
        } else if (e1 instanceof SysException) {
            Log4j.warn(this,
                    "Ejb Name:[" + ejbName + "]\tMethod Name:[" + methodName
                            + "]\n" + e1.getMessage(), e1);
            throw new SysException(getExceptionMessage(e1));
        } else if (e1 instanceof Exception) {
            Log4j.error(this,
                    "Ejb Name:[" + ejbName + "]\tMethod Name:[" + methodName
                            + "]", e);
            // When unwrapping found a different throwable, it is logged too, so both traces
            // appear.
            if (e1 != e) {
                Log4j.error(this, "最终异常为：", e1);
            }
            throw new Exception(getExceptionMessage(e1));
        }

        // Reached only when the unwrapped throwable is not an Exception, for example an Error, and
        // it is still rethrown as a plain Exception.
        Log4j.error(this, "Ejb Name: " + ejbName + "\tMethod Name: " + methodName,
                e);
        throw new Exception(getExceptionMessage(e1));
    }

    /**
     * Returns the message cut at the first "Start server " marker, or null when the throwable or
     * its message is null. For example, "Bad input Start server trace" becomes "Bad input ".
     */
    private String getExceptionMessage(Throwable e) {
        if (e == null) {
            return null;
        }
        String mess = e.getMessage();
        if (mess == null) {
            return null;
        }
        int index = mess.indexOf("Start server ");
        if (index != -1) {
            mess = mess.substring(0, index);
        }
        return mess;
    }

}
