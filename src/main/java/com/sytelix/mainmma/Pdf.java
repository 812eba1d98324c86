/*
 * Pairs a file's display name with its URL, both empty by default; DataAdapter shows only the
 * name.
 */
package com.sytelix.mainmma;

import java.io.Serializable;

public class Pdf implements Serializable {

    String fileName = "";
    String fileURL = "";

    public Pdf(){

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }
}
