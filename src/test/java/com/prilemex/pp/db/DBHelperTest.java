/*
 * Checks DBHelper's local cart in a Robolectric application: it inserts two products, updates one
 * amount and reads it back, deletes the other and lists what remains, then queries share records,
 * which nothing has inserted.
 */
package com.prilemex.pp.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local lottery cart: add a product, change its amount, list it, delete it; the share records start empty. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void cartKeepsAmountsPerProduct() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insert("7", "70", "1", "2", "Phone", "http://img", "1", "10", "90", "3", "9", "100", "2", "1", "5000");
        db.insert("8", "80", "1", "2", "Watch", "http://img", "1", "5", "45", "1", "9", "50", "1", "1", "800");

        // update returns the number of changed rows; 1 means only the row inserted with first
        // value "7" matched.
        assertEquals(1, db.update("7", "5"));
        // The row is read back by its second inserted value, "70", and column 0 holds the new
        // amount.
        Cursor num = db.selectBySid("70");
        num.moveToFirst();
        assertEquals("5", num.getString(0));
        num.close();

        assertEquals(1, db.delete("8"));
        Cursor all = db.selectAll();
        assertEquals(1, all.getCount());
        all.moveToFirst();
        assertEquals("Phone", all.getString(all.getColumnIndex("proTitle")));
        all.close();

        // No share record was inserted, so type "1" yields zero rows.
        Cursor shares = db.selectShareByType("1");
        assertEquals(0, shares.getCount());
        shares.close();
    }
}
