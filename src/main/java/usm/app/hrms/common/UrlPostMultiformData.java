/*
 * Sends one local file as a one-part multipart POST, with the caller supplying the file path and
 * the form field name. sendPost streams the file between "*****" boundaries in chunks of at most 1
 * MiB, then returns the server body, one of four fixed error strings, or null. parseResponse takes
 * that returned string on an Activity, shows a toast for known error strings and passes everything
 * else through. The two methods share no state.
 */
package usm.app.hrms.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import usm.app.hrms.utils.CommonUtil;

public class UrlPostMultiformData {


    /**
     * fileKeyName becomes the part's name, so passing Urls.uploadFileKeyName sends
     * name=upload_file. Returns the body, a fixed error string matched in parseResponse, or null
     * if an unexpected exception escapes.
     */
    public static String sendPost(Context context, String urlString, File file, String filePath, String fileKeyName) {
        String result="";
        Log.e("dasasdas","asdasdsa");
        try {

            File pdfFile = new File(filePath);
            // A missing path or a directory both fail this check and give "File Doesn't Exist".
            if (pdfFile.isFile()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(pdfFile);

                    URL url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                    // This boundary must match the "--*****" and "--*****--" delimiters written
                    // into the body below.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                    Log.e("item_doc ",  filePath);
                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes("--" + "*****" + "\r\n");
                    // fileKeyName is inserted unquoted and filePath is quoted, so with upload_file
                    // the header reads name=upload_file;filename="<full path>".
                    outputStream.writeBytes("Content-Disposition: form-data; name="+fileKeyName+";filename=\"" + filePath + "\"" + "\r\n");
                    outputStream.writeBytes("\r\n");
                    // Each read is capped at min(available, 1 MiB), and the buffer keeps the size
                    // from the first call. A 300 KB file goes out in one 307200-byte write; the
                    // next read asks for 0 bytes, returns 0, and ends the loop.
                    int bytesAvailable = Math.min(fileInputStream.available(), 1024 * 1024);
                    byte[] buffer = new byte[bytesAvailable];
                    int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        bytesAvailable = Math.min(fileInputStream.available(), 1024 * 1024);
                        bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);

                    }
                    outputStream.writeBytes("\r\n");
                    outputStream.writeBytes("--" + "*****" + "--");
                    // Reading the status sends the request, so it must follow the closing
                    // delimiter. An error status makes getInputStream throw an IOException
                    // subtype, which one of the catches below turns into a fixed string.
                    int serverResponseCode = conn.getResponseCode();
                    String serverResponseMessage = conn.getResponseMessage();

                    // response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // Line breaks are dropped, so a body of "a\nb" is returned as "ab".
                    while ((line = reader.readLine()) != null)
                    {
                        builder.append(line);
                    }

                    reader.close();

                    System.out.println ("Response " + url + "\n" + builder.toString ());
                    result = builder.toString ();

                    Log.i("res ", "Server Response is: " + serverResponseMessage + ": " + serverResponseCode);
                    //close the streams //
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();

                } catch (FileNotFoundException e
                        ) {
                    // This catch must stay ahead of the IOException catch because
                    // FileNotFoundException is a subclass of IOException.
                    Log.e("exception ", "" + e);
                    result = "File Not Found";
                } catch (MalformedURLException e) {
                    result = "URL error!";
                } catch (IOException e) {
                    result = "Cannot Read/Write File!";
                }
            } else {
                result = "File Doesn't Exist";
            }
            return result;
        } catch (Exception e) {
            // Runtime failures, such as a null filePath passed to new File, end here with null.
            Log.e("exception ", "" + e);
            return null;
        }
    }

    /**
     * The context must be an Activity, or the cast throws. Null or "null" becomes "" after the
     * generic toast. Matches are exact and case-sensitive, and unmatched strings, including real
     * server bodies, come back unchanged.
     */
    public static String parseResponse(Context context, String response){
        Activity mActivity = (Activity) context;


        if (response == null ||  response.equals("null")) {
            CommonUtil.toastMethod(mActivity, "Something went wrong. Please try again");
            response = "";
        }else if(response.equals("Network error")){
            CommonUtil.toastMethod(mActivity, "No Internet Connection");
        }else if(response.equals("Timeout")){
            CommonUtil.toastMethod(mActivity, "Connection Timeout");
        }else if(response.equals("File Not found")){
            CommonUtil.toastMethod(mActivity, "Error! File Not found");
        }else if(response.equals("IOExeption")){
            CommonUtil.toastMethod(mActivity, "Internal server Error");
        }else if(response.equals("500")){
            CommonUtil.toastMethod(mActivity, "500 error! Internal server error");
        }else if(response.equals("404")){
            CommonUtil.toastMethod(mActivity, "404 error! url not found");
        }else if(response.equals("File Not Found")){
            CommonUtil.toastMethod(mActivity, "File Not Found");
        }else if(response.equals("URL error!")){
            CommonUtil.toastMethod(mActivity, "URL error!");
        }else if(response.equals("Cannot Read/Write File!")){
            CommonUtil.toastMethod(mActivity, "Cannot Read/Write File!");
        }else if(response.equals("File Doesn't Exist")){
            // Unlike the PDF upload class, this toast does not append the path.
            CommonUtil.toastMethod(mActivity, "File Doesn't Exist ");
        }
        return response;
    }
}
