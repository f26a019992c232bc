/*
 * Checks getCurrentDate against the ISO text of today: "YEAR" gives the first 4 characters (yyyy),
 * "day" gives the whole date, and null gives the first 7 characters (yyyy-MM). The data source is
 * set up before the form is used.
 */
package com.obdanex.struts.action;

import static org.junit.Assert.assertEquals;

import com.obdanex.TestSupport;

import java.time.LocalDate;

import org.junit.Test;

public class ModuleFormTest {

    @Test
    public void getCurrentDateGivesYearDayOrYearMonth() throws Exception {
        TestSupport.db();
        ModuleForm form = new ModuleForm();
        String today = LocalDate.now().toString();
        assertEquals(today.substring(0, 4), form.getCurrentDate("YEAR"));
        assertEquals(today, form.getCurrentDate("day"));
        assertEquals(today.substring(0, 7), form.getCurrentDate(null));
    }
}
