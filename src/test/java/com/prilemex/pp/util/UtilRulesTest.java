/*
 * Checks rules of the util and notice layers: which phone numbers and passwords
 * VerificationCodeCreate accepts, how ListenerManager dispatches broadcasts while listeners come
 * and go, and how CacheCleanManager sums and formats the cache size. The listener test empties the
 * shared manager again and the cache test deletes its files, so no state carries over to other
 * tests.
 */
package com.prilemex.pp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Phone and password checks, refresh notices, and the cache size that Settings shows. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneAndPasswordFormats() {
        VerificationCodeCreate check = VerificationCodeCreate.getIntanst();
        // Eleven digits with a 13 or 19 prefix pass; a 12 prefix, ten or twelve digits, a leading
        // 2, spaces or an empty string fail.
        assertTrue(check.checkMobli("13812345678"));
        assertTrue(check.checkMobli("19912345678"));
        assertFalse(check.checkMobli("12812345678"));
        assertFalse(check.checkMobli("1381234567"));
        assertFalse(check.checkMobli("138123456789"));
        assertFalse(check.checkMobli("23812345678"));
        assertFalse(check.checkMobli("138 1234 5678"));
        assertFalse(check.checkMobli(""));

        // Letters and digits pass from 6 characters (abc123) up to 16, while 5 or 17 characters, a
        // space or a ! fail.
        assertTrue(check.checkPwd("abc123"));
        assertTrue(check.checkPwd("Abcdefgh12345678"));
        assertFalse(check.checkPwd("abc12"));
        assertFalse(check.checkPwd("Abcdefgh123456789"));
        assertFalse(check.checkPwd("abc 123"));
        assertFalse(check.checkPwd("abc12!"));
    }

    @Test
    public void noticeReachesRegisteredListenersOnly() {
        final List<String> heard = new ArrayList<>();
        final ListenerManager manager = ListenerManager.getInstance();
        IListener first = new IListener() {
            @Override
            public void notifyAllActivity(String info) {
                heard.add("first " + info);
                // Removing itself during a broadcast must not make the manager skip second, and
                // the expected list checks this.
                manager.unRegisterListener(this);
            }
        };
        IListener second = new IListener() {
            @Override
            public void notifyAllActivity(String info) {
                heard.add("second " + info);
            }
        };
        IListener gone = new IListener() {
            @Override
            public void notifyAllActivity(String info) {
                heard.add("gone " + info);
            }
        };
        manager.registerListtener(first);
        manager.registerListtener(gone);
        manager.registerListtener(second);
        // gone is removed before any broadcast, so it never hears one.
        manager.unRegisterListener(gone);

        manager.sendBroadCast(Collocation.PERSONAL_CENTER);
        manager.sendBroadCast(Collocation.NOTICE_INDEX);
        // The manager is a singleton, so removing second leaves none of this test's listeners
        // behind.
        manager.unRegisterListener(second);

        List<String> expected = new ArrayList<>();
        expected.add("first " + Collocation.PERSONAL_CENTER);
        expected.add("second " + Collocation.PERSONAL_CENTER);
        expected.add("second " + Collocation.NOTICE_INDEX);
        assertEquals(expected, heard);
    }

    @Test
    public void cacheSizeCountsNestedFilesAndReadsZeroWhenCleared() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // the app's image cache starts with its journal: begin from an empty cache
        new File(context.getCacheDir(), "uil-images/journal").delete();
        File top = write(new File(context.getCacheDir(), "a.tmp"), 1024);
        File sub = new File(context.getCacheDir(), "uil-images");
        sub.mkdirs();
        File nested = write(new File(sub, "b.tmp"), 1536);
        // Files in subdirectories count too: 1024 + 1536 = 2560 bytes, and 2560 / 1024 is shown as
        // 2.50KB.
        assertEquals("2.50KB", CacheCleanManager.getTotalCacheSize(context));

        write(new File(sub, "c.tmp"), 3 * 1024 * 1024);
        // 3,145,728 + 2,560 = 3,148,288 bytes is just over 3 MB and is shown to two decimals.
        assertEquals("3.00MB", CacheCleanManager.getTotalCacheSize(context));

        top.delete();
        nested.delete();
        new File(sub, "c.tmp").delete();
        // An empty cache is written as 0KB, without decimals.
        assertEquals("0KB", CacheCleanManager.getTotalCacheSize(context));
    }

    private static File write(File file, int bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }
}
