/*
 * Keeps one device identifier, a random UUID, consistent across three copies: the app's private
 * SharedPreferences and a hidden file in each of two shared external-storage directories.
 * loadOrCreateId restores whichever copy exists, creates a new UUID only when preferences and both
 * files are all empty, and then rewrites the missing copies. getDeviceId is the static entry
 * point; it triggers that load through the singleton when needed and then reads from the static
 * prefs field. File errors are caught and printed, so an unreadable or unwritable file counts as
 * empty.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

public class DeviceIdManager {
    /**
     * Double-checked locking; volatile keeps another thread from seeing a partly constructed
     * instance.
     */
    public static volatile DeviceIdManager instance;

    //设备唯一码存在SharedPreferences中的key
    public final static String PREF_KEY_DEVICE_ID = "dervice_id";
    //SharedPreferences存储文件名
    public final static String PREFS_NAME = "system_device_id";
    //设备唯一码存在外部存储的文件的文件名
    public final static String FILE_NAME =  ".xx_system_device_id";
    //设备唯一码存在各外部存储中的文件的完整路径

    public final static String ANDROID_DIR_FILE_PATH = Environment.getExternalStoragePublicDirectory("Android")+File.separator+ FILE_NAME;
    /**
     * Both paths are computed once, when the class loads.
     */
    public final static String DCIM_DIR_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator+ FILE_NAME;

    // 当前设备唯一码
    public String deviceId;
    /**
     * Static and set only by loadOrCreateId, so it stays null until that method has run once.
     */
    public static SharedPreferences prefs = null;

    /**
     * The context is not kept; loadOrCreateId fetches the application context itself.
     */
    public DeviceIdManager(Context context) {
    }

    public static DeviceIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs loadOrCreateId first when it has not set prefs yet, or when no id is stored.
     */
    public static String getDeviceId() {
        if(prefs == null || prefs.getString(PREF_KEY_DEVICE_ID, null) == null){
            getInstance(AppContext.Companion.requireApplication()).loadOrCreateId();
        }
        return prefs.getString(PREF_KEY_DEVICE_ID, null);
    }

    public void loadOrCreateId(){
        //先从当前应用的SharedPreferences里取
        Context context = AppContext.Companion.requireApplication();
        prefs = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // A stored id takes priority over both files; in that case the else branch only fills in
        // files that are missing.
        deviceId = prefs.getString(PREF_KEY_DEVICE_ID, null);
        if(deviceId == null){
            String generatedId = null;
            //当SharedPreferences为空时，去文件中取
            if(readIdFromAndroidDir() == null && readIdFromDcimDir() == null){
                //当文件中也没有时，生成一个UUID赋给唯一码字段，写入到Android存储空间和DCIM存储空间中
                deviceId = generateUuid();
                // The generated id is kept because, if both writes fail, re-reading the files
                // gives null and this is the only copy left.
                generatedId = deviceId;
                writeIdToAndroidDir(deviceId);
                writeIdToDcimDir(deviceId);
            }

            // If only one file exists, it is copied to the other; for example, when DCIM holds the
            // id and the Android file is empty, the DCIM value is written to the Android file. If
            // both files are unreadable, these steps read null, and the write errors are caught
            // and printed.
            if (readIdFromAndroidDir() == null){
                //当Android存储空间文件为空时，使用DCIM存储空间中文件的唯一码
                deviceId = readIdFromDcimDir();
                writeIdToAndroidDir(deviceId);
            }

            if(readIdFromDcimDir() == null){
                //当DCIM存储空间文件为空时，使用Android空间存储中文件的唯一码
                deviceId = readIdFromAndroidDir();
                writeIdToDcimDir(deviceId);
            }

            // The saved value is re-read from the files, falling back to the generated id when
            // neither file could be written.
            deviceId = readIdFromAndroidDir();
            // The Android file is read first, so when both files already held different ids, its
            // value is the one stored.
            if (deviceId == null) {
                deviceId = readIdFromDcimDir();
            }
            if (deviceId == null) {
                deviceId = generatedId;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_KEY_DEVICE_ID, deviceId);
            editor.apply();
            // apply queues an asynchronous write, and commit then writes synchronously on the
            // calling thread, so the value is on disk before this method returns.
            editor.commit();

        }else{
            //当SharedPreferences中有时，同步到两个文件中
            if (readIdFromAndroidDir() == null){
                writeIdToAndroidDir(deviceId);
            }
            if(readIdFromDcimDir() == null){
                writeIdToDcimDir(deviceId);
            }
        }
    }

    private void writeIdToAndroidDir(String id){
        File myFile = new File(ANDROID_DIR_FILE_PATH);
        // FileWriter replaces any existing content. An unwritable path makes it throw, and that
        // exception is only printed.
        try (FileWriter fileWriter = new FileWriter(myFile)) {
            fileWriter.write(id);
            fileWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void writeIdToDcimDir(String id){
        File myFile = new File(DCIM_DIR_FILE_PATH);
        try (FileWriter fileWriter = new FileWriter(myFile)) {
            fileWriter.write(id);
            fileWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //从Android存储空间中取出文件内容，内容为存的deviceId
    private String readIdFromAndroidDir(){
        BufferedReader fileReader = null;
        try {
            File myFile = new File(ANDROID_DIR_FILE_PATH);
            String result;
            fileReader = new BufferedReader(new FileReader(myFile));
            // Only the first line is returned. An existing empty file gives null from readLine,
            // which is treated the same as a missing file.
            result = fileReader.readLine();
            return result;
        } catch (Exception e) {
            return null;
        }finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //从DCIM存储空间中取出文件内容，内容为存的deviceId
    private String readIdFromDcimDir(){
        BufferedReader fileReader = null;
        try {
            File myFile = new File(DCIM_DIR_FILE_PATH);
            String result;
            fileReader = new BufferedReader(new FileReader(myFile));
            result = fileReader.readLine();
            return result;
        } catch (Exception e) {
            return null;
        }finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //生成一个UUID，即当前设备的唯一码
    private String generateUuid(){
        // randomUUID gives a random id in the 36-character hyphenated form.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
