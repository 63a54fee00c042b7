/*
 * Pins StringUtil's field splitting, separator and file-name helpers, date comparison, timestamp
 * formatting and input validators with fixed examples.
 */
package com.DradaRen.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void joinedFieldsSplitBackByIndexAndCount() {
        String joined = StringUtil.join(Arrays.asList("a", "", "c"), ",");
        assertEquals("a,,c", joined);
        // The empty middle field still counts, so "a,,c" has three fields. getSubString takes no
        // separator and is expected to split on the comma.
        assertEquals(3, StringUtil.getstringSize(joined, ','));
        assertEquals("a", StringUtil.getSubString(joined, 0));
        assertEquals("", StringUtil.getSubString(joined, 1));
        assertEquals("c", StringUtil.getSubString(joined, 2));
    }

    @Test
    public void partBeforeSeparatorAndImageName() {
        // getString returns the text before the first separator, or the whole string when the
        // separator is absent.
        assertEquals("深圳市", StringUtil.getString("深圳市|440300", "|"));
        assertEquals("/img/a.png", StringUtil.getString("/img/a.png,/img/b.png", ","));
        assertEquals("noseparator", StringUtil.getString("noseparator", ","));
        assertEquals("a.png", StringUtil.getImgName("http://h/x/y/a.png", '/'));
        // get gives the fallback for an empty value.
        assertEquals("----", StringUtil.get("", "----"));
        assertEquals("v", StringUtil.get("v", "----"));
    }

    @Test
    public void compareDateAndUnixSeconds() {
        assertEquals(1, StringUtil.compareDate("2026-12-11", "2026-12-10"));
        assertEquals(-1, StringUtil.compareDate("2026-01-10", "2026-12-10"));
        assertEquals(0, StringUtil.compareDate("2026-12-10", "2026-12-10"));
        TimeZone zone = TimeZone.getDefault();
        try {
            // getStrTime2 formats in the default zone, so the zone is fixed here and restored in
            // finally. 1464710400 is 2016-05-31 16:00 UTC, which is midnight on 2016-06-01 at
            // UTC+8 and would read 2016-05-31 in UTC.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("2016-06-01", StringUtil.getStrTime2("1464710400"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void validators() {
        assertTrue(StringUtil.isMobileNO("13800138000"));
        assertFalse(StringUtil.isMobileNO("1380013800"));
        assertFalse(StringUtil.isMobileNO("23800138000"));
        assertTrue(StringUtil.isEmail("li@example.com"));
        assertFalse(StringUtil.isEmail("li@example"));
        assertTrue(StringUtil.isIDCard("44030019900101123X"));
        assertFalse(StringUtil.isIDCard("4403001990010112"));
    }
}
