/*
 * Stores Serializable objects in app-private files through Java serialization, either plainly or
 * wrapped in DESede cipher streams. The key for encrypted files is itself a plain serialized file:
 * loadOrCreateKey reads it and, when missing or unreadable, generates and saves a new one before
 * reading it back. Readers return null rather than throwing, and delete a file whose serialized
 * class no longer matches. isStale treats a file as expired by its modification time.
 */
package app.net;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

public class EncryptedFileCache {
    public static final int MAX_AGE_MS = 3_600_000;

    public static boolean isStale(Context ctx, String storedModelName) {
        File file = ctx.getFileStreamPath(storedModelName);
        // && binds tighter than ||, so this is true when the file is missing or older than an
        // hour: written 61 minutes ago gives 3,660,000 > 3,600,000, stale; 59 minutes is fresh.
        return file.exists() && (System.currentTimeMillis() - file.lastModified()) > MAX_AGE_MS || !file.exists();
    }

    public static boolean fileExists(Context ctx, String storedModelName) {
        File file = ctx.getFileStreamPath(storedModelName);
        return file.exists();
    }

    public static Serializable load(Context ctx, String storedModelName) {
        if(!fileExists(ctx, storedModelName)) return null;
        FileInputStream fileInputStream = null;
        ObjectInputStream inputStream = null;
        try {
            fileInputStream
                    = ctx.openFileInput(storedModelName);
            inputStream = new ObjectInputStream(fileInputStream);
            Serializable value =  (Serializable) inputStream.readObject();
            return value;
        } catch (FileNotFoundException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
            // InvalidClassException means the stored bytes belong to an incompatible class
            // version, so the file is removed and the next save starts clean; other failures keep
            // the file.
            if(e instanceof InvalidClassException) {
                File file = ctx.getFileStreamPath(storedModelName);
                file.delete();
            }
        } finally {
            // When opening failed a stream is still null and close() throws a
            // NullPointerException, which these catches swallow.
            try { inputStream.close(); } catch (Exception ignored) {}
            try { fileInputStream.close(); } catch (Exception ignored) {}
        }

        return null;
    }

    public static boolean saveObject(Context ctx, Serializable object, String name) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file of this name rather than appending.
            fos = ctx.openFileOutput(name,
                    Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { oos.close(); } catch (Exception ignored) {}
            try { fos.close(); } catch (Exception ignored) {}
        }
        return false;
    }

    public static boolean createAndStoreKey(Context ctx, String aliasName) {
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance("DESede");
            // 168 bits is the three-key DESede size; only NoSuchAlgorithmException is caught
            // below.
            keyGen.init(168);
            Key secretKey = keyGen.generateKey();
            // The result of storing the key is not checked
            saveObject(ctx, secretKey, aliasName);
            return true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean contains(Context ctx, String storedModelName) {
        // Deserializes the whole file, so a file that exists but cannot be read counts as absent.
        return load(ctx, storedModelName) != null;
    }

    public static boolean deleteFile(Context ctx, String storedModelName) {
        File file = ctx.getFileStreamPath(storedModelName);
        return file.delete();
    }

    public static Key loadOrCreateKey(Context ctx, String keyName) {
        // A missing or unreadable key file yields null here and a new key is generated; files
        // encrypted under the previous key can then no longer be decrypted.
        Key key = (Key) EncryptedFileCache.load(ctx,keyName);
        if(key == null) {
            if(EncryptedFileCache.createAndStoreKey(ctx, keyName)) {
                key = (Key) EncryptedFileCache.load(ctx,keyName);
            }
        }
        // Still null if the key could not be created or read back.
        return key;
    }

    public static boolean saveEncrypted(Context ctx, Serializable object, String storedModelName, String keyName) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = ctx.openFileOutput(storedModelName,
                    Context.MODE_PRIVATE);

            Cipher cipher = Cipher.getInstance("DESede");
            // A null key makes init throw, which the catch below turns into a false return.
            cipher.init(Cipher.ENCRYPT_MODE, loadOrCreateKey(ctx,keyName));
            CipherOutputStream cipherOutputStream
                    = new CipherOutputStream(fos, cipher);
            oos = new ObjectOutputStream(cipherOutputStream);

            oos.writeObject(object);
            oos.flush();

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { oos.close(); } catch (Exception ignored) {}
            try { fos.close(); } catch (Exception ignored) {}
        }
        return false;
    }


    public static Serializable loadEncrypted(Context ctx, String storedModelName, String keyName) {
        FileInputStream fileInputStream = null;
        ObjectInputStream inputStream = null;

        // Checked before the key is loaded, so reading a missing file never creates a key.
        if(!fileExists(ctx, storedModelName)) return null;
        try {
            fileInputStream = ctx.openFileInput(storedModelName);
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE,  loadOrCreateKey(ctx,keyName));
            CipherInputStream cipherInputStream
                    = new CipherInputStream(fileInputStream, cipher);
            inputStream = new ObjectInputStream(cipherInputStream);
            // Data written under a different key fails to decrypt or deserialize, and the catch
            // below returns null.
            final Serializable value =  (Serializable) inputStream.readObject();
            return value;
        } catch (FileNotFoundException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
            // As in load, only a class mismatch deletes the file; decryption failures leave it in
            // place.
            if(e instanceof InvalidClassException) {
                File file = ctx.getFileStreamPath(storedModelName);
                file.delete();
            }
        } finally {
            try {inputStream.close();} catch (Exception ignored) {}
            try {fileInputStream.close();} catch (Exception ignored) {}
        }
        return null;
    }


}
