/*
 * Extracts every file entry of a zip archive into a folder and returns the files written, or null
 * if any step throws. Directory entries are skipped, parent folders are created as needed, and
 * entries whose canonical path falls outside the folder are skipped. Only one input and one output
 * stream are open at a time, and the finally block closes whatever is still held.
 */
package com.qihoo.qplayer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIP工具类
 */
public class ZipAntUtils {
	
	private static final int BUFF_SIZE = 1024 * 1024;
	
	/**
	 * 解压zip到指定的Path
	 */
	public static ArrayList<File> unZipFile(String zipFile, String folderPath) { 
        ArrayList<File> fileList = new ArrayList<File>();         
        ZipFile zip = null;
        FileOutputStream fos = null;
        InputStream in = null;
        try {  
        	zip = new ZipFile(zipFile);
            Enumeration<?> emu = zip.entries(); 
            // The trailing separator makes the prefix test match only paths inside the folder, so
            // "outX/a" does not pass for "out".
            String destRoot = new File(folderPath).getCanonicalPath() + File.separator;
                
            while (emu.hasMoreElements()) { 
                ZipEntry entry = (ZipEntry) emu.nextElement(); 
                if (entry.isDirectory()) { 
                    continue; 
                }
                in = zip.getInputStream(entry); 
                // An entry name such as "../a" resolves outside destRoot once it is made
                // canonical.
                File desFile = new File(folderPath + File.separator + entry.getName());
                // skip entries that would be written outside the target folder
                if (!desFile.getCanonicalPath().startsWith(destRoot)) {
                    in.close();
                    continue;
                }
                if (!desFile.exists()) {   
                    File fileParentDir = desFile.getParentFile();    
                    if (!fileParentDir.exists()) { 
                        fileParentDir.mkdirs(); 
                    }
                    desFile.createNewFile(); 
                } 
                // A file that already exists is truncated and overwritten.
                fos = new FileOutputStream(desFile);
                int count;
                // A new 1 MiB buffer is allocated for each entry.
                byte[] data = new byte[BUFF_SIZE];
                while ((count = in.read(data)) != -1) { 
                    fos.write(data, 0, count);
                }
                fos.close();
                in.close();
                 
                fileList.add(desFile);           
            } 
              
        } catch (Exception e) { 
        	e.printStackTrace();
        	// Files written before the failure stay on disk, and the caller gets null rather than
        	// the partial list.
        	return null;
        } finally {
        	// If an exception stopped a copy part-way, this closes the archive and the streams
        	// left open.
        	try {
            	if (zip != null) {
            		zip.close();
            	}
        		if (in != null) {
            		in.close();
            	}
        		if (fos != null) {
            		fos.close();
            	}
            } catch (IOException e) {
            	e.printStackTrace();
            }
		}
        return fileList;
    }
}
