/*
 * Writes values of several types under pairs of byte ids, then reads them back through a second
 * store opened under the same name, so each value must outlast the first instance.
 */
package solmetix.flu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sollaLio.Emulator;

public class FluIniStoreTest {
  @Test
  public void keepsEachTypeUnderItsIdsAndGivesTheDefaultWhenAbsent() throws Exception {
    // The emulator is started before any store is created.
    Emulator.start(true);
    FluIniStore store = new FluIniStore("test");
    assertTrue(store.getBoolean((byte) 1, (byte) 1, true));
    store.setBoolean((byte) 1, (byte) 1, false);
    store.setByte((byte) 1, (byte) 2, (byte) -3);
    store.setInt((byte) 1, (byte) 3, 123456789);
    // The second write to ids (1, 3) replaces the first, so 42 is read back.
    store.setInt((byte) 1, (byte) 3, 42);
    // -1L << 40 needs more than 32 bits, which checks the full long width.
    store.setLong((byte) 2, (byte) 3, -1L << 40);

    FluIniStore reopened = new FluIniStore("test");
    assertFalse(reopened.getBoolean((byte) 1, (byte) 1, true));
    assertEquals(-3, reopened.getByte((byte) 1, (byte) 2, (byte) 0));
    assertEquals(42, reopened.getInt((byte) 1, (byte) 3, 0));
    assertEquals(-1L << 40, reopened.getLong((byte) 2, (byte) 3, 0));
    // Ids (2, 1) were never written, so the default 5 is returned.
    assertEquals(5, reopened.getInt((byte) 2, (byte) 1, 5));
  }
}
