/*
 * Accepts or rejects a single file for upload.
 */
package com.melbenex.mobi.utils;

import java.io.File;

/**
 * Picks the files FileUploader.listUploadFiles hands on for upload.
 */
public interface UploadFileFilter {
    boolean acceptFile(File file);
}
