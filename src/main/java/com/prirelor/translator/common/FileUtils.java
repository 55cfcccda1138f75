/*
 * Local file helpers for checking an upload's extension and for writing text or an HTTP response
 * body into a directory without reusing an existing name. checkCreateOrderUploadFile combines
 * getFileExt with the shared extArr whitelist. saveFileToLocal names its file with
 * getHeaderFileName, falls back to the caller's name, then adds a parenthesised counter until the
 * name is free. createFileToLocal writes a string under the directory from xUtils'
 * FileUtil.getCacheDir, with its own renaming loop. Exceptions in the writing methods are caught
 * and reported as a false result.
 */
package com.prirelor.translator.common;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Response;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.common.util.FileUtil;

public class FileUtils {

    private FileUtils(){

    }

    // 检查上传文件的扩展名是否在允许列表中
    public static boolean checkCreateOrderUploadFile(File file){
        boolean isTrue = false;
        if(file != null && file.exists() && file.isFile()){
            String ext = getFileExt(file);
            // binarySearch needs a sorted array, so the public, mutable extArr is sorted in place
            // before each search. The extension is lower-cased with Locale.ROOT, so "Report.PDF"
            // matches "pdf".
            Arrays.sort(extArr);
            if(ext != null && Arrays.binarySearch(extArr,ext.toLowerCase(Locale.ROOT))>=0)
                isTrue = true;
        }

        return isTrue;
    }

    public static String getFileExt(File file){
        String ext = null;
        // Returns null for a missing path, a directory or a name without a dot. A trailing dot, as
        // in "notes.", gives "".
        if(file != null && file.exists() && file.isFile()){
            String fileName = file.getName();
            if(fileName.contains(".")){
                // Everything after the last dot is taken, so "a.tar.gz" yields "gz".
                ext = fileName.substring(fileName.lastIndexOf(".")+1);
            }
        }
        return ext;
    }

    public static boolean createFileToLocal(String str_content, String Path, String fileName){
        boolean isTrue = false;
        try {
            if(!StringUtils.isEmpty(str_content)){
                File fileDir = FileUtil.getCacheDir(Path);
                if(fileDir != null && fileDir.exists()){
                    String[] files = fileDir.list();
                    String newFileName = fileName;
                    // A name clash is renamed with the clashing index plus one, for example
                    // "a.txt" becoming "a(3).txt"; the list is then checked again from the start.
                    for (int i=0;i<files.length;i++){
                        if(files[i].equals(newFileName)){
                            if(newFileName.contains(".")){
                                int lastD = newFileName.lastIndexOf(".");
                                String sName = newFileName.substring(0,lastD)+"("+(i+1)+")";
                                String tName = "."+newFileName.substring(lastD+1,newFileName.length());

                                newFileName = sName+tName;
                                i = -1;
                            }
                        }
                        Logger.e("-----newFileName: "+ newFileName);
                    }
                    String fileAbsPath = fileDir.getAbsolutePath()+"/"+newFileName;
                    Logger.e("-----path: "+ fileAbsPath);
                    // 创建File对象
                    File file = new File(fileAbsPath);
                    // 判断文件是否存在
                    if(!file.exists()){
                        // 如果不存在，就创建文件
                        file.createNewFile();
                    }

                    // FileOutputStream truncates any existing file, and getBytes uses the platform
                    // default charset.
                    FileOutputStream fos = new FileOutputStream(file);
                    // 向文件中写入内容
                    fos.write(str_content.getBytes());
                    fos.close();
                }

                isTrue=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTrue;
    }

    /**
     * Splits the header on "; " and keeps the second segment without "filename=" and quotes.
     * 'attachment; filename="report.pdf"' gives "report.pdf". A missing header or a header with
     * one segment gives "".
     */
    public static String getHeaderFileName(Response response) {
        String filedisposition = response.header("Content-Disposition");
        String fileName = filedisposition;
        if (!TextUtils.isEmpty(filedisposition)) {
            filedisposition.replace("attachment;filename=", "");
            filedisposition.replace("filename*=utf-8", "");
            String filenamess[] = filedisposition.split("; ");
            if (filenamess.length > 1) {
                fileName = filenamess[1];
                fileName = fileName.replace("filename=","");
                fileName = fileName.replace("\"","");
            } else {
                fileName = "";
            }
        } else {
            fileName = "";
        }

        return fileName;
    }

    public static boolean saveFileToLocal(Response response, String Path, String fileName) {
        boolean isTrue = false;
        if (response != null) {
            try {
                byte[] buf = new byte[2048];
                InputStream is = response.body().byteStream();
                //获取文件名，获取不到取固定值
                String fileNameStr = getHeaderFileName(response);
                File fileName1 = null;
                if(TextUtils.isEmpty(fileNameStr)){
                    // Path is joined to the name by plain concatenation, so it must end with a
                    // separator.
                    fileName1 = new File(Path + fileName);
                }else{
                    // 只取服务端文件名的最后一段，避免写到目录之外
                    fileName1 = new File(Path + new File(fileNameStr).getName());

                }
                //如果文件名存在就修改文件名
                if (fileName1.exists() && fileName1.getName().contains(".")) {
                    int  i = 0;
                    while (fileName1.exists()) {
                        i++;
                        String s1 = fileName1.getName().substring(0, fileName1.getName().lastIndexOf("."));
                        String s2;
                        if(s1.contains("(")){
                            //当前文件名已经有小括号
                            s2 = s1.substring(s1.lastIndexOf("("),s1.lastIndexOf(")") + 1);
                            fileNameStr = s1.replace(s2,"("+i+")")+"."+fileName1.getName().substring(fileName1.getName().lastIndexOf(".") + 1, fileName1.getName().length());

                        }else{
                            fileNameStr = s1+"("+i+")"+"."+fileName1.getName().substring(fileName1.getName().lastIndexOf(".") + 1, fileName1.getName().length());
                        }
                        fileName1 = new File(Path + fileNameStr);
                    }

                }
                Logger.e("------name: "+fileName1.getName());
                FileOutputStream fos = new FileOutputStream(fileName1);
                int len = 0;
                // Copies the body in 2048-byte chunks until read returns -1.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                // 关闭流
                fos.close();
                is.close();
                isTrue = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isTrue;
    }

    /**
     * Allowed upload extensions, in lower case. checkCreateOrderUploadFile re-sorts this array in
     * place.
     */
    public static String[] extArr = {"doc","docx","txt","pdf"};
}
