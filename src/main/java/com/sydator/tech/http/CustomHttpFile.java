/*
 * Pairs a file to upload with the media type used for its multipart part; the one-argument
 * constructor uses application/octet-stream.
 */
package com.sydator.tech.http;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * http file
 */
@SuppressWarnings("unused")
@Keep
public class CustomHttpFile {

    public static final String OCTET_STREAM = "application/octet-stream";

    /*** 类型 **/
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    @Keep
    public @interface CustomHttpFileType {
    }

    @NonNull
    public final File file;
    @NonNull
    public final String fileType;

    public CustomHttpFile(@NonNull File file) {
        this.file = file;
        this.fileType = OCTET_STREAM;
    }

    /**
     * The CustomHttpFileType marker has source retention and no members, so it only documents the
     * argument and checks nothing at runtime.
     */
    public CustomHttpFile(@NonNull File file, @NonNull @CustomHttpFileType String httpFileType) {
        this.file = file;
        this.fileType = httpFileType;
    }
}
