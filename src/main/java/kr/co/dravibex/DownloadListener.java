/*
 * Callback that takes a DownloadResult through onDownload.
 */
package kr.co.dravibex;

public interface DownloadListener {
	public void onDownload(DownloadResult result);
}
