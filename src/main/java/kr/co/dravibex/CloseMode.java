/*
 * Four plain constants with no attached values or behaviour.
 */
package kr.co.dravibex;

public enum CloseMode
{
	ALL, CLOSE_ONLY, CLOSE_EXCEPT, DISABLE;
}
