/*
 * Uploads the PDF whose path is held in Expenses.pdfPathHolderString as a one-part multipart POST,
 * and turns the outcome into toasts. sendPost reads that static path at call time and returns the
 * server body, one of four fixed error strings, or null when an unexpected exception escapes.
 * parseResponse takes that value on an Activity and matches those exact strings to choose a toast.
 * postJSONObject is separate: it posts a JSON body and returns the reply only for HTTP 200.
 */
package usm.app.hrms.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import usm.app.hrms.fragment.Expenses;
import usm.app.hrms.utils.CommonUtil;

public class UrlPostConnectPdfUpload {


    /**
     * The path comes from Expenses, not from a parameter, and context is not used here. If the
     * path was never set, new File(null) throws NullPointerException, the outer catch handles it,
     * and the method returns null.
     */
    public static String sendPost(Context context, String urlString) {
        String result="";
        try {

            File pdfFile = new File(Expenses.pdfPathHolderString);
            // isFile is false both for a missing path and for a directory, and both cases give the
            // "File Doesn't Exist" result.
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
                    // The boundary "*****" must match the delimiters written at the start and end
                    // of the body; if only one side is changed, the server cannot split the parts.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                    conn.setRequestProperty("item_doc",  Expenses.pdfPathHolderString);
                    Log.e("item_doc ",  Expenses.pdfPathHolderString);
                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes("--" + "*****" + "\r\n");
                    // The part is named item_doc and its filename is the full device path. The
                    // blank line written next ends the part headers, and the file bytes follow
                    // directly.
                    outputStream.writeBytes("Content-Disposition: form-data; name=item_doc;filename=\"" + Expenses.pdfPathHolderString + "\"" + "\r\n");
                    outputStream.writeBytes("\r\n");
                    // Each read asks for at most min(available, 1 MiB) bytes, and the buffer size
                    // is fixed by this first call. For a 2.5 MiB file the reads return 1048576,
                    // 1048576 and 524288 bytes; available then reports 0, the zero-length read
                    // returns 0, and the loop stops.
                    int bytesAvailable = Math.min(fileInputStream.available(), 1024 * 1024);
                    byte[] buffer = new byte[bytesAvailable];
                    int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        bytesAvailable = Math.min(fileInputStream.available(), 1024 * 1024);
                        bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);

                    }
                    // The CRLF ends the file data, and the closing delimiter carries a trailing
                    // "--" that marks the end of the multipart body.
                    outputStream.writeBytes("\r\n");
                    outputStream.writeBytes("--" + "*****" + "--");
                    // getResponseCode sends the request, so it must come after the whole body is
                    // written. On an error status, getInputStream throws an IOException subtype,
                    // so the result becomes one of the catch messages rather than the error body.
                    int serverResponseCode = conn.getResponseCode();
                    String serverResponseMessage = conn.getResponseMessage();

                    // response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops line terminators and none are added back, so a body of "a\nb"
                    // comes back as "ab".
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
                    // FileNotFoundException and MalformedURLException both extend IOException.
                    // Their catches must come before the IOException catch, or they could never be
                    // reached.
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
             // Runtime exceptions end here, and the null result is what parseResponse turns into
             // its generic "try again" toast.
             Log.e("exception ", "" + e);
             return null;
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Matching is exact
     * and case-sensitive, so "File Not Found" from sendPost skips the "File Not found" branch and
     * reaches its own. A null or "null" response comes back as "". Any other string, such as a
     * JSON body, is returned unchanged with no toast.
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
            // The current static path is appended so the toast shows which file was missing.
            CommonUtil.toastMethod(mActivity, "File Doesn't Exist "+Expenses.pdfPathHolderString);
        }
        return response;
    }

    /**
     * Posts a JSON object to a URL using the POST method.
     * Returns the response body on HTTP 200, otherwise null.
     *
     * @param strUrl    The URL to which the JSON is to be sent
     * @param jsonObject The JSON body to send
     */
    public static String postJSONObject(String strUrl, JSONObject jsonObject) {


        // The connection is declared outside the try so that the finally block can disconnect it
        // even after a failure.
        HttpURLConnection connection = null;

        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Each timeout is 40000 ms (40 s). The read timeout limits each wait for data, not the
            // whole exchange.
            connection.setReadTimeout(40000);
            connection.setConnectTimeout(40000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            //Send request
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            // Closing the writer flushes the JSON to the connection, and this has to happen before
            // getResponseCode sends the request.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(jsonObject.toString());
            writer.close();
            os.close();


            //Get Response
            int responseCode = connection.getResponseCode();
            System.out.println("responseCode"+responseCode);
            System.out.println("url "+strUrl+"\n"+"params"+jsonObject);

            // Only status 200 yields a body. A 201 or 204 returns null just as a failure does, so
            // a caller cannot tell them apart.
            if(responseCode== HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuffer response = new StringBuffer();

                String line;
                // Lines are joined with no separator, the same as in sendPost.
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
                in.close();
                return response.toString();
            }
            else
                return null;
        } catch (IOException e) {
            // Timeouts, unreachable hosts and malformed URLs are all IOExceptions and give null.
            // Other exceptions, such as a NullPointerException from a null jsonObject, propagate
            // after the finally block runs.
            e.printStackTrace();
            return null;
        }
        finally {
            // disconnect is wrapped in its own try so that the finally block cannot throw and hide
            // the method's result.
            if(connection!=null)
                try {
                    connection.disconnect();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
        }

    }

}
