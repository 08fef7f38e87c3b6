/*
 * Builds one UploadRequest from each of the two proto classes, serializes each to a ByteString,
 * and parses it back. Equality shows every set field survives. The network message is read back
 * with fromByteString, while the file-transfer one uses parseFrom.
 */
package com.tencent.ilink.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UploadRequestTest {
    @Test
    public void uploadRequestsRoundTripThroughTheirWireBytes() throws Exception {
        NetworkProtos.UploadRequest net = NetworkProtos.UploadRequest.newBuilder()
                .setTaskIdent("t1").setFilePath("/a.jpg").setFileType(2)
                .setBizScene(NetworkProtos.BizScene.kAppScene).setStorageMode(true).build();
        NetworkProtos.UploadRequest netBack = NetworkProtos.UploadRequest.fromByteString(net.toByteString());
        assertEquals(net, netBack);

        FileTransferProtos.UploadRequest file = FileTransferProtos.UploadRequest.newBuilder()
                .setTaskIdent("t2").setFilePath("/b.jpg").setAppType(3).setIsStorageMode(true).build();
        assertEquals(file, FileTransferProtos.UploadRequest.parseFrom(file.toByteString()));
    }
}
