package usm.app.hrms.common;

import android.content.Context;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Multipart upload of one picked image plus text fields, in the layout of UrlPostMultiformData
 * (boundary "*****", unquoted part names, filename carrying the full path).
 */
public class UrlPostConnectImagesUpload {

    /**
     * Sends params as text parts and images.get(index) as the file part "image". Returns the body
     * or one of UrlPostConnect's fixed result strings.
     */
    public static String multipartRequest(Context context, final Map<String, String> params,
                                           ArrayList<Image> images, String url, int index) {
        final File file = new File(images.get(index).getPath());
        return UrlPostConnect.request(context, url, "multipart/form-data;boundary=" + "*****", out -> {
            DataOutputStream outputStream = new DataOutputStream(out);
            for (Map.Entry<String, String> param : params.entrySet()) {
                outputStream.writeBytes("--" + "*****" + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=" + param.getKey() + "\r\n");
                outputStream.writeBytes("\r\n");
                outputStream.writeBytes(param.getValue() + "\r\n");
            }
            outputStream.writeBytes("--" + "*****" + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=image;filename=\"" + file.getPath() + "\"" + "\r\n");
            outputStream.writeBytes("\r\n");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            fileInputStream.close();
            outputStream.writeBytes("\r\n");
            outputStream.writeBytes("--" + "*****" + "--");
            outputStream.flush();
        });
    }
}
