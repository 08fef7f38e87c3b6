/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.standard.net;

public interface IRDownload {
    interface IDownloadCallback {
        void onComplete(IRNetwork.ResultInfo resultInfo);

        void onProgress(long current, long total);
    }
}
