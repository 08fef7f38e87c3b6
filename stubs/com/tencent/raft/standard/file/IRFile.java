/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.standard.file;

public interface IRFile {
    /** Unzips path into destination; 0 on success. */
    int unzipFileAtPath(String path, String destination, boolean overwrite, String password);
}
