package com.talletia.modp.flashtransfer.download;

/** Progress of one APK fetched from the sending phone. */
public interface DownloadListener {

	void downloadbegin(String historyId);

	/** size: bytes received so far, into savePath. */
	void download(String historyId, String savePath, int size);

	void downloaddone(String historyId, boolean isSuccessed);

	void downloadfailure(String historyId);
}
