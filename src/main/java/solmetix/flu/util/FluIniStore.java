/*
 * Keeps small typed parameters in an RMS record store, one record per pair of identifier bytes
 * (major, minor) stored as the record's first two bytes, followed by the value. Getters find the
 * first record whose leading bytes match through a filtered enumeration and read the payload after
 * them; setters build the whole record and overwrite the matching record or add a new one.
 * Booleans share the three-byte layout of bytes, while ints and longs are written big-endian
 * through DataOutputStream. RMS and I/O errors are swallowed: getters then return the caller's
 * default and setters write nothing.
 */
package solmetix.flu.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Simple RMS wrapper primarily for numeric parameters.
 */
public class FluIniStore
{
  // ======== STATIC CONSTANTS ========
  
  private static final int NOTPRESENT = -1;
  
  // ======== MEMBER FIELDS ========
  
  // Our RMS record store in which parameters are saved.
  private RecordStore iRecordStore;
  
  // ======== INTERNAL METHODS ========
  
  public FluIniStore(String aStoreName)
  {
    try
    {
      // The true flag creates the store on first use; if opening fails, iRecordStore stays null,
      // so lookups report not present and nothing is written.
      iRecordStore = RecordStore.openRecordStore(aStoreName, true);
    }
    catch (RecordStoreException e)
    {
      iRecordStore = null;
    }
  }
  
  // ======== BOOLEAN METHODS ========
  
  public boolean getBoolean(byte aMajorID, byte aMinorID, boolean aValueIfNotPresent)
  {
    // The default is mapped to 1 or 0 so it survives a missing record; any nonzero stored byte
    // reads back as true.
    byte b = getByte(aMajorID, aMinorID, aValueIfNotPresent ? (byte)1 : (byte)0);
    return b != 0;
  }

  
  public void setBoolean(byte aMajorID, byte aMinorID, boolean aValue)
  {
    setByte(aMajorID, aMinorID, aValue ? (byte)1 : (byte)0);
  }

  // ======== BYTE METHODS ========
  
  public byte getByte(byte aMajorID, byte aMinorID, byte aValueIfNotPresent)
  {
    byte[] x = getRecord(aMajorID, aMinorID);
    if (x == null)
      return aValueIfNotPresent;
    // Layout is [major, minor, value], so index 2 is the value.
    return x[2];
  }

  
  public void setByte(byte aMajorID, byte aMinorID, byte aValue)
  {
    // Built by hand in the same id-first layout that startRecord produces, so getRecordId's filter
    // matches it.
    byte[] b = new byte[3];
    b[0] = aMajorID;
    b[1] = aMinorID;
    b[2] = aValue;
    setRecord(aMajorID, aMinorID, b);
  }

  // ======== INTEGER METHODS ========
  
  public int getInt(byte aMajorID, byte aMinorID, int aValueIfNotPresent)
  {
    try
    {
      DataInputStream dis = getRecordAsStream(aMajorID, aMinorID);
      if (dis != null)
      {
        // Reads the four bytes after the ids; a record too short for an int, such as a three-byte
        // byte record under the same ids, makes readInt throw EOFException, and the default is
        // returned.
        int result = dis.readInt();
        dis.close();
        return result;
      }
    }
    catch (IOException e) {}

    return aValueIfNotPresent;
  }

  
  public void setInt(byte aMajorID, byte aMinorID, int aValue)
  {
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // An int record is six bytes: two ids plus four value bytes.
      DataOutputStream dos = startRecord(aMajorID, aMinorID, bos);
      dos.writeInt(aValue);
      setRecord(aMajorID, aMinorID, dos, bos);
    }
    catch (IOException e) {}
  }

  // ======== LONG METHODS ========
  
  public long getLong(byte aMajorID, byte aMinorID, long aValueIfNotPresent)
  {
    try
    {
      DataInputStream dis = getRecordAsStream(aMajorID, aMinorID);
      if (dis != null)
      {
        long result = dis.readLong();
        dis.close();
        return result;
      }
    }
    catch (IOException e) {}

    return aValueIfNotPresent;
  }

  
  public void setLong(byte aMajorID, byte aMinorID, long aValue)
  {
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = startRecord(aMajorID, aMinorID, bos);
      // A long record is ten bytes: two ids plus eight value bytes.
      dos.writeLong(aValue);
      setRecord(aMajorID, aMinorID, dos, bos);
    }
    catch (IOException e) {}
  }
  
  // ======== INTERNAL METHODS ========
  
  private byte[] getRecord(byte aMajorID, byte aMinorID)
  {
    int recno = getRecordId(aMajorID, aMinorID);
    if (recno != NOTPRESENT)
    {
      try
      {
        return iRecordStore.getRecord(recno);
      }
      catch (RecordStoreException e) {}
    }
    return null;
  }
  
  private DataInputStream getRecordAsStream(byte aMajorID, byte aMinorID)
    throws IOException
  {
    byte[] rec = getRecord(aMajorID, aMinorID);
    if (rec == null)
      return null;
    // The two id bytes are consumed here, leaving the stream at the payload for the typed read.
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rec));
    dis.readByte(); // Should equal major
    dis.readByte(); // Should equal minor
    return dis;
  }
  
  private DataOutputStream startRecord(byte aMajorID, byte aMinorID, ByteArrayOutputStream bos)
    throws IOException
  {
    DataOutputStream dos = new DataOutputStream(bos);
    dos.writeByte(aMajorID);
    dos.writeByte(aMinorID);
    return dos;
  }
  
  private void setRecord(byte aMajorID, byte aMinorID, DataOutputStream aDataOutputStream, ByteArrayOutputStream aByteArrayOutputStream)
    throws IOException
  {
    // Closing flushes the DataOutputStream into the byte buffer before toByteArray() copies it
    // out.
    aDataOutputStream.close();
    setRecord(aMajorID, aMinorID, aByteArrayOutputStream.toByteArray());
  }
  
  private void setRecord(byte aMajorID, byte aMinorID, byte[] aRecord)
  {
    int recno = getRecordId(aMajorID, aMinorID);
    try
    {
      // Overwriting the found record keeps one record per id pair; a new record is added only when
      // none matches.
      if (recno != NOTPRESENT)
        iRecordStore.setRecord(recno, aRecord, 0, aRecord.length);
      else if (iRecordStore != null)
        iRecordStore.addRecord(aRecord, 0, aRecord.length);
    }
    catch (RecordStoreException e) {}
  }
  
  private int getRecordId(final byte aMajorID, final byte aMinorID)
  {
    if (iRecordStore != null)
    {
      try
      {
        // Get an enumeration for our recordstore with a filter which
        // matches against entry identifiers only.
        RecordEnumeration re = iRecordStore.enumerateRecords(
          new RecordFilter()
          {
            // The filter sees each record's raw bytes; records under two bytes cannot hold both
            // ids and are skipped.
            public boolean matches(byte[] aData)
            {
              if (aData.length < 2)
                return false;
              // Check the major and minor identifiers in aData; return
              // true if they match the caller's condition.
              return ((aData[0] == aMajorID) && (aData[1] == aMinorID));
            }
          },
          null, // comparator used for sorting
          false // doUpdates
        );
        // With no comparator the order is unspecified, so if several records share the ids,
        // whichever is enumerated first is used.
        int recno = NOTPRESENT;
        // Check whether the filtered enumeration contains at least one item
        if (re.numRecords() > 0)
          // Take identifier of the first matching record
          recno = re.nextRecordId();
        // Release the enumeration's resources before returning
        re.destroy();
        return recno;
      }
      catch (RecordStoreException e) {}
    }
    return NOTPRESENT;
  }
}
