/*
 * Holds four String values about an uploaded file, two paths and two names, with plain getters and
 * setters. No field is derived from another, so a new path and a new file name can disagree unless
 * the code that fills them keeps them in step.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class UploadImageInfoBaen implements Serializable {
    private String new_filepath;
    private String old_filename;
    private String new_filename;
    private String file_path;

    public String getNew_filepath() {
        return new_filepath;
    }

    public String getOld_filename() {
        return old_filename;
    }

    public String getNew_filename() {
        return new_filename;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setNew_filepath(String new_filepath) {
        this.new_filepath = new_filepath;
    }

    public void setOld_filename(String old_filename) {
        this.old_filename = old_filename;
    }

    public void setNew_filename(String new_filename) {
        this.new_filename = new_filename;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
