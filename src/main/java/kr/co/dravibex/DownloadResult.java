/*
 * Four plain download outcome constants, with no attached values.
 */
package kr.co.dravibex;

public enum DownloadResult
{
	SUCCESS, ERROR, EXIST_FILE, DOWNLOADING;
}
