/*
 * Downloads a URL with GET and streams the body into a file, delivering the File through the
 * observer. load() stores the URL as path, with hostWithScheme left empty, so it is used whole.
 * saveAs() records the target and calls send(). The overriding parser writes to disk on the
 * client's callback thread, and DataRequest then posts the result to the observer, which must be
 * set before saveAs().
 */
package com.dradelia.tech.http;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.sydator.tech.http.CustomHttpResponse;
import com.sydator.tech.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 实现下载文件的工作
 */
@Keep
public class FileRequest extends DataRequest<File> {

    public static FileRequest load(String imageUrl){
        return new FileRequest(imageUrl);
    }

    private String filename;

    private FileRequest(String imageUrl) {
        path = imageUrl;
        getMethod = true; // 下载图片用get
    }

    /**
     * 保存图片
     *
     * @param filename 下载图片的完整路径
     */
    public void saveAs(String filename) {
        this.filename = filename;
        // The returned handle is discarded, so this download cannot be cancelled through cancel();
        // an empty URL makes send() return null and no callback ever arrives.
        send(); //使用者一定要设置setObserver，并在回调中取得返回结果
    }

    @NonNull
    @Override
    protected DataResponse<File> parser(CustomHttpResponse httpResponse) {
        DataResponse<File> result = new DataResponse<>();
        InputStream inputStream = httpResponse.getGzipSafeStream();
        // Needs both a stream and HTTP 200; parent directories are created first. data is set
        // before writing, so a failed write still reports the File, with result -1 and the
        // exception text, and the partial file is not deleted.
        if (inputStream != null && httpResponse.getCode() == HttpURLConnection.HTTP_OK) {
            final File file = new File(filename);
            FileUtils.mkdir(file.getParentFile());
            result.data = file;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                while (true) {
                    // Unlike the base parser, it loops until read returns -1.
                    int len = inputStream.read(buffer); // Read file
                    if (len < 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, len);
                }
                result.result = DataResponse.STATUS_SUCCESS;
                result.resultDesc = "";
            } catch (IOException e) {
                result.resultDesc = e.getMessage();
                result.result = -1;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                    } catch (Exception e) {
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (Exception e) {
                    }
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                    }
                }
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        } else {
            // A null stream reports 404 even if the code was 200; resultDesc and data stay null in
            // this branch.
            result.result = inputStream != null ? httpResponse.getCode() : HttpURLConnection.HTTP_NOT_FOUND;
        }
        return result;
    }
}
