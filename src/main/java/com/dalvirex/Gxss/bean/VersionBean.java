/*
 * Wraps the client version answer: version number, download URL, update text and an int isForceUpd
 * flag. The version number is a string, so comparing versions needs parsing: as text, "1.10" sorts
 * before "1.9".
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/common/getClientVersion. */
public class VersionBean extends BaseBean {

	private VersionResult result;

	public VersionResult getResult() {
		return result;
	}

	public static class VersionResult {
		private String versionNo;
		private String downloadUrl;
		private String updDesc;
		private int isForceUpd;

		public String getVersionNo() {
			return versionNo;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public String getUpdDesc() {
			return updDesc;
		}

		public int getIsForceUpd() {
			return isForceUpd;
		}
	}
}
