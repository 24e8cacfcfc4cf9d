package com.ixrivik.tools.uploadtraffic.beans;

import java.util.ArrayList;

/**
 * Builds the XML request strings of the traffic upload from a list of app traffic beans.
 */
public interface UploadRequestBuilder {

	String buildUploadRequest(ArrayList<UploadTrafficInfo> mAppInfoXs, int flag);

	String buildCarrierRequest(ArrayList<UploadTrafficInfo> mAppInfoXs, int flag);

	String buildAppListRequest(ArrayList<UploadTrafficInfo> mAppInfoXs);

	String buildReceiveRequest(ArrayList<UploadTrafficInfo> mAppInfoXs);
}
