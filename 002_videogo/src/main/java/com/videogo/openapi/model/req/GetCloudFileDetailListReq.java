package com.videogo.openapi.model.req;

/**
 * 获取云存储文件详细信息（/api/cloud/detail）的请求，参数同文件列表
 */
public class GetCloudFileDetailListReq extends GetCloudFileExListReq {
}
